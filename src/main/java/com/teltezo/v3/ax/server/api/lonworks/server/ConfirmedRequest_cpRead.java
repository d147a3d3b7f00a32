package com.teltezo.v3.ax.server.api.lonworks.server;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpConfigParameter;
import com.teltezo.v3.ax.server.devices.lonworks.BBcpSupportLonworksDevice;
import com.teltezo.v3.ax.server.devices.lonworks.GetValueReturnArg;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;

import javax.baja.lonworks.BLonDevice;

/**
 * Reads configuration parameters (CPs) of one device. The req_ arrays are parallel, one entry per
 * CP.
 */
public class ConfirmedRequest_cpRead extends BcpTransactionServerLonworksConfirmedDevice {

    
    // req_cpIsConst RFIsConst
    public Boolean req_cpIsConst[];
    // req_cpOffset RFCpNo
    public Integer req_cpOffset[];
    // req_cpLenght CpLen
    public Integer req_cpLenght[];
    // req_readFromDevice boolean array
    public Boolean[] req_readFromDevice;
    // rsp_resultCode   
    public BBcpEnumLonErrorCode rsp_resultCode[];
    // rsp_rawValue (array of octetString)
    public ByteArray rsp_rawValue[];
    
    public void initResponseFields() {
    		initClassResponseFields();
    }
    
    /**
     * Each CP gets its own result code and raw value. After the first CP whose code is not ok, the
     * remaining CPs are marked unprocessed with an empty value.
     */
    public void process() throws BcpLonException, BcpException {
    	    log.trace("ConfirmedRequestPdu_cpRead");

        int numberOfCp, i;
        boolean hasError; //Set to true once a CP could not be read; remaining CPs are then left unprocessed
        boolean isMerging;
        
        hasError = false;
        GetValueReturnArg getValueReturnArg;
        // The CP count comes from req_cpIsConst. The other req_ arrays must be at least this long.
        numberOfCp = req_cpIsConst.length;
		log.trace(new StringBuffer("Number of CPs:").append(numberOfCp).toString());	
        rsp_resultCode = new BBcpEnumLonErrorCode[numberOfCp];
        rsp_rawValue = new ByteArray[numberOfCp];

		BLonDevice lonDevice = BcpLonworksUtil.getLonDeviceFromHandle(req_deviceHandle);
		log.trace(new StringBuffer("Device:").append( lonDevice.getName()).toString());
	       
        
        int mergingOffset;
        int mergingLenght;
        boolean mergingIsConst;
        // Check if reading can be merged: all CPs must be read from the device, be of the same type and adjacent
        isMerging=false;
        // Merging is tried only when there is more than one CP and the device uses the V3 store.
        if( numberOfCp > 1 && BBcpSupportLonworksDevice.useV3Store(lonDevice)){
        		isMerging = true;
        		mergingIsConst = req_cpIsConst[0];
        		mergingOffset = req_cpOffset[0];
        		mergingLenght = 0;
        	    for( i=0; i< numberOfCp; i++){
        	    	int offset = req_cpOffset[i].intValue();
        	    	int lenght = req_cpLenght[i].intValue();
        	    	boolean isConst = req_cpIsConst[i].booleanValue();
        	    	boolean readFromDevice = req_readFromDevice[i].booleanValue();
        	    	// Example: CPs at offset 10 with length 4 and at offset 14 with length 2 are
        	    	// adjacent. Offsets 10 and 15 would stop the merge.
        	    	if( 
        	    		!readFromDevice || //We do not merge if returner value will be 0 length
        	    		isConst != mergingIsConst || //We do not merge reading from const (RF) and non const (NV)
        	    		( i>0 && offset != mergingOffset + mergingLenght)
        	    	){
        	    		//Return if not merging
        	    		isMerging = false;
        	    		log.trace("Not merging");
        	    		break;
        	    	}
        	    	mergingLenght += lenght;
        	    	// These placeholders are replaced in the second loop, whether or not merging
        	    	// goes ahead.
        	    	rsp_resultCode[i] = BBcpEnumLonErrorCode.unprocessed;
        	    	//Add an empty result
        	    	rsp_rawValue[i] = new ByteArray(new byte[]{});
        	    }
        	    if( isMerging){
            		mergingOffset = req_cpOffset[0].intValue();
            		// Span from the first offset to the end of the last CP. With offsets 10 and 14
            		// and lengths 4 and 2, that is 14 - 10 + 2 = 6, the same as the summed lengths
            		// because the CPs are adjacent.
            		mergingLenght = req_cpOffset[ numberOfCp -1].intValue() - req_cpOffset[ 0 ].intValue() + req_cpLenght[ numberOfCp - 1 ].intValue();
            		log.trace(new StringBuffer("Merging, reading from device : offset:").append(mergingOffset).append(", lenght:").append(mergingLenght).append(", isConst:").append(mergingIsConst).toString());
        	    	// One device read covers the whole range. Because isMerging is true, the loop
        	    	// below then takes each CP from the database. An exception here is not caught
        	    	// in this method and fails the whole request.
        	    	getValueReturnArg = BBcpConfigParameter.getCpValueFromDevice(lonDevice, mergingOffset, mergingLenght, mergingIsConst, true);
        	    }
        }

        for( i = 0; i< numberOfCp; i++){
    	    	//Get parameters
    	    	int offset = req_cpOffset[i].intValue();
    	    	int lenght = req_cpLenght[i].intValue();
    	    	boolean isConst = req_cpIsConst[i].booleanValue();
    	    	boolean hasToReadFromDevice = req_readFromDevice[i].booleanValue();

    		try{
		    	if( hasError) {
		    		// We do not read value if we have to return an error
		    		rsp_rawValue[i] = new ByteArray(new byte[]{});
		    		rsp_resultCode[i] = BBcpEnumLonErrorCode.unprocessed;
		    	} else {
		    		// Read value from DB if merging is on or the device is not to be read, read from device otherwise
		    		getValueReturnArg = null;
		        	
			    	// A per-CP device read happens only when not merging. Merged CPs, and CPs not
			    	// marked to be read from the device, come from the database.
			    	if( hasToReadFromDevice && !isMerging ){
		        		//Read from device
		        		getValueReturnArg = BBcpConfigParameter.getCpValueFromDevice(lonDevice, offset, lenght, isConst, false);
					}
					else {
						//Read from Database
		        		getValueReturnArg = BBcpConfigParameter.getCpValueFromDatabase(lonDevice, offset,lenght,isConst);
			    	}
			    	rsp_rawValue[i] = getValueReturnArg.result;
			    	rsp_resultCode[i] = getValueReturnArg.resultCode;
				}
    		}
            catch( BcpLonException lx){
                // A Lonworks error on one CP gives only that CP its error code and an empty value.
                // The request itself still succeeds.
                rsp_rawValue[i] = new ByteArray(new byte[]{});
            		rsp_resultCode[i] = lx.getErorCode();
        		if(log.isTraceOn())
                    lx.printStackTrace();
            }
            catch( Exception e){
        		if(log.isTraceOn())
                    e.printStackTrace();
		    // Any other failure aborts the whole request with internalError instead of a per-CP
		    // code.
		    throw new BcpException(BBcpEnumErrorCode.internalError);
            }
			//Remaining CPs are not read after the first error
			if( !rsp_resultCode[i].equals(BBcpEnumLonErrorCode.ok)) hasError = true;
        }
        if( log.isTraceOn() && numberOfCp > 0){
        		System.out.println(new StringBuffer("Result code of 1st CP:").append(rsp_resultCode[0].getTag()).toString());
	    	    ByteArray result = new ByteArray(rsp_rawValue[0].getBytes());
		    System.out.println(new StringBuffer("Result array:").append(result.toString()).toString());
		    if( rsp_rawValue.length > 1){
			    result = new ByteArray(rsp_rawValue[1].getBytes());
			    System.out.println(new StringBuffer("Result array, 2nd cp:").append(result.toString()).toString());
		    }
        }
        
    }
}

/*
 * Serializes values into a Niagara ByteBuffer by checking the runtime class in write(ByteBuffer,
 * Object) and passing the value to the typed overloads below. Integers, booleans and frozen-enum
 * ordinals each become one 4-byte int. Strings become a byte-count int followed by modified UTF-8
 * data, and ByteArray values become a length int plus the raw bytes. Arrays of these types are
 * written as an element-count int followed by each element. The five static Class fields are
 * filled lazily through lookupClass and shared by both branches.
 */
package com.teltezo.v3.ax.server.stack;

import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

import javax.baja.io.ByteBuffer;
import javax.baja.sys.BFrozenEnum;

public class BcpEncode {

    /**
     * A null value fails at getClass() before the try, so it escapes as a NullPointerException
     * rather than a BcpException. Any exception inside the try, including a null array element, is
     * printed and replaced by BcpException internalError.
     */
    public static void write(ByteBuffer buffer, Object value) 
        throws BcpException
    {
        Class javaType = value.getClass();
        try 
        {
            if(javaType.isArray()) 
            {

                Class type = javaType.getComponentType();

                Object[] values = (Object[])value;
                // The element count goes out before the elements, so Integer[]{7, 9} is written as
                // the ints 2, 7, 9. The count is already in the buffer even when the component
                // type is then rejected.
                write(buffer, values.length);

                // lookupClass returns the component of the named array class, so integerClass ends
                // up as Integer.class and the equals test matches an Integer[] exactly.
                if(integerClass == null) integerClass = lookupClass("[Ljava.lang.Integer;", false);
                if(integerClass.equals(type)) 
                {

                    Integer[] theFieldArray = (Integer[])value;

                    for(int i=0; i < theFieldArray.length; i++) 
                    {
                        write(buffer, theFieldArray[i].intValue() );
                    }
                    return;
                }
                if (stringClass == null) stringClass = lookupClass("[Ljava.lang.String;", false);
                if(stringClass.equals(type))
                {

                    String[] theFieldArray = (String[])value;

                    for(int i = 0; i < theFieldArray.length; i++) 
                    {
                        write(buffer, theFieldArray[i]);
                    }
                    return;
                } 
                if (booleanClass == null) booleanClass = lookupClass("[Ljava.lang.Boolean;", false);
                if(booleanClass.equals(type))
                {

                    Boolean[] theFieldArray = (Boolean[])value;

                    for(int i = 0; i < theFieldArray.length; i++) 
                    {
                        write(buffer,  theFieldArray[i].booleanValue());
                    }
                    return;
                }
                if (frozenEnumClass == null) frozenEnumClass = lookupClass("[Ljavax.baja.sys.BFrozenEnum;", false);
                // isAssignableFrom accepts arrays of any BFrozenEnum subclass, unlike the exact
                // equals used for Integer, String and Boolean.
                if (frozenEnumClass.isAssignableFrom(type))
                {

                    BFrozenEnum[] theFieldArray = (BFrozenEnum[])value;

                    for(int i = 0; i < theFieldArray.length; i++) 
                    {
                        write(buffer, theFieldArray[i]);
                    }
                    return;
                }
                if (byteArrayClass == null) byteArrayClass = lookupClass("[Lcom.teltezo.v3.ax.server.api.ByteArray;", false);
                if (byteArrayClass.isAssignableFrom(type))
                {
                    ByteArray[] theFieldArray = (ByteArray[])value;
                    for(int i=0; i < theFieldArray.length; i++) 
                    {
                        // No ByteArray overload exists, so this call resolves to write(ByteBuffer,
                        // Object), and each element goes through the scalar ByteArray case as a
                        // length int followed by its bytes.
                        write(buffer, (ByteArray) theFieldArray[i]);
                    }
                    return;
                }
                // Reached for any other component type; the thrown BcpException is caught below
                // and replaced by a new internalError one.
                System.out.println("Internal error, undecodable field");
                throw new BcpException(BBcpEnumErrorCode.internalError);
            }	
            else 
            {

                // The scalar path uses the same cached Class fields, so whichever branch runs
                // first fills them.
                if (integerClass == null) integerClass = lookupClass("[Ljava.lang.Integer;", false);
                if(integerClass.equals(javaType))
                {
                    write(buffer, ((Integer)value).intValue());
                    return;
                }
                if (stringClass == null) stringClass = lookupClass("[Ljava.lang.String;", false);
                if(stringClass.equals(javaType))
                {
                    write(buffer, value.toString());
                    return;
                } 
                if (booleanClass == null) booleanClass = lookupClass("[Ljava.lang.Boolean;", false);
                if(booleanClass.equals(javaType))		
                {		 
                    write(buffer, ((Boolean)value).booleanValue() );	
                    return;
                }
                if (frozenEnumClass == null) frozenEnumClass = lookupClass("[Ljavax.baja.sys.BFrozenEnum;", false);
                if(frozenEnumClass.isAssignableFrom(javaType))
                {
                    write(buffer, (BFrozenEnum)value);
                    return;
                } 
                if (byteArrayClass == null) byteArrayClass = lookupClass("[Lcom.teltezo.v3.ax.server.api.ByteArray;", false);
                // Unlike the array branch, this ByteArray match is exact, so a ByteArray subclass
                // falls through to the internalError case.
                if (byteArrayClass.equals(javaType))
                {
                    byte[] bytes = ((ByteArray)value).getBytes();
                    // A null byte array is written as a zero length with no data, the same bytes
                    // as an empty array.
                    if (bytes == null) buffer.writeInt(0); else
                    {
                        buffer.writeInt(bytes.length);
                        buffer.write(bytes);
                    }
                } 
                else 
                {
                    throw new BcpException(BBcpEnumErrorCode.internalError);
                }
            } 

        } 
        catch(Exception e) 
        {
            e.printStackTrace();
            throw new BcpException(BBcpEnumErrorCode.internalError);
        }
    }

    public static void write(ByteBuffer buffer, int value) 
    {
        buffer.writeInt(value);
    }

    // Written in chunks of at most 50000 chars; only the first chunk keeps its UTF length prefix.
    public static void write(ByteBuffer buffer, String value) 
        throws Exception
    {
        int datalen = value.length();
        // the count of encoded bytes (modified UTF-8), which the decoder reads
        int utflen = 0;
        // Each char counts 1 byte for 1..0x7f, 2 bytes for the NUL char and for 0x80..0x7ff, and 3
        // bytes otherwise, so "aé€" gives 1 + 2 + 3 = 6.
        for (int i = 0; i < datalen; i++) { char c = value.charAt(i); utflen += (c >= 1 && c <= 0x7f) ? 1 : (c <= 0x7ff) ? 2 : 3; }
        // For an empty string only this zero total is written: the loop below doesn't run, so no
        // UTF length prefix follows.
        buffer.writeInt(utflen);
        int written = 0;
        StringBuffer data = new StringBuffer(value);

        while (written < datalen) {
            int len = Math.min(datalen - written, 0xc350);
            int chunkBytes = 0;
            int n = 0;
            while (n < len) {
                char c = value.charAt(written + n);
                int b = (c >= 1 && c <= 0x7f) ? 1 : (c <= 0x7ff) ? 2 : 3;
                // A second limit keeps each chunk's encoded size within 0xffff, the most a 2-byte
                // UTF length can hold. For example, 50000 three-byte chars would need 150000
                // bytes, so that chunk is cut at 21845 chars. No char needs more than 3 bytes, so
                // every pass takes at least one char and the outer loop always advances.
                if (chunkBytes + b > 0xffff) break;
                chunkBytes += b;
                n++;
            }
            len = n;
            String writtenData = data.substring(written, written+len);
            // Later chunks are encoded into a scratch buffer whose 2-byte length is read off and
            // dropped. The stream is therefore the int total, the first chunk's short length, then
            // all the encoded bytes in order.
            if (written == 0) buffer.writeUTF(writtenData); else {
                ByteBuffer str = new ByteBuffer();
                str.writeUTF(writtenData);
                byte[] ba = new byte[str.getLength() - 2];
                str.readShort();
                str.read(ba);
                buffer.write(ba);
            }
            written += len;
        }
    }

    public static void write(ByteBuffer buffer, boolean value) 
    {
        // true is written as 1 and false as 0, taking a full 4-byte int.
        buffer.writeInt(value ? 1 : 0);
    }

    public static void write(ByteBuffer buffer, BFrozenEnum value) 
    {
        // Only the ordinal is written, not the enum's type, so the reader must know which enum to
        // expect.
        buffer.writeInt(value.getOrdinal());
    }

    /**
     * Component classes cached on first use by write(ByteBuffer, Object); a repeated fill stores
     * the same Class.
     */
    static Class integerClass;
    static Class stringClass;
    static Class booleanClass;
    static Class frozenEnumClass;
    static Class byteArrayClass;

    // Loads the named class; unless isComponentType is set, returns the component type of the array class.
    static Class lookupClass(String name, boolean isComponentType)
    {
        try 
        {
            final Class c;
            // For example, "[Ljava.lang.String;" loads the String[] class, and with
            // isComponentType false this returns String.class.
            c = Class.forName( name );
            if( isComponentType )
                return c;
            else 
                return c.getComponentType();
        }
        catch( ClassNotFoundException e )
        {
            // A missing class surfaces as NoClassDefFoundError, an Error that the catch(Exception)
            // in write does not intercept.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}

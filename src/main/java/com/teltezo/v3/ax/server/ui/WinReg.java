/*
 * Runs the Windows "reg query" command in a child process and parses its text output. Each query
 * starts a StreamReader thread on the process output, waits for the process and then the reader,
 * and closes the streams before parsing. read returns the text after the first REG_SZ marker, and
 * getSubKeys collects each line that begins with the key path plus a backslash. Failures are
 * printed or logged and return null or the subkeys gathered so far.
 */
package com.teltezo.v3.ax.server.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import javax.baja.log.Log;
import javax.baja.util.Array;

/*
 * Reads values and subkeys from the Windows registry through "reg query".
 */
public class WinReg {

	/**
	 * The ProgramFiles(x86) environment variable is taken as the sign of 64-bit Windows.
	 */
	public static boolean is64Bit(){
		boolean is64bit = false;
		if (System.getenv("ProgramFiles(x86)") != null) {
		    is64bit = true;
		} else {
		    is64bit = false;
		}
		return is64bit;
	}
	
	private static final String REG_SZ = "REG_SZ";
	
	public static String read(String key, String valueName ){
		String cmd = "reg query \"" + key + "\" /v " + valueName;
		String value = null;
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			StreamReader reader = new StreamReader( process.getInputStream() );
			// Starting the reader before waitFor keeps the output pipe drained, so the process
			// cannot stall on a full pipe.
			reader.start();
			process.waitFor();
			reader.join();
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
			process.destroy();
			String output = reader.getResult();
			
			// Output such as "Path    REG_SZ    C:\x" yields "C:\x"; other value types return
			// null.
			int index = output.indexOf(REG_SZ);
			
			if (index == -1) return null;
			
			value = output.substring(index + REG_SZ.length() ).trim();
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} 
		return value;
	}
	
	
	public static String[] getSubKeys(String key ){
		String cmd = "reg query \"" + key + '"';
		log.trace("*************************************\r\ncmd: " + cmd);
		Array ar = new Array(String.class); 
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			StreamReader reader = new StreamReader( process.getInputStream() );
			reader.start();
			process.waitFor();
			reader.join();
			process.getOutputStream().close();
			process.getInputStream().close();
			process.getErrorStream().close();
			process.destroy();
			StringBuffer sbuf=new StringBuffer(reader.getResult());
			log.trace("--Query Result:" + sbuf.toString());
			int ind = -1;
			while(true){
				// Each pass cuts the buffer at the next subkey line and keeps the text up to its
				// carriage return.
				String keybeg = key + '\\';
				ind=sbuf.indexOf(keybeg);
				log.trace("--ind begin of key:" + ind);
				if(ind==-1) break;
				sbuf = 	new StringBuffer(sbuf.substring(ind));
				log.trace("--sbuf:" + sbuf);
				ind=sbuf.indexOf("\r");
				// A match with no carriage return ends the loop, keeping entries already added.
				if(ind==-1) throw new Exception();
				log.trace("--ind end of key:" + ind);
				String add = sbuf.substring(0, ind);
				log.trace("--added str:" + add);
				ar.add(add);
				sbuf = 	new StringBuffer(sbuf.substring(ind));
				log.trace("--new sbuf:" + sbuf);
			}

		} catch (Exception e) {
			if (e instanceof InterruptedException) Thread.currentThread().interrupt();
			log.trace("Subkeys not found");
		} 
		String s[] = (String[]) ar.trim();
		return s;
	}
	
	public static String read(String key, String valueName,  String default__ ){
		String s = read(key, valueName);
		// An empty value also falls back to the default.
		if(s == null || s.length() == 0) s = default__;
		return s;
	}
	
	static class StreamReader extends Thread {
		private InputStream is;
		private StringWriter sw;
		
		StreamReader(InputStream is) {
			this.is = is; sw = new StringWriter();
		}
		
		/**
		 * Each byte read is written as one char.
		 */
		public void run() {
		 try  { int c;
		 while ((c = is.read()) != -1) sw.write(c);
		 }
		 catch (IOException e) {  e.printStackTrace();  }
		}
		
		String getResult() {  return sw.toString();  }
		}

	private static final Log log =  Log.getLog("bcsv3.ui");
}

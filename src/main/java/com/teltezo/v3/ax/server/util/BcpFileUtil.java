/*
 * Moves whole files between byte arrays and station files named by ords, copies plain files in
 * 1024-byte chunks, and mirrors a directory tree through the station file system.
 * copyFileCummulate appends part of one file to a stream the caller owns and returns how many
 * bytes it wrote. copyFiles recurses into each source subdirectory after finding or creating the
 * matching target directory.
 */
package com.teltezo.v3.ax.server.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;

/**
 * 
 * Utility class for the station file system implementation of this protocol.
 * 
 */
public class BcpFileUtil {

	public static byte[] readFileFromOrd(BOrd ord) throws IOException {
		// The ord must resolve to a BIFile, or the cast throws ClassCastException.
		BIFile bifile = (BIFile) ord.resolve().get();

		byte[] data = FileUtil.read(bifile.getStore());
		
		return data;
	}
	
	public static void writeFileFromOrd(BOrd ord, byte[] data) throws IOException {
		BIFile bifile = (BIFile) ord.resolve().get();

		FileUtil.write(bifile.getStore(), data);
	}
	
	/**
	 * The target is created or truncated, and both streams are closed even when the copy fails.
	 */
	public static void copyFile(File srFile, File dtFile) throws Exception {
	    FileInputStream in = new FileInputStream(srFile);
	    FileOutputStream out = null;

	    try {
	      out = new FileOutputStream(dtFile);
	      // Transfer bytes from in to out
	      byte[] buf = new byte[1024];
	      int len;
	      while ((len = in.read(buf)) != -1) {
	        out.write(buf, 0, len);
	      }
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      if (in != null)
	        in.close();
	      if (out != null)
	        out.close();
	    }
	  }
	
	/**
	 * Each read asks for at most min(maxSize, 1024) bytes, so the limit is never passed. For
	 * example, maxSize 2500 on a 4000-byte file copies 1024, 1024, then 452 bytes when each read
	 * fills its request, and returns 2500. A maxSize of zero or less copies nothing and returns 0.
	 * Only the input stream is closed here.
	 */
	public static int copyFileCummulate(File srFile,  FileOutputStream out, int maxSize) throws Exception {
	    FileInputStream in = new FileInputStream(srFile);
	    int size = 0;

	    try {
	      // Transfer at most maxSize bytes from in to out
	      byte[] buf = new byte[1024];
	      int len;
	      while (maxSize > 0 && (len = in.read(buf, 0, Math.min(maxSize, buf.length))) != -1) {
	        out.write(buf, 0, len);
	        size += len;
	        maxSize -= len;
	      }
	    } catch (Exception e) {
	      throw e;
	    } finally {
	      if (in != null)
	        in.close();
	    }
	    return size;
	  }
	
	public static void copyFiles(BIFile source, BIFile target, boolean overwriteExisting) 
	throws IOException{
		
		BFileSystem fs = BFileSystem.INSTANCE;

		BIFile[] children = fs.getChildren(source);
		for (int i = 0; i < children.length; i++) {
			BIFile subTarget;
			BIFile child = children[i];
			String fileName = child.getFileName();
			String targetPath = target.getFilePath().getBody() + '/' + fileName;
			FilePath fp = new FilePath(targetPath);
			subTarget = (BIFile)fs.findFile(fp);
			if (child.isDirectory()) {
				if (subTarget == null) {
					subTarget = fs.makeDir(fp, null);
				}
				copyFiles(child, subTarget, overwriteExisting);
			}
			else if (overwriteExisting || subTarget == null) {
				subTarget = fs.makeFile(fp);
				FileOutputStream out = (FileOutputStream)subTarget.getOutputStream();
				try {
					FileUtil.pipe(child, subTarget);
					child.getInputStream().close();
				} finally {
					out.close();
				}
			}
		}
	}
}

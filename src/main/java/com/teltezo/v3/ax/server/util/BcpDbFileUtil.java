package com.teltezo.v3.ax.server.util;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Iterator;

import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 *
 * Utility class for the database file system of this protocol. All paths are
 * relative to the Bcp directory under the station home.
 *
 */
public class BcpDbFileUtil
{
    /**
     * Read the contents of a file
     *
     * @param relPath The relative path + name of the file
     */
    public static byte[] readFile(String relPath) throws BcpException 
    {
        FileInputStream inStream;
        File file;

        if (relPath == null)
        {
        	throw new BcpException("Invalid file name", BBcpEnumErrorCode.invalidRequestArgument);
        }

        // Normalize path separator character(s).
        relPath = normalizePath(relPath);

        try
        {
            file = resolveFile(relPath);
        }
        catch (BcpException e)
        {
        	// Rethrown unchanged so that a path rejected by resolveFile keeps its
        	// invalidRequestArgument code instead of being wrapped as fileError.
        	throw e;
        }
        catch (Exception e)
        {
        	throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }

        try
        {
            inStream = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
        	throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }

        // Read the file contents using the input stream.
        int fileLength = (int) file.length();
        byte[] content = new byte[fileLength];
        try
        {
            new DataInputStream(inStream).readFully(content);
        }
        catch (IOException e2)
        {
        	throw new BcpException(BBcpEnumErrorCode.fileError, e2);
        }
        finally
        {
            try
            {
                // A failing close is only printed, and the bytes already read are still returned.
                inStream.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        return content;
    }
    
    /**
     * Write a file to the database
     *
     * @param relPath The bbcp home relative filename
     * @param content The content of the file
     * @param overwrite if true, overwrite the file if it already exists 
     */
    public static void writeFile(String relPath, byte[] content, boolean overwrite) throws BcpException 
    {
        FileOutputStream outStream;
        // Normalize path separator character(s).
        relPath = normalizePath(relPath);
        
        File file;
        try
        {
            file = resolveFile(relPath);
        }
        catch (BcpException e)
        {
        	throw e;
        }
        catch (Exception e)
        {
        	throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }
        
        // With overwrite false an existing file is an error. With overwrite true, FileOutputStream
        // below truncates the old contents.
        if (file.exists() && !overwrite)
        {
        	throw new BcpException("The file " + relPath + " already exists", BBcpEnumErrorCode.fileError);
        }

        try
        {
        	//mkdirs will create a directory hierarchy
        	file.getParentFile().mkdirs();
            outStream = new FileOutputStream(file);
        }
        catch (FileNotFoundException e1)
        {
        	throw new BcpException(BBcpEnumErrorCode.fileError, e1);
        }

        try
        {
            outStream.write(content);
        }
        catch (IOException e)
        {
        	throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }
        finally
        {
            try
            {
                outStream.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }

        log.trace(relPath + " has been updated");

    }

    /**
     * Delete the file or directory with the specified relative path.
     *
     * @param relPath The relative path.
     * @param recursive if true, recursively delete sub items
     */
    public static void delete(String relPath, boolean recursive) throws BcpException
    {
        // Normalize path separator character(s)
        relPath = normalizePath(relPath);
        File file;
        try
        {
            file = resolveFile(relPath);
            // If a directory with items in it - delete recursively 
            if (file.isDirectory() && file.list().length != 0 && recursive)
            {
                    // Delete all entries under this folder.
                    while(file.listFiles().length !=0)
                    {
                        // The directory is listed again on every pass, and its first entry is
                        // deleted until none are left. Each child goes back through delete, so it
                        // is resolved and checked again.
                        delete(relPath + File.separator + file.listFiles()[0].getName(), recursive);
                    }
            }
            else if (file.isDirectory() && file.list().length != 0 && !recursive)
            {
                // a non-empty directory is only deleted recursively
                throw new BcpException("Directory " + relPath + " is not empty", BBcpEnumErrorCode.fileError);
            }
            
            // A false result from File.delete raises an error while the file is still there; a
            // successful delete is logged.
            if (file.delete())
            {
                log.trace(relPath + " has been deleted");
            }
            else if (file.exists())
            {
                throw new BcpException(relPath + " could not be deleted", BBcpEnumErrorCode.fileError);
            }
        }
        catch (Exception e)
        {
            // Everything, including the not-empty error and a rejected path, leaves this method as
            // fileError.
            throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }
    }
 

    /**
     * Move (rename) the file or directory to the new specified relative path.
     *
     * @param oldPath The old relative path.
     * @param newPath The new relative path.
     */
    public static void move(String oldPath, String newPath) throws BcpException
    {
        // The public entry allows exactly one redirect into an existing target directory.
        boolean retry = true;

        // Normalize path separator character(s).
        oldPath = normalizePath(oldPath);
        newPath = normalizePath(newPath);

        move(oldPath, newPath, retry);
    }

    /**
     * Move (rename) the file or directory to the new specified relative path.
     *
     * @param oldPath The old relative path.
     * @param newPath The new relative path.
     * @param retry if true, allow this move to recursively call itself if the target directory exists
     * by moving the source dir to the target dir
     */
    private static final void move(String oldPath, String newPath, boolean retry)
        throws BcpException
    {
        // An empty source would resolve to the Bcp home itself, so it is refused.
        if(oldPath == null || oldPath.length() == 0)
        {
        	throw new BcpException("A valid source must be specified", BBcpEnumErrorCode.invalidRequestArgument);
        }

        // Check source of move for existence.
        File oldFile = resolveFile(oldPath);
        if(!oldFile.exists())
        {
        	throw new BcpException( oldPath + " could not be found", BBcpEnumErrorCode.fileError);
        }

        // Check target of move for existence. May or may not be permitted to be there...
        File newFile = resolveFile(newPath);
        // If the target is an existing directory and retry is set, move the source
        // into that directory under its own name. Retry is not set again, so a second
        // existing directory at that place is an error.
        if(newFile.isDirectory())
        {
        	if(retry)
        	{
        		// For example, moving "a.txt" to an existing "dir" becomes a move to "dir/a.txt"
        		// with retry off. If "dir/a.txt" is itself a directory, the move fails with
        		// "already exists".
        		move(oldPath, newPath + File.separator + oldFile.getName(), false);
        	}
        	else
        	{
        		throw new BcpException( newPath + " already exists", BBcpEnumErrorCode.fileError);
        	}
        }
        else if(!oldFile.renameTo(newFile))
        {
        	throw new BcpException( oldPath + " could not be renamed to " + newPath, BBcpEnumErrorCode.fileError);
        }
        // Also reached after the redirected call returns, so a redirected move logs two trace
        // lines.
        log.trace(oldPath + " has been renamed to " + newPath);
    }

    /**
     * makeDir Make a sub-folder under the specified location.
     *
     * @param relPath The relative path
     */
    public static void makeDir(String relPath) throws BcpException 
    {
        // Normalize path separator character(s).
        relPath = normalizePath(relPath);

        try
        {
        	
            // An empty path would name the Bcp home itself. This error is wrapped as fileError by
            // the catch below.
            if (relPath != null && relPath.length() == 0)
            {
            	throw new BcpException("Path argument cannot be 0 length", BBcpEnumErrorCode.invalidRequestArgument);
            }

            // mkdir creates one level only. If the parent is missing it returns false, nothing
            // is created, and an error is thrown.
            if (resolveFile(relPath).mkdir())
            {
                log.trace("Directory " + relPath + " has been created");
            }
            else if (!resolveFile(relPath).isDirectory())
            {
                throw new BcpException("Directory " + relPath + " could not be created", BBcpEnumErrorCode.fileError);
            }
        }
        catch (Exception e)
        {
            throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }
    }

    
    /**
     * List the structure of the folder and its sub-folders.
     *
     * @param relPath The relative path.
     * @param recursive if true, list the contents of all subfolders.
     * @param filter if a valid regular expression this method will only return matching items. It
     * can be null.
     *
     * @return The structure as String
     * @throws BcpException 
     */
    public static String listStructure(String relPath, boolean recursive, String filter)
    throws BcpException
    {
        // Normalize path separator character(s).
        relPath = normalizePath(relPath);
        String ret;
        // Called only for its check, so a path leaving the Bcp home is rejected before anything is
        // listed.
        resolveFile(relPath);
        try
        {
            ret = listAbsoluteStructure(BcpDbFileUtil.wrapRelativePath(relPath), recursive, filter);
        }
        catch (MalformedPatternException e2) 
        {
        	throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument, e2);
        }
        
        return new String(ret);
    }

    
    /**
     * List the structure of the specified absolute path.
     *
     * @param absPath The absolute path
     * @param recursive if true, list the contents of all subfolders, 
     * @param filter if a valid regular expression this method will only return matching items. It
     * can be null.
     */
    private static final String listAbsoluteStructure(String absPath, boolean recursive, String filter)
        throws BcpException, MalformedPatternException
    {
        // Normalize path separator character(s).
        absPath = normalizePath(absPath);

        // The output holds one line per entry: 'F' or 'D' followed by the path relative to the Bcp
        // home. Files come first, then directories. In recursive mode a directory's contents
        // follow its 'D' line. Each listed folder closes with "E", so a recursive listing holds
        // one "E" per folder visited.
        String ret = "";
        File[] fileArray;

        // Create dynamic control Arrays of File entries.
        Array outFileEntries =
            new Array(fileArrayClass != null ? fileArrayClass : (fileArrayClass = class_(
                "[Ljava.io.File;",
                false)), 0);
        Array outDirEntries =
            new Array(fileArrayClass != null ? fileArrayClass : (fileArrayClass = class_(
                "[Ljava.io.File;",
                false)), 0);

        // Get the contents of the folder.
        try
        {
            fileArray = new File(absPath).listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if(fileArray == null)
            {
            	throw new BcpException("Folder not found", BBcpEnumErrorCode.listFolderError);
            }
        }
        catch(Exception e)
        {
        	// This also wraps the "Folder not found" exception above, which becomes the cause of a
        	// second listFolderError.
        	throw new BcpException(BBcpEnumErrorCode.listFolderError, e);
        }

        // Separate the File Array entries in the two dynamics Arrays.
        for(int i = 0; i < fileArray.length; i++)
        {
            File f = fileArray[i];
            // Entries that are neither a regular file nor a directory are left out.
            if(f.isFile())
            {
                outFileEntries.add(f);
            }
            else if(f.isDirectory())
            {
                outDirEntries.add(f);
            }
        }

        Iterator iterator;

        // FILES
        iterator = outFileEntries.iterator();
        while(iterator.hasNext())
        {
            File f = (File)iterator.next();

            // A null or empty filter lists everything. The filter is tested against the bare name
            // only, never the path.
            if(filter == null || filter.length() == 0 || BcpRegEx.matches(filter, f.getName()))
            {
                ret += 'F' + unwrapRelativePath(f.getPath()) + '\n';
            }
        }

        //  DIRECTORIES
        iterator = outDirEntries.iterator();
        while(iterator.hasNext())
        {
            File f = (File)iterator.next();
            // a directory entry precedes the listing of its contents
            if(filter == null || filter.length() == 0 || BcpRegEx.matches(filter, f.getName()))
            {
                ret += 'D' + unwrapRelativePath(f.getPath()) + '\n';
            }

            // Recursion does not depend on the filter, so a directory whose name does not match is
            // still searched for matching entries.
            if(recursive)
            {
                ret += listAbsoluteStructure(f.getPath(), recursive, filter);
            }
        }

        // Make sure to mark the end of the dirs when the call returns -exactly once!!
        ret += 'E' + "\n";
        return ret;
    }

    /**
     * Return the file system path to the root of the bbcp database directory.
     * @return the path to the root of the Bcp directory
     */
    public static String getBBcpHome()
    {
        // Computed once and cached. mkdir has no effect when the Bcp directory already exists.
        if (bbcpHomeDirectory == null)
        {
            // create the Bcp directory under the station directory
            String bcpDirName = "Bcp";
            File fBcpDir = new File(Sys.getStationHome(), bcpDirName);
            fBcpDir.mkdir();
            // save the full path of the Bcp dir
            bbcpHomeDirectory = Sys.getStationHome().getPath() + File.separator + bcpDirName;
        }
        return bbcpHomeDirectory;
    }

    /* Some methods related to working directory functionality */
        private static final String unwrapRelativePath(String absPath)
    {
        // Strips "home + separator", so "<home>/a/x.txt" becomes "a/x.txt".
        return TextUtil.replace(absPath, new StringBuffer().append(getBBcpHome()).append(File.separator).toString(), "");
    }

    private static final String wrapRelativePath(String relPath)
    {
        return new StringBuffer()
            .append(getBBcpHome())
            .append(File.separator)
            .append(relPath).toString();
    }

    /**
     * Get the Class of the indicated name.
     */
    static Class class_(String s, boolean flag)
    {
        try
        {
            java.lang.Class class1 = java.lang.Class.forName(s);
            return !flag ? class1.getComponentType() : class1;
        }
        catch(ClassNotFoundException _ex)
        {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

    private static final Log log = Log.getLog("bcsv3.prot");
    private static String bbcpHomeDirectory = null;
    static Class fileArrayClass;

    private static final String normalizePath(String path)
    {
        return TextUtil.replace(path, "\\", "/");
    }

    /**
     * Every path is resolved against the Bcp home and canonicalized, so ".." segments and links
     * are followed before the check. The result must be the home itself or lie under "home +
     * separator". The separator keeps a sibling such as "Bcp2" from passing a plain prefix test
     * against "Bcp". For example, "../x" resolves outside the home and is rejected with
     * invalidRequestArgument.
     */
    private static File resolveFile(String relPath) throws BcpException
    {
        File base = new File(getBBcpHome());
        File file = new File(base, relPath);
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
            {
                throw new BcpException("Invalid file name", BBcpEnumErrorCode.invalidRequestArgument);
            }
        }
        catch (IOException e)
        {
            throw new BcpException(BBcpEnumErrorCode.fileError, e);
        }
        return file;
    }

    class MyFilter implements java.io.FilenameFilter
    {
        protected String regex;

        public boolean accept(java.io.File f, String name)
        {
            boolean flag = false;

            try
            {
                // A malformed pattern makes accept return false; the error is only printed.
                flag = BcpRegEx.matches(regex, name);
            }
            catch (MalformedPatternException mpe) 
            {
				try 
				{
					throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument, mpe);
				} catch (BcpException e) 
				{
					e.printStackTrace();
				}
			}
            
            return flag;
        }

        private final void init()
        {
            regex = "";
        }

        MyFilter(String p)
        {
            init();
            regex = p;
        }
    }
    
}

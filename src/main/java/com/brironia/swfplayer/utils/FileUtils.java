package com.brironia.swfplayer.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * File utility functions.
 */
public final class FileUtils {
	
    /**
     * Read data from a file.
     * @param file the file
     * @param encode the encoding (not used; the default charset is applied)
     * @return the string in file
     */
    public static String readFileToString(File file, String encode) {
    	String str = null;
        if (file.exists()) {
            BufferedWriter bw = null;
            BufferedReader br = null;
            InputStreamReader fr = null;
            StringWriter sw = new StringWriter();
            try {
                fr = new InputStreamReader(new FileInputStream(file));
                br = new BufferedReader(fr);
                bw = new BufferedWriter(sw);
                char[] chars = new char[8 * 1024];
                int len = 0;
                while((len = br.read(chars, 0, chars.length)) != -1) {
                    bw.write(chars, 0, len);
                }
                bw.flush();
                str = sw.toString(); 
            } catch (FileNotFoundException e) {
                Log.e("FileUtil", e.toString());
            } catch (IOException e) {
                Log.e("FileUtil", e.toString());
            } finally {
                try {
                    if(bw != null) {
                        bw.close();
                    }
                    if(br != null) {
                        br.close();
                    }
                    if(fr != null) {
                        fr.close();
                    }
                    sw.close();
                } catch (IOException e) {
                    Log.e("FileUtil", e.toString());
                }
            }
        }
        return str; 
    }
    
    /**
     * Write data to a file. The file is always overwritten.
     * @param file the file
     * @param str the string to write
     * @param append not used
     * @return true if all characters were written, otherwise false
     */
    public static boolean writeStringToFile(File file, String str, boolean append) {
        int len = 0;
        int count = 0;
        boolean success = false;
        BufferedReader br = null;
        BufferedWriter bw = null;
       
        
        try {
            if(!file.exists()) {
                createNewFileAndParentDir(file);
            }
            if(file.exists()) {
                br = new BufferedReader(new StringReader(str));
                bw = new BufferedWriter(new FileWriter(file, false));
                char[] chars = new char[8 * 1024];
                while((len = br.read(chars, 0, chars.length)) != -1) {
                    bw.write(chars, 0, len);
                    count += len;
                }
                bw.flush();
            }

            if(str.length() == count) {
                success = true;
            } else {
                success = false;
            }
        } catch (IOException e) {
            Log.e("FileUtil", e.toString());
        } finally {
            try {
                if(bw != null) {
                    bw.close();
                }
                if(br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e("FileUtil", e.toString());
            }
        }   
        return success;
    }

    /**
     * Create new file and parent directory.
     * 
     * @param file
     *            is target
     * @return success or fail
     */
    private static boolean createNewFileAndParentDir(File file) {
        boolean success = true;

        if (!file.exists()) {
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                success = parentDir.mkdirs();
            }
        }

        if (success && !file.exists()) {
            try {
                success = file.createNewFile();
            } catch (IOException ioe) {
                Log.e("FileUtil", ioe.toString());
                success = false;
            }
        }
        return success;
    }
    
   
    /**
     * Read a whole stream, such as an assets file, into a string.
     * @param is the input stream
     * @return the content, or null on error
     */
    public static String readAssetsFile(InputStream is) {
    	String txtText = null;
    	ByteArrayOutputStream txtoutstream = new ByteArrayOutputStream();
    	try {

    	  byte buf[] = new byte[1024];
    	  int len;
    	   while ((len = is.read(buf)) != -1) {
    	      txtoutstream.write(buf, 0, len);
    	   }
    	   txtoutstream.close();
    	   is.close();
    	   txtText = txtoutstream.toString();
    	} catch (IOException e) {
    		return txtText;
    	}	
       return txtText;
	}
}

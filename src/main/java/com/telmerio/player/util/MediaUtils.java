/*
 * Formats a millisecond duration as minutes and seconds, and maps a media URL to an .mp3 file name
 * and path in the app folder by hashing the URL with Encrypt.md5.
 */
package com.telmerio.player.util;

import com.telmerio.player.ApplicationProject;

import java.io.File;

public class MediaUtils {
	
	/**
	 * time is in milliseconds. sec holds the leftover milliseconds, left-padded to five digits so
	 * its first two characters are the seconds. For example, 65000 gives min "01" and sec "05000",
	 * so the result is "01:05".
	 */
	public static String formatTime(long time) {  
	    String min = time / (1000 * 60) + "";  
	    String sec = (time % (1000 * 60)) + "";  
	    if (min.length() < 2) {  
	        min = "0" + time / (1000 * 60) + "";  
	    } else {  
	        min = time / (1000 * 60) + "";  
	    }  
	    if (sec.length() == 4) {  
	        sec = "0" + (time % (1000 * 60)) + "";  
	    } else if (sec.length() == 3) {  
	        sec = "00" + (time % (1000 * 60)) + "";  
	    } else if (sec.length() == 2) {  
	        sec = "000" + (time % (1000 * 60)) + "";  
	    } else if (sec.length() == 1) {  
	        sec = "0000" + (time % (1000 * 60)) + "";  
	    }  
	    return min + ":" + sec.trim().substring(0, 2);  
	}  
	
	public static String getName(String url) {
        return Encrypt.md5(url) + ".mp3";
    }

    public static String getPath(String url) {
        return ApplicationProject .FOLDER_TELMERIO + File.separator + getName(url);
    }
	
    public static boolean checkExist(String url) {
        // Builds the same path as getPath, so the two must stay in step.
        String path = ApplicationProject.FOLDER_TELMERIO + File.separator  + getName(url);
        return new File(path).exists();
    }
}

/*
 * Static file operations that report failure through a boolean result, or by doing nothing,
 * instead of by throwing: a recursive delete, a buffered copy, and a move that renames or else
 * copies and deletes.
 */
package de.seltatec.android.core.utils.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities for storage.
 * 
 */
public class FileUtils {

	/**
	 * Deletes a directory together with everything below it.
	 */
	public static void deleteRecursively(File directory) {
		File[] files = directory.listFiles();

		// listFiles returns null when the path is not a readable directory, and then nothing is
		// deleted, not even the path itself. Children go first because a directory must be empty
		// before it can be deleted.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteRecursively(files[i]);
				} else {
					files[i].delete();
				}
			}

			directory.delete();
		}
	}
	
	public static boolean copyFile(File src, File dst) {
	   try {
		      FileInputStream in = new FileInputStream(src);
		      try {
		         FileOutputStream out = new FileOutputStream(dst);
		         try {
		            // Transfer bytes from in to out
		            byte[] buf = new byte[512*1024];
		            int len;
		            while ((len = in.read(buf)) != -1) {
		               out.write(buf, 0, len);
		            }
		            return true;
		         } finally {
		            // The close runs even after the return above; an IOException from close also
		            // makes the result false.
		            out.close();
		         }
		      } finally {
		         in.close();
		      }
		   } catch (IOException e) {
			   return false;
		  }  
	}
	
	/**
	 * Moves a file, falling back to copy and delete when renaming fails.
	 */
	public static boolean moveFile(final File srcFile, final File destFile) {
		boolean success = false;
		
		// An existing destination is never replaced, and the result is then false. After a copy,
		// the result is false if the source cannot be deleted, and the copy stays in place.
		if (!destFile.exists()) {
			success = srcFile.renameTo(destFile);
			if (!success) {
				success = FileUtils.copyFile(srcFile, destFile);
				
				if (success) {
					success &= srcFile.delete();
				}
			}
		}
		
		return success;
	}

}

/*
 * Turns a byte count into a short text with exactly two decimals and a binary unit, using the
 * largest unit whose threshold the count reaches. For example, 1536 gives 1.50 KB and 3221225472
 * gives 3.00 GB; the separators follow the default locale.
 */
package de.seltatec.android.core.utils.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formatting helpers.
 */
public class FormatUtils {

	public static String formatSize(long size) {
        NumberFormat f = new DecimalFormat();
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(2);
        String size_str = "";
        try{
            // Below 1024 the raw count is still printed with two decimals, e.g. 512 gives 512.00
            // Byte(s).
            if (size < 1024) {
                size_str = f.format(size) + " Byte(s)";
            } else if (size < 1024 * 1024) {
                size_str = f.format((double)size / 1024) + " KB";
            } else if (size < 1024 *1024 * 1024) {
                size_str = f.format((double)size / (1024*1024) ) + " MB";
            } else if (size < 1024L*1024*1024*1024) {
                size_str = f.format((double)size / (1024*1024*1024)) + " GB";
            } else {
                size_str = f.format((double)size / (1024L*1024*1024*1024)) + " TB";
            }
        }catch(Exception e){
            size_str = size + " Byte(s)";
        }
        return size_str;
    }
	
}

/*
 * Turns a byte count into a label with one decimal, using powers of 1000 when si is true and 1024
 * otherwise; 1536 bytes gives "1.5 kB" or "1.5 KiB", and counts below the unit print as plain
 * bytes.
 */
package com.drabelix.kioknote.util;

public class FileSizeFormatter {

    public static String formatSize(long bytes, boolean si) {

        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }

        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");

        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}

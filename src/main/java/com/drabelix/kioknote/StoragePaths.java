/*
 * Builds two absolute folder paths under the external storage root, one for images and one for
 * backups.
 */
package com.drabelix.kioknote;

import android.os.Environment;

public class StoragePaths {
    public static final String IMAGES_PATH = Environment.getExternalStorageDirectory() + "/KiokNote/Share/Images/";
    public static final String BACKUPS_PATH = Environment.getExternalStorageDirectory() + "/KiokNote/Backups/";
}

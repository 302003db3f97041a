/*
 * Lists backup files in the background for BackupListFragment. It scans the backups directory and
 * turns each name containing ".mrb" into a NoteRecord holding a formatted date label, the file
 * name and a readable size. The records come back sorted by BackupNameComparator. The fragment
 * reference is used to get an activity for date formatting.
 */
package com.drabelix.kioknote.addpost;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.drabelix.kioknote.StoragePaths;
import com.drabelix.kioknote.data.NoteRecord;
import com.drabelix.kioknote.util.AppUtils;
import com.drabelix.kioknote.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class BackupFileLoader extends AsyncTaskLoader {

    final BackupListFragment fragment;

    BackupFileLoader(BackupListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Object loadInBackground() {
        return loadBackups();
    }


    /**
     * Returns an empty list when the directory is missing or cannot be read, since listFiles then
     * gives null.
     */
    public ArrayList loadBackups() {
        ArrayList<NoteRecord> list = new ArrayList<>();
        File file = new File(StoragePaths.BACKUPS_PATH);
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                String name = child.getName();
                String filename = name;
                if (name.contains(".mrb")) {
                    // The part before the first dot is read as a millisecond timestamp; for
                    // "123.mrb" the prefix is "123".
                    String time = name.substring(0, name.indexOf("."));
                    // If the prefix is not a number or formatting fails, the raw prefix stays as
                    // the label, so the file is still listed.
                    try {
                        time = AppUtils.formatDateWithPattern(fragment.getActivity(),
                            Long.parseLong(time), "c, yyyy-MM-dd HH:mm:ss");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NoteRecord record = new NoteRecord();
                    record.label = time;
                    // value keeps the full file name, which BackupNameComparator sorts on.
                    record.value = filename;
                    record.extra = FileSizeFormatter.formatSize(child.length(), true);

                    list.add(record);
                }
            }
            Collections.sort(list, new BackupNameComparator(this));
        }

        return list;
    }
}

/*
 * Orders backup NoteRecords by file name in reverse, case-insensitive order, for the sort in
 * BackupFileLoader.
 */
package com.drabelix.kioknote.addpost;

import com.drabelix.kioknote.data.NoteRecord;

import java.util.Comparator;

class BackupNameComparator implements Comparator<NoteRecord> {
    final BackupFileLoader fileLoader;

    BackupNameComparator(BackupFileLoader fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override
    public int compare(NoteRecord lhs, NoteRecord rhs) {
        return compareNames(lhs, rhs);
    }

    public int compareNames(NoteRecord object1, NoteRecord object2)
    {
        // The arguments are swapped to get descending order: "b.mrb" sorts before "a.mrb", and
        // names differing only in case compare as 0.
        return object2.value.compareToIgnoreCase(object1.value); //descending
    }
}

package com.drabelix.kioknote.addpost;

import com.drabelix.kioknote.data.NoteRecord;

import java.util.Comparator;

class BackupNameComparator implements Comparator {
    final BackupFileLoader fileLoader;

    BackupNameComparator(BackupFileLoader fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNames((NoteRecord) lhs, (NoteRecord) rhs);
    }

    public int compareNames(NoteRecord object1, NoteRecord object2)
    {
        // The arguments are swapped to give a descending, case-insensitive order.
        return object2.value.compareToIgnoreCase(object1.value); //descending
    }
}

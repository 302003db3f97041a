package com.drabelix.kioknote.data;

import android.net.Uri;

/**
 * Defines the authority so that other classes can build the content URI.
 */
public class ProviderContract {
    public static final String authority = KiokNoteProvider.class.getName();

    public static final Uri contentUri = Uri.parse("content://" + authority);
}

package com.drabelix.kioknote.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ShareIntentFactory {

    /**
     * A send intent with the text and the PNG file at path.
     */
    public static Intent createShareIntent(String text, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }
}

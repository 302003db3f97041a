/*
 * Dialog button listener that only cancels the dialog it belongs to; LocationEditorFragment uses
 * it for its title prompt's Cancel button.
 */
package com.drabelix.kioknote.addpost;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final LocationEditorFragment owner;

    CancelClickListener(LocationEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

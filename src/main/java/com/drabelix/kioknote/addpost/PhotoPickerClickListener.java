/*
 * Toggles the tapped photo's selection by row id in PhotoPickerFragment's adapter. The fragment's
 * menu with the done action is shown only while at least one photo is selected. The grid is then
 * redrawn so the selection marks change.
 */
package com.drabelix.kioknote.addpost;

import android.view.View;
import android.widget.AdapterView;

class PhotoPickerClickListener implements AdapterView.OnItemClickListener {

    final PhotoPickerFragment owner;

    PhotoPickerClickListener(final PhotoPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (!owner.pickerAdapter.isSelected(id)) {
            owner.pickerAdapter.select(id);
        } else if (owner.pickerAdapter.isSelected(id)) {
            owner.pickerAdapter.deselect(id);
        }

        if (owner.pickerAdapter.getSelectedCount() > 0) {
            owner.setMenuVisibility(true);
        } else {
            owner.setMenuVisibility(false);
        }

        // Rebinds the visible cells so the new selection state is drawn.
        owner.gridView.invalidateViews();
    }
}

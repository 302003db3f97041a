package com.drabelix.kioknote.adapters;

import android.view.View;

/**
 * Records the tapped row as selected and redraws the list so that only that row shows as checked.
 */
class SingleChoiceClickListener implements View.OnClickListener {

    final SingleChoiceAdapter adapter;

    SingleChoiceClickListener(SingleChoiceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position that getView stored on the row.
        this.adapter.selectedPosition = (Integer) v.getTag();
        this.adapter.notifyDataSetChanged();
    }
}

package com.drabelix.kioknote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.drabelix.kioknote.R;
import com.drabelix.kioknote.data.NoteRecord;

import java.util.ArrayList;

/**
 * Shows NoteRecord items as a single-choice list of checked text rows and remembers one selected
 * position.
 */
public class SingleChoiceAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<NoteRecord> items;

    /**
     * Defaults to 0, so the first item is checked and returned by getSelectedPath before any
     * click. SingleChoiceClickListener writes this field.
     */
    int selectedPosition;

    public SingleChoiceAdapter(Context context, ArrayList<NoteRecord> objects) {
        super(objects);

        this.context = context;
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView checkedTextView = (CheckedTextView) convertView;
        if (checkedTextView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            checkedTextView = (CheckedTextView) inflater.inflate(
                    R.layout.list_item_single_choice, parent, false);
        }

        NoteRecord record = this.items.get(position);
        // Each row reads as the label followed by the extra in parentheses. For example, label "A"
        // with extra "B" gives "A (B)".
        checkedTextView.setText(record.label + " (" + record.extra + ")");

        checkedTextView.setChecked(position == selectedPosition);
        // The position is stored as the tag because SingleChoiceClickListener reads it back to
        // learn which row was tapped.
        checkedTextView.setTag(position);
        checkedTextView.setOnClickListener(new SingleChoiceClickListener(this));

        return checkedTextView;
    }

    public String getSelectedPath() {
        // Returns the value of the record at selectedPosition. An empty list makes this get throw
        // IndexOutOfBoundsException.
        return this.items.get(this.selectedPosition).value;
    }
}

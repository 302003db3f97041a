/*
 * Shows one page of the user tip pager: a line of text and an image drawn from a drawable
 * resource. newInstance sets both fields directly. onSaveInstanceState writes them out and
 * onCreateView reads them back after recreation, so the page keeps its content.
 */
package com.drabelix.kioknote.addpost;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelix.kioknote.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A fragment in the user tip view pager.
 */
public class UserTipFragment extends Fragment {

    private int imageResId;
    /**
     * Starts as an empty string, so the text view shows nothing if newInstance never set it.
     */
    private String text = "";

    /**
     * Creates an instance.
     */
    public static UserTipFragment newInstance(String text, int imageResId) {
        // Values live in fields, not in an arguments bundle; onSaveInstanceState keeps them for a
        // recreated instance.
        UserTipFragment f = new UserTipFragment();

        f.text = text;
        f.imageResId = imageResId;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After recreation the system builds the fragment with the no-arg constructor, so the
        // fields must be restored from the saved state.
        if (savedInstanceState != null) {
            text = savedInstanceState.getString("text");
            imageResId = savedInstanceState.getInt("image_res_id");
        }

        // A null parent means the layout_ attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_user_tip, null, false);

        final TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + imageResId);
        imageView.setImageBitmap(bitmap);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
        // These keys must match the ones onCreateView reads.
        outState.putInt("image_res_id", imageResId);
    }
}

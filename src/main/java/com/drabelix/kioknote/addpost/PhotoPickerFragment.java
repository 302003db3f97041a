/*
 * Lets the user pick photos from the device's shared image store and hands their ids back to the
 * calling activity. The loader queries MediaStore external images with all columns, highest id
 * first, and SelectablePhotoAdapter shows them in a fading grid. PhotoPickerClickListener toggles
 * selections and the menu's visibility. The done action puts the selected ids into the result
 * intent and finishes the activity.
 */
package com.drabelix.kioknote.addpost;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.SelectablePhotoAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PhotoPickerFragment extends Fragment implements LoaderManager.LoaderCallbacks{

    SelectablePhotoAdapter pickerAdapter;
    GridView gridView;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showImages(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The loader owns the cursor and closes it; the adapter only drops its reference.
        pickerAdapter.swapCursor(null);
    }

    public PhotoPickerFragment() {
        // Without this, onCreateOptionsMenu is never called and the done item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        pickerAdapter = new SelectablePhotoAdapter(getActivity(), null, 0);

        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(pickerAdapter);
        gridView = (GridView) view.findViewById(R.id.gridview_gallery);
        animationAdapter.setAbsListView(gridView);

        // Configure the item animation.
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);

        gridView.setAdapter(animationAdapter);

        // Pause image loading while the grid is flung.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        gridView.setOnScrollListener(listener);

        // The menu stays hidden until the first selection, because nothing is picked yet.
        setMenuVisibility(false);

        gridView.setOnItemClickListener(new PhotoPickerClickListener(this));

        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_gallery_selector_fragment, menu);
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        // A null projection returns every column; the sort puts the highest row id first.
        return new CursorLoader(
                getActivity(),   // Parent activity context
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,        // Table to query
                null,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                MediaStore.MediaColumns._ID + " DESC"             // Sort order
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_done) {
            Intent resultIntent = new Intent();

            // All selected ids go back as one string under "KEY_PHOTO_IDS", in the format
            // getSelectedIdsString builds. Then RESULT_OK is set and the activity closes.
            resultIntent.putExtra("KEY_PHOTO_IDS", pickerAdapter.getSelectedIdsString());
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
            return true;
        }

        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Displays the entries from the cursor.
     */
    public void showImages(Loader loader, Cursor data) {

        pickerAdapter.swapCursor(data);
        // As in the gallery, the empty view is attached after data arrives, and getView() must be
        // non-null.
        gridView.setEmptyView(getView().findViewById(R.id.empty));
    }
}

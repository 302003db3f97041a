/*
 * Shows the app's stored pictures in a fading grid, newest first. onCreateView wraps
 * PhotoCursorAdapter, pauses image loading on flings and starts a cursor loader on the picture
 * table. The loaded cursor is swapped into the adapter and swapped out again on reset. Taps go to
 * GalleryItemClickListener, which reads the adapter's rows by column index, so it depends on the
 * order of GALLERY_PROJECTION.
 */
package com.drabelix.kioknote.addpost;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.PhotoCursorAdapter;
import com.drabelix.kioknote.data.PictureColumns;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * A fragment that shows the photo from the app gallery.
 */
public class GalleryFragment extends Fragment implements LoaderManager.LoaderCallbacks{
    PhotoCursorAdapter galleryAdapter;
    private GridView gridView;

    /**
     * Column 1 holds the picture's file name, which GalleryItemClickListener reads with
     * getString(1).
     */
    private static final String[] GALLERY_PROJECTION =  new String[] {
            "picture._id",
            "picture",
            "created_date",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.gallery));

        // No cursor at first; one is swapped in when the load finishes.
        galleryAdapter = new PhotoCursorAdapter(getActivity(), null, 0);

        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(galleryAdapter);
        gridView = (GridView) view.findViewById(R.id.gridview_gallery);
        animationAdapter.setAbsListView(gridView);

        // Configure the item animation.
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);

        gridView.setAdapter(animationAdapter);

        // Pause image loading while the grid is flung.
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        gridView.setOnScrollListener(listener);
        gridView.setOnItemClickListener(new GalleryItemClickListener(this));

        // initLoader reuses the existing loader and its cursor after a configuration change.
        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the memory cache of the shared ImageLoader, which affects every screen that uses
        // it, not only this grid.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle params) {
        return new CursorLoader(
                getActivity(),   // Parent activity context
                PictureColumns.contentUri,        // Table to query
                GALLERY_PROJECTION,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                "created_date DESC"             // Sort order
        );
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {

        showImages(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // swapCursor does not close the old cursor; the loader owns it and closes it.
        galleryAdapter.swapCursor(null);
    }

    /**
     * Displays the entries from the cursor.
     */
    public void showImages(Loader loader, Cursor data) {

        galleryAdapter.swapCursor(data);
        // The empty view is attached only once a result arrives. getView() must be non-null here,
        // which holds while the fragment's view exists.
        gridView.setEmptyView(getView().findViewById(R.id.empty));
    }
}

/*
 * Shows posts newest first in a list with sticky headers and lets the host filter them by text and
 * by favorites. Searches and filters never query directly: they set state and restart loader 0,
 * whose onCreateLoader builds the SQL selection from the args bundle and the favoritesOnly flag.
 * Results arrive as PostCursorWrapper objects, whose bundle tells showCursor whether to show the
 * no-results view or the empty view. The floating add button starts hidden and appears after a
 * load completes.
 */
package com.drabelix.kioknote.addpost;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.PostCursorAdapter;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.util.AppUtils;
import com.melnykov.fab.FloatingActionButton;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PostListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public static final String TAG = PostListFragment.class.getSimpleName();

    /**
     * The columns are table-qualified, matching the post. prefix used in the search selection.
     */
    private static final String[] COLUMNS = new String[]{
        "post._id",
        "post.title",
        "post.text",
        "post.created_date",
        "post.coord_lat",
        "post.coord_long",
        "post.address"
    };

    private PostCursorAdapter adapter;

    private FloatingActionButton fab;

    private StickyListHeadersListView listView;

    /**
     * Read only in onCreateLoader, so a change takes effect at the next loader restart;
     * setFavoritesOnly alone does not reload.
     */
    private boolean favoritesOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.home));

        // Starts with no cursor; the loader supplies one later through swapCursor.
        adapter = new PostCursorAdapter(getActivity(), null, 0);
        com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview_post);
        // The adapters are chained cursor adapter, then fade-in animation, then sticky-header
        // decorator, and only the outermost one is set on the list.
        com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator headersAdapter = new com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator(animAdapter);
        headersAdapter.setStickyListHeadersListView(listView);
        listView.setAdapter(headersAdapter);
        listView.setOnItemClickListener(new PostItemClickListener(this));

        assert animAdapter.getViewAnimator() != null;
        // Both animating layers get the same 500 ms initial delay.
        animAdapter.getViewAnimator().setInitialDelayMillis(500);
        assert headersAdapter.getViewAnimator() != null;
        headersAdapter.getViewAnimator().setInitialDelayMillis(500);


        //float action button
        fab = (FloatingActionButton) rootView.findViewById(R.id.add_post);
        // Hidden without animation until showCursor reveals it once posts are loaded.
        fab.hide(false);
        fab.setOnClickListener(new CreatePostClickListener(this));

        //give the fab a circular outline
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider outlineProvider = new FabOutlineProvider(this);
            fab.setOutlineProvider(outlineProvider);
        }

        // A loader kept from before recreation is joined again, with its search.
        getLoaderManager().initLoader(0, null, this);

        return rootView;
    }

    public void setFabVisible(boolean visible) {
        // Sets visibility directly, unlike the animated show used in showCursor.
        fab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: //from the post editor
                if (resultCode == Activity.RESULT_OK) {
                    // Reloads with null args, so a search active before opening the editor is
                    // dropped, while favoritesOnly is kept.
                    getLoaderManager().restartLoader(0, null, this);
                }
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String searchText = null;
        String[] selectionArgs = null;
        if (args != null) {
            searchText = args.getString("selection");
            selectionArgs = args.getStringArray("selectionArgs");
        }

        if (favoritesOnly) {
            // With favorites on and no search, the selection is "favorite IS 1". With a search, it
            // is the title, text and address clause followed by " AND favorite IS 1"; that clause
            // is parenthesised so its ORs do not absorb the AND.
            searchText = TextUtils.isEmpty(searchText) ?
                "favorite IS 1" :
                searchText + " AND favorite IS 1";
        }

        // args is handed on so the cursor wrapper can report whether this load was a search.
        return new PostCursorLoader(this, getActivity(), PostColumns.contentUri,
            COLUMNS, searchText, selectionArgs, "created_date DESC", args);
    }

    public void updateEmptyView(boolean isSearching) {
        View emptyView = getView().findViewById(R.id.empty);
        View noResultsView = getView().findViewById(R.id.no_results);
        // Both views are hidden first, so only the one set as the list's empty view can appear.
        emptyView.setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);
        listView.setEmptyView(isSearching ? noResultsView : emptyView);
    }

    public void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    public void filterPosts(boolean favoritesOnly, String text) {
        this.favoritesOnly = favoritesOnly;
        searchPosts(text);
    }

    public void searchPosts(String searchText) {
        Bundle args = null;
        // Empty or null text clears the search by restarting with null args. For "tea" the pattern
        // is "%tea%", bound three times so the text can match anywhere in the title, text or
        // address. The user's text goes only into bound arguments, never into the SQL string.
        if (!TextUtils.isEmpty(searchText)) {
            args = new Bundle();
            String pattern = "%" + searchText + "%";
            searchText = "(post.title LIKE ?" +
                " OR post.text LIKE ?" +
                " OR post.address LIKE ?)";
            args.putString("selection", searchText);
            args.putStringArray("selectionArgs", new String[]{pattern, pattern, pattern});
        }
        getLoaderManager().restartLoader(0, args, this);
    }

    public void showCursor(Loader loader, Cursor data) {
        PostCursorWrapper cursor = (PostCursorWrapper) data;
        if (AppUtils.isDebuggable(getActivity())) {
            Log.d(TAG, "Cursor Count: " + data.getCount());
        }
        // A non-null bundle means the load came from a search, so an empty result shows no-results
        // rather than the empty-list view.
        updateEmptyView(cursor.getExtras() != null);

        adapter.swapCursor(data);
        if (fab != null) {
            fab.show();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Removes the cursor so the adapter no longer uses one the loader is releasing.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }
}

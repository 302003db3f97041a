/*
 * Shows the available backups as a single-choice list and reports the chosen file name to its
 * host. On view creation it wraps a SingleChoiceAdapter in a fade-in animation adapter and starts
 * a BackupFileLoader. When loading finishes, the adapter is refilled and the options menu rebuilt,
 * so the restore action is enabled only while at least one backup is listed.
 */
package com.drabelix.kioknote.addpost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.SingleChoiceAdapter;

import java.util.ArrayList;

public class BackupListFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    private ListView listView;

    private SingleChoiceAdapter adapter;

    private int loaderId = 0;


    public BackupListFragment() {
        // Needed so the restore menu from onCreateOptionsMenu is added for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_restore_backup, container,
            false);

        listView = (ListView) rootView.findViewById(R.id.listview);

        adapter = new SingleChoiceAdapter(getActivity(), new ArrayList<>());

        com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter animAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);
        assert animAdapter.getViewAnimator() != null;
        // Delays the first fade-in of list rows by 500 ms.
        animAdapter.getViewAnimator().setInitialDelayMillis(500);

        // A fresh start uses initLoader, which reuses an existing loader; after recreation
        // restartLoader discards any old loader so the directory is rescanned. forceLoad is needed
        // either way, since this AsyncTaskLoader does not begin loading on its own when started.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(loaderId, null, this).forceLoad();
        } else {
            getLoaderManager().restartLoader(loaderId, null, this).forceLoad();
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_restore_backup_activity, menu);

        MenuItem menuItem = menu.findItem(R.id.action_restore_backup);
        // Stays disabled while the list is empty, and also when the menu is built before
        // onCreateView has created the adapter.
        menuItem.setEnabled(adapter != null && !adapter.isEmpty());
    }

    public String getSelectedFileName() {
        // Precondition: call only after onCreateView, since the adapter is created there.
        return adapter.getSelectedPath();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new BackupFileLoader(this, getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showBackups(loader, (ArrayList) data);
    }

    public void showBackups(Loader loader, ArrayList data) {
        // The empty view is attached only once data arrives, so it is not shown while loading.
        listView.setEmptyView(getView().findViewById(R.id.empty));
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
        // Rebuilds the menu so onCreateOptionsMenu re-checks whether restore is enabled for the
        // new list.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.clear();
    }
}

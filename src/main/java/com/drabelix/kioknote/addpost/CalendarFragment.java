/*
 * Shows a month calendar above a sliding list of the posts for the chosen day. onCreateView builds
 * the views, embeds a CaldroidFragment for the current month and starts a loader over every post,
 * newest first. When the cursor arrives, showPosts groups posts into postsByDate by "MMddyyyy" day
 * key, paints each day that has posts and lists the selected day's posts.
 * CalendarDateSelectListener then reads and changes the package-private fields, so they must be
 * set up in onCreateView before any callback. The selected date survives recreation through the
 * saved instance state.
 */
package com.drabelix.kioknote.addpost;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelix.kioknote.R;
import com.drabelix.kioknote.adapters.CalendarEvent;
import com.drabelix.kioknote.adapters.CalendarListAdapter;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.util.AppUtils;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.roomorama.caldroid.CaldroidFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * A calendar view showing all of the posts based on date.
 */
public class CalendarFragment extends Fragment implements LoaderManager.LoaderCallbacks{
    public static final String TAG = CalendarFragment.class.getSimpleName();
    ListView postList;
    TextView dateText;
    CaldroidFragment calendarView;
    /**
     * Maps a day key to that day's posts in cursor order, newest first; only showPosts fills it.
     */
    HashMap<String, ArrayList<CalendarEvent>> postsByDate;
    Date today = null;
    Date selectedDate = null;
    CalendarListAdapter postAdapter;
    /**
     * A color resource id; getDrawable turns it into a plain color drawable for the day cell.
     */
    int selectedColor = R.color.caldroid_holo_blue_dark;

    /**
     * showPosts reads by index, so the order must stay id, title, text, created date (a long).
     */
    private static final String[] PROJECTION = new String[] {
            "post._id",
            "post.title",
            "post.text",
            "post.created_date"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.calendar));

        postsByDate = new HashMap<>();

        today = new Date();
        dateText = (TextView) view.findViewById(R.id.date_textview);
        dateText.setText(AppUtils.formatDate(getActivity(), today.getTime()));
        // Today is the default selection; saved state overrides it after recreation.
        selectedDate = today;

        postList = (ListView) view.findViewById(R.id.listview_post);

        final ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        final View dragView = view.findViewById(R.id.dragview);

        final SlidingUpPanelLayout slidingPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        slidingPanelLayout.setDragView(dragView);
        slidingPanelLayout.setEnableDragViewTouchEvents(true);
        slidingPanelLayout.setPanelSlideListener(new SlidingPanelListener(this, arrow));

        postAdapter = new CalendarListAdapter(getActivity(), new ArrayList<CalendarEvent>());

        final AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(postAdapter);
        animationAdapter.setAbsListView(postList);

        // Assign the adapter after assigning its animation reference to the ListView
        postList.setAdapter(animationAdapter);

        postList.setOnItemClickListener(new PostItemClickListener(this));

        // Configure the item animation.
        assert animationAdapter.getViewAnimator() != null;
        animationAdapter.getViewAnimator().setInitialDelayMillis(500);

        calendarView = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; March, stored as 2, is passed
        // as 3.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        calendarView.setArguments(args);
        calendarView.setCaldroidListener(new CalendarDateSelectListener(this));
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.calendar, calendarView);
        // The transaction is queued, not run at once.
        t.commit();

        // initLoader hands back an existing loader's data if there is one; after recreation
        // restartLoader drops the old loader and runs a fresh query.
        if (savedInstanceState == null) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            selectedDate = (Date)savedInstanceState.getSerializable("key_selected_date");
            getLoaderManager().restartLoader(0, null, this);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A Date is Serializable, and the same key is read back in onCreateView.
        outState.putSerializable("key_selected_date", selectedDate);
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {

        // With no selection every post is loaded, newest created_date first.
        return new CursorLoader(
                getActivity(),   // Parent activity context
                PostColumns.contentUri,        // Table to query
                PROJECTION,     // Projection to return
                null,            // No selection clause
                null,            // No selection arguments
                "created_date DESC"             // Sort order
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        showPosts(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Empties the list when the cursor goes away; postsByDate is left as it is.
        postAdapter.clear();
    }

    /**
     * Displays the entries from the cursor.
     */
    public void showPosts(Loader loader, Cursor cursor) {

        if (AppUtils.isDebuggable(getActivity())) {
            Log.d(TAG, "Cursor Count: " + cursor.getCount());
        }

        String todayStr = AppUtils.formatDateWithPattern(getActivity(), today.getTime(), "MMddyyyy");
        // Cleared so each load rebuilds the map from the cursor instead of adding duplicates.
        postsByDate.clear();

        // The loader hands the same cursor over again when the screen comes back, so reading
        // starts before the first row each time.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long postId = cursor.getLong(0);
            String title = cursor.getString(1);
            String text = cursor.getString(2);
            long timestamp = cursor.getLong(3);
            Date date = AppUtils.toDate(timestamp);
            String dateStr = AppUtils.formatDateWithPattern(getActivity(), timestamp, "MMddyyyy");

            // Days are compared as key strings. Today's posts get a red border, and any other day
            // with posts gets sky blue.
            if (todayStr.compareTo(dateStr) == 0) {
                calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(getActivity(), R.drawable.red_border), date);
            } else {
                calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(getActivity(), R.color.caldroid_sky_blue), date);
            }

            ArrayList<CalendarEvent> postEvents = postsByDate.get(dateStr);

            // The first post of a day creates its list; later posts are appended and the put
            // stores the same list again.
            if (postEvents == null) {
                postEvents = new ArrayList<>();
            }

            postEvents.add(new CalendarEvent(postId, title, text, timestamp));
            postsByDate.put(dateStr, postEvents);
        }

        // Painted after the loop so the selection color overrides the post background on that day,
        // and the list is refilled for that day.
        if (selectedDate != null) {
            String selectedDateStr = AppUtils.formatDateWithPattern(getActivity(), selectedDate.getTime(), "MMddyyyy");
            calendarView.setBackgroundDrawableForDate(ContextCompat.getDrawable(getActivity(), selectedColor), selectedDate);

            ArrayList<CalendarEvent> postList = postsByDate.get(selectedDateStr);
            postAdapter.clear();
            if (postList != null) {
                postAdapter.addAll(postList);
            }
            postAdapter.notifyDataSetChanged();
        }

        // One redraw after every background is set.
        calendarView.refreshView();
    }
}

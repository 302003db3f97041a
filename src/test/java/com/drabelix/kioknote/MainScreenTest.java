/*
 * Drives the main screen end to end under Robolectric: first-run tips and drawer navigation, the
 * post list and its rows, search, and the favourites star. The static helpers share one
 * ActivityController in launched, so launch must run before rotate, and rotate or recreate act on
 * whichever activity was launched last. Posts are seeded through TestSupport.post, and an activity
 * launched afterwards shows them. row, text, list and content read the screen straight from the
 * adapter and fragment manager, without scrolling or layout. SettingsTest and RulesTest reuse
 * these helpers.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static com.drabelix.kioknote.TestSupport.picture;
import static com.drabelix.kioknote.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.UserTipActivity;
import com.drabelix.kioknote.addpost.CalendarFragment;
import com.drabelix.kioknote.addpost.GalleryFragment;
import com.drabelix.kioknote.addpost.PostMapFragment;
import com.drabelix.kioknote.addpost.PostListFragment;
import com.drabelix.kioknote.addpost.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.GregorianCalendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The start, the post list, search and the favourites filter. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The minute is always 30, so hour 14 shows as "at 02:30 PM" with a 12-hour clock and "at
     * 14:30" with a 24-hour one.
     */
    static long time(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month, day, hour, 30).getTimeInMillis();
    }

    /**
     * Held in a static field so rotate can change the configuration of the same activity later and
     * recreate can rebuild it.
     */
    static ActivityController<MainActivity> launched;

    /**
     * setup runs create, start and resume. The idle call then runs any work those steps queued
     * before the activity is handed back.
     */
    static MainActivity launch() throws Exception {
        launched = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        return launched.get();
    }

    /** Turns the phone that shows the last launched activity a quarter round. */
    static MainActivity rotate() throws Exception {
        // Flips between portrait and landscape based on the current orientation, so two calls in a
        // row return to the starting orientation. configurationChange rebuilds the activity, so
        // callers must use the returned instance and not the old one.
        boolean land = launched.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
        launched.configurationChange();
        TestSupport.idle();
        return launched.get();
    }

    static StickyListHeadersListView list(MainActivity activity) {
        return (StickyListHeadersListView) activity.findViewById(R.id.listview_post);
    }

    /**
     * Builds a new row from the adapter with no view to recycle, parented to the wrapped ListView,
     * so any position can be checked without it being on screen.
     */
    static View row(MainActivity activity, int position) {
        StickyListHeadersListView list = list(activity);
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns whichever fragment currently fills the main container. Drawer clicks replace it.
     */
    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void firstRunShowsTipsAndDrawerOpensEachScreen() throws Exception {
        // No notFirstRun call here, so the first_run preference is unset and launching starts
        // UserTipActivity.
        MainActivity activity = launch();
        assertTrue(content(activity) instanceof PostListFragment);

        Intent tips = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserTipActivity.class.getName(), tips.getComponent().getClassName());
        ActivityController<UserTipActivity> tipController = Robolectric.buildActivity(UserTipActivity.class, tips).setup();
        // The tips pager holds three pages. After recreate, the first page must still show the
        // tip_write text and an image.
        assertEquals(3, ((ViewPager) tipController.get().findViewById(R.id.pager)).getAdapter().getCount());
        // A recreated tip keeps its text and picture.
        UserTipActivity tipActivity = tipController.recreate().get();
        assertEquals(context().getString(R.string.tip_write), ((TextView) tipActivity.findViewById(R.id.text)).getText().toString());
        assertTrue(((ImageView) tipActivity.findViewById(R.id.image)).getDrawable() != null);
        // The preference is already false by this point, so the tips are shown once per install.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("first_run", true));
        tipActivity.findViewById(R.id.startButton).performClick();
        assertTrue(tipActivity.isFinishing());

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(5, drawer.getCount());
        Class<?>[] screens = {GalleryFragment.class, PostMapFragment.class, CalendarFragment.class,
                SettingsFragment.class, PostListFragment.class};
        // The drawer is clicked through rows 1 to 4 and then back to 0, so each screen is checked
        // and the loop ends on the post list.
        int[] positions = {1, 2, 3, 4, 0};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, positions[i], positions[i]);
            TestSupport.idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content(activity)));
        }
        // The post list is registered under the tag POST_FRAGMENT. A second launch must start no
        // activity, because first_run is now false.
        assertSame(content(activity), activity.getSupportFragmentManager().findFragmentByTag("POST_FRAGMENT"));
        // A second run does not show the tips again.
        assertEquals(null, shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void listShowsPostsNewestFirstWithMonthHeadersPhotosVoicesAndPlace() throws Exception {
        // Marks the first run as done so the tips intent does not get in the way.
        TestSupport.notFirstRun();
        launch();
        // With no posts, both the empty view and the add button show, and they must still show
        // after a rotation.
        MainActivity empty = rotate();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.add_post).getVisibility());

        // The first post carries one picture and two voice files but only one [voice:1] tag. The
        // voice count row therefore has to come from the files.
        String photo = picture("a.png", Color.RED);
        post("Walk", "Nice day\n\n[img:0]\n[voice:1] end", time(2026, Calendar.JANUARY, 15, 9), "Park",
                1, 2, false, new String[]{photo}, new String[]{"1.m4a", "2.m4a"});
        post("Later", "Plain", time(2026, Calendar.MARCH, 3, 14));
        // A fresh launch picks up the posts written since the last one.
        launch();
        assertEquals(2, list(rotate()).getAdapter().getCount());
        // A recreated screen, restored after the system reclaimed it, say, shows the same rows.
        MainActivity activity = launched.recreate().get();
        // Lets the recreated activity finish loading before its list is read.
        TestSupport.idle();
        StickyListHeadersListView list = list(activity);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        // Row 0 is the later post, because the list is newest first. It has no address, picture or
        // voice, so only the time shows.
        View newest = row(activity, 0);
        assertEquals("Later", text(newest, R.id.list_item_title_textview));
        assertEquals(View.GONE, newest.findViewById(R.id.photoslider).getVisibility());
        assertEquals(View.GONE, newest.findViewById(R.id.list_item_voice_count).getVisibility());
        assertEquals("at 02:30 PM", text(newest, R.id.list_item_location_textview));

        // The tags and their line breaks drop out of "Nice day\n\n[img:0]\n[voice:1] end", leaving
        // "Nice day end".
        View walk = row(activity, 1);
        assertEquals("Nice day end", text(walk, R.id.list_item_text_textview));
        assertEquals("01/15/2026", text(walk, R.id.list_item_date_textview));
        assertEquals("Park at 09:30 AM", text(walk, R.id.list_item_location_textview));
        assertEquals("2 voice notes", text(walk, R.id.list_item_voice_count));
        assertEquals(View.VISIBLE, walk.findViewById(R.id.photoslider).getVisibility());

        // The two posts fall in different months, so their header ids differ. The header for row 1
        // reads as month and year.
        assertTrue(list.getAdapter().getHeaderId(0) != list.getAdapter().getHeaderId(1));
        View header = list.getAdapter().getHeaderView(1, null, list.getWrappedList());
        assertEquals("January 2026", text(header, R.id.list_item_text_textview));
    }

    @Test
    public void searchMatchesTitleTextOrAddressAndShowsNoResults() throws Exception {
        // The cases check the address ("park" in "Central Park"), the text with different case
        // ("MILK") and a part of the title ("shop").
        TestSupport.notFirstRun();
        post("Walk", "trees", time(2026, Calendar.JANUARY, 15, 9), "Central Park", 1, 2, false, new String[0], new String[0]);
        post("Shopping", "milk", time(2026, Calendar.JANUARY, 16, 9));
        MainActivity activity = launch();
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();

        String[][] cases = {{"park", "Walk"}, {"MILK", "Shopping"}, {"shop", "Shopping"}};
        for (String[] c : cases) {
            search.setQuery(c[0], false);
            TestSupport.idle();
            assertEquals(c[0], 1, list(activity).getAdapter().getCount());
            assertEquals(c[1], text(row(activity, 0), R.id.list_item_title_textview));
        }

        // With posts present but no match, the no_results view shows and the empty view stays
        // gone. The two states are kept apart.
        search.setQuery("nothing like this", false);
        TestSupport.idle();
        assertEquals(0, list(activity).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_results).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void starShowsOnlyFavoritesAndKeepsTheSearch() throws Exception {
        TestSupport.notFirstRun();
        // Two of the three posts are marked favourite.
        post("Loved walk", "a", time(2026, Calendar.JANUARY, 15, 9), null, 0, 0, true, new String[0], new String[0]);
        post("Other walk", "b", time(2026, Calendar.JANUARY, 16, 9));
        post("Loved song", "c", time(2026, Calendar.JANUARY, 17, 9), null, 0, 0, true, new String[0], new String[0]);
        MainActivity activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(3, list(activity).getAdapter().getCount());

        // The star acts as a toggle, so this first press turns the filter on.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorites, 0);
        TestSupport.idle();
        // The filter must survive rotation: two favourites remain.
        activity = rotate();
        assertEquals(2, list(activity).getAdapter().getCount());

        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("walk", false);
        TestSupport.idle();
        // The search narrows the favourites to "Loved walk", because "Loved song" lacks the word.
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Loved walk", text(row(activity, 0), R.id.list_item_title_textview));

        // A second press turns the star off, but the search stays: both walks match again.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorites, 0);
        TestSupport.idle();
        assertEquals(2, list(activity).getAdapter().getCount());
    }
}

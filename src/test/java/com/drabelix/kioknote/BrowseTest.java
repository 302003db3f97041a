/*
 * Exercises the gallery, map and calendar screens of MainActivity under Robolectric with native
 * graphics, so real bitmaps can be drawn and read pixel by pixel. Each test inserts posts through
 * TestSupport and launches the main screen. It reaches a screen through show, which taps a drawer
 * row and returns the fragment then placed in fragment_main. The static helpers show,
 * assertThumbnails, shows and color check what the screens display, and BackupTest also calls
 * show.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static com.drabelix.kioknote.TestSupport.picture;
import static com.drabelix.kioknote.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.PostDetailActivity;
import com.drabelix.kioknote.data.PostColumns;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The gallery, the map and the calendar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    @Before
    public void setUp() {
        TestSupport.notFirstRun();
    }

    /**
     * The row's position doubles as its id and no view is passed; positions follow MainActivity's
     * drawer: 1 gallery, 2 map, 3 calendar, 4 settings.
     */
    static Fragment show(MainActivity activity, int position) throws Exception {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        TestSupport.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void galleryShowsThePhotosOfAllPostsNewestFirstAndOpensTheViewer() throws Exception {
        // Three photos over two posts; new1.png is 1600×1200, so the thumbnail check covers a
        // photo much larger than a cell.
        post("Old", "a", 1000L, null, 0, 0, false, new String[]{picture("old.png", Color.RED)}, new String[0]);
        post("New", "b", 2000L, null, 0, 0, false,
                new String[]{picture("new1.png", Color.BLUE, 1600, 1200), picture("new2.png", Color.GREEN)}, new String[0]);
        MainActivity activity = MainScreenTest.launch();
        Fragment gallery = show(activity, 1);
        assertEquals(context().getString(R.string.gallery), activity.getSupportActionBar().getTitle());
        GridView grid = (GridView) gallery.getView().findViewById(R.id.gridview_gallery);
        // The grid is newest first, so the older post's photo is last, at index 2; cursor column 1
        // holds its file name.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("old.png", ((Cursor) grid.getAdapter().getItem(2)).getString(1));
        // Thumbnails may arrive after layout, so the test waits for all three cells and the first
        // image before it checks sizes.
        TestSupport.waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
        TestSupport.settle();
        assertThumbnails(grid);

        // Tapping cell 2 must open the viewer on old.png as a file URL under the Pictures folder.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, grid.getAdapter().getItemId(2));
        DetailTest.assertViewerShows(shadowOf(activity).getNextStartedActivity(),
                "file:///" + context().getExternalFilesDir("Pictures") + File.separator + "old.png");
    }

    @Test
    public void mapShowsOneMarkerPerPlaceAndClustersPostsSharingOne() throws Exception {
        // Pier and Boat share Harbour at (10, 20), Hill sits alone at (-30, 40), and Home has no
        // place, so two markers are expected.
        post("Pier", "a", 1000L, "Harbour", 10, 20, false, new String[]{picture("pier.png", Color.RED)}, new String[0]);
        post("Boat", "b", 2000L, "Harbour", 10, 20, false, new String[]{picture("boat.png", Color.BLUE)}, new String[0]);
        post("Hill", "c", 3000L, "Hilltop", -30, 40, false, new String[0], new String[0]);
        post("Home", "d", 4000L);
        MainActivity activity = MainScreenTest.launch();
        Fragment map = show(activity, 2);
        assertEquals(context().getString(R.string.map), activity.getSupportActionBar().getTitle());
        SupportMapFragment mapFragment = (SupportMapFragment) map.getChildFragmentManager().findFragmentById(R.id.map);
        TestSupport.waitFor(() -> mapFragment.getMap().getMarkers().size() == 2);
        List<Marker> markers = mapFragment.getMap().getMarkers();
        assertEquals(2, markers.size());
        // Marker order is not relied on: the one at latitude 10 is the cluster.
        Marker cluster = markers.get(0).getPosition().latitude == 10 ? markers.get(0) : markers.get(1);
        Marker single = markers.get(0) == cluster ? markers.get(1) : markers.get(0);
        // A cluster marker has no title; a single post's marker carries its post title and an
        // icon.
        assertNull(cluster.getTitle());
        // Both photos show in the cluster's stack.
        assertTrue(shows(cluster.getIconBitmap(), Color.RED));
        assertTrue(shows(cluster.getIconBitmap(), Color.BLUE));
        assertEquals("Hill", single.getTitle());
        assertEquals(-30, single.getPosition().latitude, 0);
        assertEquals(40, single.getPosition().longitude, 0);
        assertNotNull(single.getIconBitmap());

        // A changed post moves its marker, and no post is drawn twice.
        ContentValues values = new ContentValues();
        values.put("title", "Summit");
        context().getContentResolver().update(PostColumns.contentUri, values, "title=?", new String[]{"Hill"});
        // Waits for marker index 1 to take the new title; the count check after it shows the old
        // marker was not kept alongside.
        TestSupport.waitFor(() -> "Summit".equals(mapFragment.getMap().getMarkers().get(1).getTitle()));
        assertEquals(2, mapFragment.getMap().getMarkers().size());
    }

    @Test
    public void calendarMarksDaysWithPostsAndListsTheTappedDay() throws Exception {
        // other is another day of this month: the 1st, or the 2nd when today is the 1st.
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // Two posts today and one on other; the calendar starts on today.
        post("Morning", "a", today.getTimeInMillis() - 1000);
        post("Evening", "b", today.getTimeInMillis());
        long otherId = post("Earlier", "c", other.getTimeInMillis());
        MainActivity activity = MainScreenTest.launch();
        Fragment calendar = show(activity, 3);
        assertEquals(context().getString(R.string.calendar), activity.getSupportActionBar().getTitle());
        CaldroidFragment caldroid = (CaldroidFragment) calendar.getFragmentManager().findFragmentById(R.id.calendar);
        Map<hirondelle.date4j.DateTime, Drawable> backgrounds = caldroid.getBackgroundForDateTimeMap();
        // A day with posts is sky blue, while the selected day, today at first, is dark blue.
        assertEquals(context().getColor(R.color.caldroid_sky_blue), color(backgrounds, other.getTime()));
        assertEquals(context().getColor(R.color.caldroid_holo_blue_dark), color(backgrounds, today.getTime()));
        ListView list = (ListView) calendar.getView().findViewById(R.id.listview_post);
        // The list starts with today's two posts.
        assertEquals(2, list.getAdapter().getCount());

        // The listener is called directly with no view, as a tap on other would call it.
        caldroid.getCaldroidListener().onSelectDate(other.getTime(), null);
        assertEquals(1, list.getAdapter().getCount());
        // Leaving the app and coming back keeps the list.
        MainScreenTest.launched.pause().stop().restart().start().resume();
        TestSupport.idle();
        assertEquals(1, list.getAdapter().getCount());
        // other is now the selected day, shown dark blue.
        assertEquals(context().getColor(R.color.caldroid_holo_blue_dark), color(backgrounds, other.getTime()));
        // Today keeps its border, on a shaded background as it has posts.
        assertFalse(backgrounds.get(CalendarHelper.convertDateToDateTime(today.getTime())) instanceof ColorDrawable);

        // The one row opens PostDetailActivity with the id of the post on other as the "id" extra.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(otherId, detail.getLongExtra("id", -1));
    }

    /** Each cell of a photo grid is thumbnail-sized, whatever the photo's size. */
    static void assertThumbnails(GridView grid) {
        int size = context().getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(size, grid.getChildAt(i).getHeight());
        }
    }

    /**
     * True on any pixel exactly equal to color, so a single unblended pixel of a photo is enough,
     * while blended edges never match.
     */
    static boolean shows(Bitmap icon, int color) {
        for (int x = 0; x < icon.getWidth(); x++) {
            for (int y = 0; y < icon.getHeight(); y++) {
                if (icon.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Days are keyed by date4j DateTime through CalendarHelper; the test fails unless the
     * background is a plain ColorDrawable, and returns that drawable's color.
     */
    static int color(Map<hirondelle.date4j.DateTime, Drawable> backgrounds, Date date) {
        Drawable drawable = backgrounds.get(CalendarHelper.convertDateToDateTime(date));
        assertTrue(drawable instanceof ColorDrawable);
        return ((ColorDrawable) drawable).getColor();
    }
}

/*
 * Drives the settings screen, the about screen and premium through real preference rows. click and
 * preference find a row by its key in the settings ListView, and summary reads what that row
 * shows. The tests open settings at drawer position 4 through BrowseTest.show and open posts
 * through DetailTest. The tests check effects in the window, in the list rows and in a reopened
 * post. Every test starts with first_run marked done, so the tips never start on their own.
 */
package com.drabelix.kioknote;

import static com.drabelix.kioknote.TestSupport.context;
import static com.drabelix.kioknote.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabelix.kioknote.activity.AboutActivity;
import com.drabelix.kioknote.activity.MainActivity;
import com.drabelix.kioknote.activity.PostDetailActivity;
import com.drabelix.kioknote.activity.UserTipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The settings, the about screen and premium. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Without this, launching MainActivity would start the tips and take the next started activity
     * each test checks.
     */
    @Before
    public void setUp() {
        TestSupport.notFirstRun();
    }

    /** Clicks the preference with this key in the settings list, as a tap would. */
    static void click(Fragment settings, String key) {
        // Throws an AssertionError naming the key if no row has it. This covers a misspelt key as
        // well as a missing preference.
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // Goes through the list's item click with a real row view, so the preference
                // reacts as it would to a tap.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    static Preference preference(Fragment settings, String key) {
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return (Preference) item;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * String.valueOf turns a null summary into "null" instead of throwing.
     */
    static String summary(Fragment settings, String key) {
        return String.valueOf(preference(settings, key).getSummary());
    }

    @Test
    public void displaySettingsChangeTheWindowAndWhatTheListShows() throws Exception {
        // The post's time is 14:30, which shows which clock format the list row uses.
        post("Later", "Plain", MainScreenTest.time(2026, Calendar.MARCH, 3, 14));
        MainActivity activity = MainScreenTest.launch();
        // Drawer position 4 opens settings, and the toolbar title changes to match.
        Fragment settings = BrowseTest.show(activity, 4);
        assertEquals(context().getString(R.string.settings), activity.getSupportActionBar().getTitle());

        click(settings, "display_full_screen");
        // Advances the main looper by 600 ms so that work posted within that time runs before the
        // window flags are read.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The summary shows a sample time in the current format: "1:00 PM" before the switch and
        // "13:00" after it.
        assertEquals("1:00 PM", summary(settings, "display_24_time_format"));
        click(settings, "display_24_time_format");
        assertEquals("13:00", summary(settings, "display_24_time_format"));

        // The platform's choice dialog stores the chosen entry.
        ((ListPreference) preference(settings, "display_date_format")).setValue("yyyy-MM-dd");
        // Setting the value directly, without the dialog, still updates the summary.
        assertEquals("yyyy-MM-dd", summary(settings, "display_date_format"));

        // Back on the post list, the row uses both new settings: the date is "2026-03-03" and the
        // time is "at 14:30".
        BrowseTest.show(activity, 0);
        View row = MainScreenTest.row(activity, 0);
        assertEquals("2026-03-03", MainScreenTest.text(row, R.id.list_item_date_textview));
        assertEquals("at 14:30", MainScreenTest.text(row, R.id.list_item_location_textview));

        // A new screen starts full screen.
        MainActivity again = MainScreenTest.launch();
        // The full-screen setting is stored, so a newly launched MainActivity applies it at start.
        assertTrue((again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void readingPositionIsRestoredOnlyWhenTheSettingIsOn() throws Exception {
        // 100 lines of text make the body tall enough to scroll 300 pixels.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append("line\n");
        }
        long id = post("Long", text.toString(), 1700000000000L);
        MainActivity activity = MainScreenTest.launch();
        Fragment settings = BrowseTest.show(activity, 4);
        // Round 0 has the setting off, so the reopened post starts at 0. The click at the end of
        // each round toggles the setting, so round 1 restores 300.
        int[] expected = {0, 300};
        for (int round = 0; round < 2; round++) {
            // Waits until the text view is visible and settled before scrolling, then closes the
            // activity fully so the position is stored.
            Intent intent = new Intent(context(), PostDetailActivity.class).putExtra("id", id);
            ActivityController<PostDetailActivity> first = Robolectric.buildActivity(PostDetailActivity.class, intent).setup();
            TestSupport.waitFor(() -> first.get().findViewById(R.id.textScrollView).getVisibility() == View.VISIBLE);
            TestSupport.settle();
            ((ScrollView) first.get().findViewById(R.id.textScrollView)).scrollTo(0, 300);
            first.pause().stop().destroy();

            PostDetailActivity second = DetailTest.open(id);
            TestSupport.settle();
            // The second activity reads whatever position was kept when the first was destroyed.
            assertEquals(expected[round], ((ScrollView) second.findViewById(R.id.textScrollView)).getScrollY());
            click(settings, "reading_restore_last_view_settings");
        }
    }

    @Test
    public void tipsAndAboutOpenAndPremiumStaysOff() throws Exception {
        MainActivity activity = MainScreenTest.launch();
        Fragment settings = BrowseTest.show(activity, 4);
        click(settings, "user_tip");
        // The tips row starts UserTipActivity, and the about row starts AboutActivity.
        assertEquals(UserTipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        click(settings, "about");
        Intent aboutIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        // The about screen is built from the same intent that settings started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals("KiokNote v1.0", ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        Button premium = (Button) about.findViewById(R.id.premiumButton);
        assertEquals(View.VISIBLE, premium.getVisibility());
        // Unpaid, asking the store again keeps the button.
        premium.performClick();
        // Without payment, pressing the button and opening about again still shows the button.
        AboutActivity unpaid = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.premiumButton).getVisibility());

        // Paid, as only a test can make it: the button goes and a post shows whole.
        TestSupport.setPaid(true);
        // finally sets payment back to false and presses the button again, so premium is off for
        // the tests that follow.
        try {
            premium.performClick();
            AboutActivity paid = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
            assertEquals(View.GONE, paid.findViewById(R.id.premiumButton).getVisibility());
            assertEquals(context().getString(R.string.toast_premium_access_is_activated), ShadowToast.getTextOfLatestToast());

            // Four image tags of 7 characters each fill the first 28 characters. Words are then
            // added until the body reaches at least 700 characters.
            StringBuilder body = new StringBuilder("[img:0][img:1][img:2][img:3]");
            String[] pictures = new String[4];
            for (int i = 0; i < 4; i++) {
                pictures[i] = TestSupport.picture("full" + i + ".png", Color.BLUE);
            }
            while (body.length() < 700) {
                body.append("words ");
            }
            PostDetailActivity detail = DetailTest.open(post("Whole", body.toString(), 1700000000000L, null, 0, 0,
                    false, pictures, new String[0]));
            Spanned shown = (Spanned) DetailTest.text(detail).getText();
            // A premium post shows whole: the shown text is as long as the body, and each of the
            // four tags becomes an ImageSpan.
            assertEquals(body.length(), shown.length());
            assertEquals(4, shown.getSpans(0, 28, ImageSpan.class).length);
        } finally {
            TestSupport.setPaid(false);
            premium.performClick();
        }
    }
}

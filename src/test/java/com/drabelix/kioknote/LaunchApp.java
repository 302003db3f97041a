/*
 * Starts MainActivity under Robolectric on a 360x640 dp xhdpi screen with native graphics, then
 * prints its visible view tree and saves a screenshot. launch builds and resumes the activity and
 * hands its decor view to dump, which walks the tree depth first and names ids through safeName.
 * The activity then goes to TestSupport.capture, and the component, toolbar title and image path
 * are printed.
 */
package com.drabelix.kioknote;

import com.drabelix.kioknote.activity.MainActivity;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Not a test (surefire's default includes skip the name): the app's "launcher".
 * Starts MainActivity the way the launcher intent would, prints its view tree and writes target/launch.png.
 * Run with ./run.sh
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        dump(a.getWindow().getDecorView(), "");
        File png = TestSupport.capture(a, new File(System.getProperty("launch.png", "target/launch.png")));
        System.out.println("Started " + a.getComponentName().flattenToShortString()
                + " title='" + a.getSupportActionBar().getTitle() + "'; screenshot: " + png.getAbsolutePath());
    }

    /**
     * A hidden view is skipped along with all its children. Recursion stops once the indent
     * reaches 30 characters, so at most 16 levels print (indents 0 to 30 in steps of two).
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup && indent.length() < 30) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * If the id has no resource entry name and the lookup throws, the raw id is shown in hex
     * instead.
     */
    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "0x" + Integer.toHexString(v.getId()); }
    }
}

package com.drabelix.kioknote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.drabelix.kioknote.data.PictureColumns;
import com.drabelix.kioknote.data.PostColumns;
import com.drabelix.kioknote.data.VoiceColumns;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Helpers shared by the tests and the launcher. */
public final class TestSupport {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets two seconds of simulated time pass, so loaders deliver and list fade-ins finish. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper until the condition holds, while background loaders work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /** Lets delayed work run and waits, twice over, until the loaders' background work is done. */
    public static void idle() throws Exception {
        java.lang.reflect.Field field = Class.forName("android.support.v4.content.ModernAsyncTask")
                .getDeclaredField("THREAD_POOL_EXECUTOR");
        field.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor loaders = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
        for (int round = 0; round < 2; round++) {
            settle();
            int quiet = 0;
            for (int i = 0; i < 1000 && quiet < 3; i++) {
                ShadowLooper.idleMainLooper();
                boolean busy = loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty();
                quiet = busy ? 0 : quiet + 1;
                Thread.sleep(5);
            }
        }
    }

    /** Skips the first-run tips. */
    public static void notFirstRun() {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("first_run", false).commit();
    }

    /** Inserts a post with its pictures and voices through the provider; returns its id. */
    public static long post(String title, String text, long created, String address, double lat, double lon,
                            boolean favorite, String[] pictures, String[] voices) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("text", text);
        values.put("created_date", created);
        values.put("modified_date", created);
        values.put("address", address);
        values.put("coord_lat", lat);
        values.put("coord_long", lon);
        values.put("favorite", favorite ? 1 : 0);
        Uri uri = context().getContentResolver().insert(PostColumns.contentUri, values);
        long id = Long.parseLong(uri.getLastPathSegment());
        for (String picture : pictures) {
            ContentValues row = new ContentValues();
            row.put("post_id", id);
            row.put("picture", picture);
            context().getContentResolver().insert(PictureColumns.contentUri, row);
        }
        for (String voice : voices) {
            ContentValues row = new ContentValues();
            row.put("post_id", id);
            row.put("voice", voice);
            context().getContentResolver().insert(VoiceColumns.contentUri, row);
        }
        return id;
    }

    public static long post(String title, String text, long created) {
        return post(title, text, created, null, 0, 0, false, new String[0], new String[0]);
    }

    /** Writes a small PNG into the app's Pictures folder and returns its file name. */
    public static String picture(String name, int color) throws Exception {
        return picture(name, color, 40, 30);
    }

    public static String picture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context().getExternalFilesDir("Pictures"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return name;
    }

    /**
     * Runs the next started service of this class on the calling thread, as its worker would, and
     * delivers what it sends back.
     */
    public static <T extends IntentService> T runService(Class<T> serviceClass) throws Exception {
        Intent intent;
        do {
            intent = shadowOf((android.app.Application) context()).getNextStartedService();
            if (intent == null) {
                throw new AssertionError(serviceClass.getSimpleName() + " was not started");
            }
        } while (!serviceClass.getName().equals(intent.getComponent().getClassName()));
        T service = Robolectric.buildService(serviceClass, intent).create().get();
        Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        ShadowLooper.idleMainLooper();
        return service;
    }

    /** Sets the billing stand-in to paid or unpaid; the app sees it when it asks the store again. */
    public static void setPaid(boolean paid) throws Exception {
        java.lang.reflect.Field purchased = Class.forName("com.android.vending.billing.InAppBilling")
                .getDeclaredField("purchased");
        purchased.setAccessible(true);
        purchased.setBoolean(null, paid);
    }

    /** Draws the activity's decor view into a bitmap and writes it as a PNG. */
    public static File capture(Activity activity, File out) throws Exception {
        settle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}

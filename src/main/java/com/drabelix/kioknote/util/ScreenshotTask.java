/*
 * Captures a view into a bitmap on the calling thread, then writes it as a PNG file in the
 * background. The constructor draws the view at once, so it must run where the view may be drawn
 * and after layout has given it a nonzero size, since createBitmap rejects zero dimensions.
 * onPreExecute signals the start, doInBackground saves the image under the images directory, and
 * onPostExecute hands the saved path, or null on any failure, back to the callback.
 */
package com.drabelix.kioknote.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.drabelix.kioknote.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotTask extends AsyncTask<Void, Void, String> {

    private final ScreenshotCallback callback;
    /**
     * Snapshot of the view taken at construction and written out by doInBackground.
     */
    private Bitmap bitmap;

    public ScreenshotTask(ScreenshotCallback callback, View v) {
        this.callback = callback;
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 view needs 1080 × 1920 × 4 =
        // 8,294,400 bytes.
        this.bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);
        v.draw(c);
    }

    @Override
    protected void onPreExecute() {
        callback.onScreenshotStarted();
    }

    @Override
    protected String doInBackground(Void... params) {

        String path = null;
        try {
            // An IOException while creating the file leaves path null, which reaches the callback
            // as the failure result.
            path = saveBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread, so the callback may update views directly.
        notifyResult(result);
    }

    protected void notifyResult(String filePath) {

        callback.onResult(filePath);
    }

    private static String saveBitmap(Bitmap bitmap) throws IOException {

        String imageFilePath = null;
        // Timestamp to the second; createTempFile adds a generated part to the name, so two shots
        // in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File dir = new File(StoragePaths.IMAGES_PATH);
        // mkdirs also creates missing parent directories; if the directory still does not exist,
        // createTempFile throws IOException, which doInBackground turns into null.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File imageFile = File.createTempFile(imageFileName, ".png", dir);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // The PNG format is lossless, so the quality value 90 is ignored.
            // The path is set only when compress succeeds, so any failure leaves it null.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                imageFilePath = imageFile.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream whether compress succeeded, returned false or
            // threw.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageFilePath;
    }
}

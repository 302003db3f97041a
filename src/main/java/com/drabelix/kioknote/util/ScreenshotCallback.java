/*
 * Receives start and result events from ScreenshotTask; the result path is null when saving
 * failed.
 */
package com.drabelix.kioknote.util;

public interface ScreenshotCallback {

    void onScreenshotStarted();

    void onResult(String filePath);
}

package com.drabelix.kioknote.settings;

import com.android.vending.billing.InAppBilling;

/**
 * App-wide settings that depend on the premium purchase. Without it, a post shows at most three
 * image and three voice tags and only its first 500 characters.
 */
public class AppSettings {

    private static final int FREE_LIMIT = 3;
    private static AppSettings instance = null;
    private boolean premium;

    private AppSettings() {
        sync();
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Asks the store again whether premium was bought.
     */
    public void sync() {
        premium = InAppBilling.isPurchased("premium");
    }

    public boolean isPremium() {
        return premium;
    }

    public int getImageLimit() {
        return premium ? Integer.MAX_VALUE : FREE_LIMIT;
    }

    public int getVoiceLimit() {
        return premium ? Integer.MAX_VALUE : FREE_LIMIT;
    }

    public boolean isFullTextEnabled() {
        return premium;
    }
}

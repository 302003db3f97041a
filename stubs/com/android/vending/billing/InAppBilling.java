// Stand-in for the app store's in-app billing (a store service not rebuilt here): there is no
// store, so nothing has been bought.
package com.android.vending.billing;

public final class InAppBilling {

    static boolean purchased;

    /** Whether the product has been bought. */
    public static boolean isPurchased(String productId) {
        return purchased;
    }
}

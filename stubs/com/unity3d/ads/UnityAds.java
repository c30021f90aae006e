// Stand-in for the Unity Ads SDK (not served by any registry here). The rewarded video gates an
// unlock like a purchase: no video is ever ready unless a test calls makeVideoReady, and show
// uses that video up.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
    private static boolean initialized;
    private static boolean videoReady;

    /**
     * Unlike Unity Ads, this never calls the listener.
     */
    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return videoReady;
    }

    public static void show(Activity activity) {
        videoReady = false;
    }

    /** For tests only: one video becomes ready to show. */
    public static void makeVideoReady() {
        videoReady = true;
    }
}

// Stand-in for the AppAche ads SDK (not served by any registry here): every request fills at
// once, reported on the main looper, and show, having nothing to display, reports the ad closed.
package com.appache.appacheads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;

public class AdsDialog {
    private AppAcheAdsListener listener;
    private boolean loaded;

    public void setListener(AppAcheAdsListener adsListener) {
        listener = adsListener;
    }

    public void LoadAd(String adId, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(FragmentManager manager, String tag) {
        loaded = false;
        listener.onAdClosed();
    }
}

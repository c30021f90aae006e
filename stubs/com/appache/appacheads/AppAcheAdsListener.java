// Stand-in for the AppAche ads SDK (not served by any registry here).
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}

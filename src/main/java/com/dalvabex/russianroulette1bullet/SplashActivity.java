/*
 * Shows a fullscreen splash, then moves on to MainActivity by one of two paths. If an AdMob
 * interstitial loads first, it is shown, and closing it starts MainActivity. If five seconds pass
 * first, a timer starts MainActivity directly. The Started flag, shared by the ad listener, the
 * timer and onDestroy, keeps the two paths exclusive.
 */
package com.dalvabex.russianroulette1bullet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wh.authsdk.AuthApplication;

public class SplashActivity extends AppCompatActivity {
    /**
     * Whichever path sets Started first, the ad or the timer, is the only one that runs. Leaving
     * the splash sets it too, so neither runs after that.
     */
    boolean Started;
    InterstitialAd mInterstitialAd;
    Handler DelayedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AuthApplication.attach(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  // Убираем напоминание сверху
        super.onCreate(savedInstanceState);

        AdRequest PreloadRequest = new AdRequest.Builder()
                     .addTestDevice(getString(R.string.ID_DEVICE))
                     .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(PreloadRequest);
        // loadAd returns before the ad arrives, so a listener set just after it still receives
        // onAdLoaded.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {  // Появилось в кэше
                if(!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            // This is the route to MainActivity when the ad wins. It needs no Started check,
            // because it is reached only after onAdLoaded has claimed the flag.
            @Override
            public void onAdClosed() {  // Реклама закрыта
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        DelayedStart = new Handler();
        Runnable  r = new  Runnable(){
            @Override
            public void run(){
                if(!Started){
                    Started = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // After 5000 ms without a loaded ad, the timer claims Started; an ad that loads later is
        // never shown.
        DelayedStart.postDelayed(r, 5000);
    }

    @Override
    protected void onDestroy() {
        Started = true;
        // Passing null clears every pending post on this handler, here the single delayed start.
        DelayedStart.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

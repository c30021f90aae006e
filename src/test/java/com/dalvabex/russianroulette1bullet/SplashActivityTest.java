/*
 * Robolectric test of the splash screen. After setup and one idle of the main looper, the splash
 * must have set Started, be finishing and have launched MainActivity. Advancing the clock past its
 * timer must launch nothing more. The captured intent then starts a real MainActivity, which must
 * open on the start screen.
 */
package com.dalvabex.russianroulette1bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsTheInterstitialThenOpensMainActivityOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling runs work posted to the main looper, such as the interstitial's load callback;
        // the launch is expected to have happened by then.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.Started);
        assertTrue(splash.isFinishing());
        ShadowActivity shadow = shadowOf(splash);
        // getNextStartedActivity removes the intent it returns, so a later null means no new
        // launch.
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The 5 s timer finds Started set and opens no second MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadow.getNextStartedActivity());

        // The activity is built from the captured intent, as the splash launched it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout) instanceof StartFragment);
    }
}

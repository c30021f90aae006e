/*
 * Robolectric tests drive MainActivity through its screens with real touch events: start, gun
 * selection, the two game fragments, the unlock dialogs and the interstitial counter. The helpers
 * build the activity, granting camera permission first if asked. They send a tap as a DOWN/UP pair
 * and then drain the main looper, so posted fragment transactions and ad-load callbacks run before
 * any assertion. Several tests read package fields of the activity and fragments. Reflection swaps
 * a game's Random so each shot's outcome is fixed. Unlock flags in APP_PREFERENCES outlive one
 * activity, so a second activity in the same test sees them.
 */
package com.dalvabex.russianroulette1bullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String CAMERA = android.Manifest.permission.CAMERA;

    /**
     * The permission is granted on the application before setup, so the activity already holds it
     * when it is created.
     */
    static MainActivity start(boolean camera) {
        if (camera) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Both halves are sent because listeners like StartFragment's act only on ACTION_UP; DOWN
     * alone just enlarges the view.
     */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick reaches click listeners only, not touch listeners, so views handled on touch
     * need tap instead.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The current screen is whichever fragment occupies the container R.id.layout.
     */
    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout);
    }

    /**
     * Returns null once the unlock dialog has been dismissed.
     */
    static Fragment dialog(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
    }

    /** Start, then gun 1 or gun 2 on the selection screen. */
    static void chooseGun(MainActivity activity, int gun) {
        // This needs camera permission, because without it the Start tap leaves the start screen
        // in place.
        tap(activity.findViewById(R.id.imageViewStart));
        tap(activity.findViewById(gun == 1 ? R.id.imageView1 : R.id.imageView2));
    }

    /**
     * A key never written reads as true, the same as a gun or bullet still locked.
     */
    static boolean saved(String key) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    @Test
    public void startWithCameraOpensGunSelectionOnTheBackStack() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertTrue(screen(activity) instanceof StartFragment);

        tap(activity.findViewById(R.id.imageViewStart));

        assertTrue(screen(activity) instanceof SelectedFragment);
        assertEquals("selected_fragment", screen(activity).getTag());
        // One back-stack entry: the selection screen pushed over the start screen.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Recreated, as on rotation, it shows the restored screen with no start screen on top.
        activity = controller.recreate().get();
        assertTrue(screen(activity) instanceof SelectedFragment);
        // A single fragment means no start screen was re-added over the restored one.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void startWithoutCameraAsksAgainUntilGranted() {
        MainActivity activity = start(false);
        // Without the camera, launching alone already requests it.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(CAMERA, first.requestedPermissions[0]);

        tap(activity.findViewById(R.id.imageViewStart));
        assertTrue(screen(activity) instanceof StartFragment);
        // A different request object shows that tapping Start asked again.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // The grant is simulated by calling the result callback directly with the activity's own
        // request code.
        activity.onRequestPermissionsResult(activity.MY_PERMISSIONS_REQUEST_CAMERA, new String[]{CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        tap(activity.findViewById(R.id.imageViewStart));
        assertTrue(screen(activity) instanceof SelectedFragment);
    }

    @Test
    public void linkButtonOpensTheLink() {
        MainActivity activity = start(true);

        tap(activity.findViewById(R.id.imageViewLink));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link is the string resource appelsin, opened as an ACTION_VIEW intent.
        assertEquals(activity.getString(R.string.appelsin), intent.getDataString());
    }

    @Test
    public void gunSelectionOpensGamesOrTheUnlockDialogAndBackReturns() {
        MainActivity activity = start(true);
        chooseGun(activity, 2);
        assertTrue(screen(activity) instanceof CameraFragment2);
        assertEquals("game_Fragment", screen(activity).getTag());
        // Two entries: the selection screen, then the game.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        tap(activity.findViewById(R.id.imageViewBack));
        assertTrue(screen(activity) instanceof SelectedFragment);

        // Gun 1 starts locked, so instead of a game it opens dialog mode 1 inside dialogLayout
        // while the selection screen stays.
        tap(activity.findViewById(R.id.imageView1));
        DialogFragment locked = (DialogFragment) dialog(activity);
        assertEquals(1, locked.mMode);
        assertEquals(R.id.dialogLayout, ((View) locked.getView().getParent()).getId());
        assertEquals(activity.getString(R.string.AD_video1),
                ((TextView) locked.getView().findViewById(R.id.textViewDialog)).getText().toString());
        assertTrue(screen(activity) instanceof SelectedFragment);

        // NO dismisses the dialog without unlocking anything.
        click(locked.getView().findViewById(R.id.textViewNO));
        assertNull(dialog(activity));

        tap(activity.findViewById(R.id.imageViewBack));
        assertTrue(screen(activity) instanceof StartFragment);
    }

    @Test
    public void videoUnlocksGunOneForGoodButOnlyWhenReady() {
        MainActivity activity = start(true);
        chooseGun(activity, 1);
        View yes = dialog(activity).getView().findViewById(R.id.textViewYES);

        // With no video ready, the dialog shows a wait toast, stays open and leaves the preference
        // locked.
        click(yes);
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(activity).isVisible());
        assertTrue(saved("mVideoAD1"));

        // makeVideoReady arms exactly one video; showing it uses it up, which the false isReady
        // below confirms.
        UnityAds.makeVideoReady();
        click(yes);
        assertFalse(UnityAds.isReady());
        assertNull(dialog(activity));
        assertFalse(((SelectedFragment) screen(activity)).mLock1);
        assertFalse(saved("mVideoAD1"));

        // A fresh activity reads the saved flag, so gun 1 now opens CameraFragment directly with
        // no dialog.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        chooseGun(restarted, 1);
        assertTrue(screen(restarted) instanceof CameraFragment);
        assertEquals("game_Fragment", screen(restarted).getTag());
    }

    /** A MainActivity started with gun 1 already unlocked. */
    static MainActivity startUnlocked() {
        // commit writes synchronously, so the flag is in place before setup reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean("mVideoAD1", false).commit();
        return start(true);
    }

    /**
     * nextInt ignores its bound and returns result, letting a test choose the chamber that comes
     * up.
     */
    static Random roll(final int result) {
        return new Random() {
            @Override
            public int nextInt(int bound) {
                return result;
            }
        };
    }

    @Test
    public void fireRollsAShotBelowTheBulletCountAndAMissAtOrAboveIt() throws Exception {
        MainActivity activity = startUnlocked();
        ShadowSoundPool sounds = shadowOf(activity.soundPool);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // One activity runs gun 2's game and then gun 1's; each round ends with two backs to the
        // start screen, and chooseGun starts again from there.
        for (int gun = 2; gun >= 1; gun--) {
            chooseGun(activity, gun);
            Fragment game = screen(activity);
            // The Random is replaced before each fire whose outcome matters.
            Field random = game.getClass().getDeclaredField("random");
            View fire = activity.findViewById(R.id.imageViewFire);
            View picker = activity.findViewById(R.id.layoutBullet);

            int toasts = ShadowToast.shownToastCount();
            // Firing before a bullet count is chosen only shows the first toast.
            click(fire);
            assertEquals(activity.getString(R.string.first), ShadowToast.getTextOfLatestToast());

            // Choosing 2 bullets hides the picker and plays the trigger sound.
            tap(activity.findViewById(R.id.bullet2));
            assertEquals(View.INVISIBLE, picker.getVisibility());
            assertTrue(sounds.wasResourcePlayed(R.raw.kurok));
            // Example: roll 1 with 2 bullets is below the count, so it is a shot: shot sound, a
            // 100 ms vibration, and the picker shown again for a new round.
            random.set(game, roll(1));
            click(fire);
            assertTrue(sounds.wasResourcePlayed(R.raw.shot));
            assertEquals(100, vibrator.getMilliseconds());
            assertEquals(View.VISIBLE, picker.getVisibility());
            // After a shot no count is set, so firing shows a toast again, two toasts in total for
            // this round.
            click(fire);
            assertEquals(toasts + 2, ShadowToast.shownToastCount());

            tap(activity.findViewById(R.id.bullet3));
            // Example: roll 3 with 3 bullets is at the count, so it is a miss and the picker stays
            // hidden.
            random.set(game, roll(3));
            sounds.clearPlayed();
            click(fire);
            assertTrue(sounds.wasResourcePlayed(R.raw.miss));
            assertFalse(sounds.wasResourcePlayed(R.raw.shot));
            assertEquals(View.INVISIBLE, picker.getVisibility());
            // Right after a miss the fire button is ignored.
            random.set(game, roll(0));
            sounds.clearPlayed();
            click(fire);
            assertFalse(sounds.wasResourcePlayed(R.raw.shot));
            assertFalse(sounds.wasResourcePlayed(R.raw.miss));

            activity.onBackPressed();
            activity.onBackPressed();
            // Idling lets the back transactions and any posted ad reloads finish before the next
            // gun is chosen.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void videoInAGameUnlocksThatGamesOneBullet() {
        // Gun 1 is pre-unlocked so both guns open their game directly.
        MainActivity activity = startUnlocked();
        // Gun 2 runs CameraFragment2 (mVideoAD2), gun 1 runs CameraFragment (mVideoAD3).
        for (int gun = 2; gun >= 1; gun--) {
            chooseGun(activity, gun);
            // One bullet is locked: the picker stays visible and the unlock dialog appears with
            // the AD_video2 text.
            tap(activity.findViewById(R.id.bullet1));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBullet).getVisibility());
            DialogFragment unlock = (DialogFragment) dialog(activity);
            assertEquals(activity.getString(R.string.AD_video2),
                    ((TextView) unlock.getView().findViewById(R.id.textViewDialog)).getText().toString());

            UnityAds.makeVideoReady();
            click(unlock.getView().findViewById(R.id.textViewYES));
            assertNull(dialog(activity));
            // Each game has its own key, so unlocking in gun 2's game leaves mVideoAD3 locked
            // until gun 1's round.
            assertFalse(saved(gun == 2 ? "mVideoAD2" : "mVideoAD3"));
            if (gun == 2) assertTrue(saved("mVideoAD3"));

            // Once unlocked, one bullet is accepted and the picker hides.
            tap(activity.findViewById(R.id.bullet1));
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutBullet).getVisibility());
            activity.onBackPressed();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void backClosesAVisibleDialogBeforeLeavingTheScreen() {
        MainActivity activity = start(true);
        chooseGun(activity, 1);
        // The ad counter is captured to show that closing a dialog does not count.
        int count = activity.countADS;

        // The first back only dismisses the dialog and leaves the selection screen in place.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(activity));
        assertTrue(screen(activity) instanceof SelectedFragment);
        assertEquals(count, activity.countADS);

        // Leaving a screen counts toward an ad, and by now one is due.
        activity.onBackPressed();
        // isLoaded is false right away, meaning the interstitial was shown during onBackPressed
        // and its reload is still posted.
        assertFalse(activity.appacheADS.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof StartFragment);
    }

    @Test
    public void adsShowOnEverySecondActionAlternatingNetworks() throws Exception {
        MainActivity activity = start(true);
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd admob = (InterstitialAd) field.get(activity);

        // The first call only counts, so the interstitial stays loaded; the second shows it, while
        // the AdMob ad stays loaded.
        activity.showADS();
        assertTrue(activity.appacheADS.isLoaded());
        activity.showADS();
        assertFalse(activity.appacheADS.isLoaded());
        assertTrue(admob.isLoaded());

        // Idling runs the posted reload, so the next pair of calls shows the AdMob ad instead.
        shadowOf(Looper.getMainLooper()).idle();
        activity.showADS();
        activity.showADS();
        assertTrue(activity.appacheADS.isLoaded());
        assertFalse(admob.isLoaded());
    }

    @Test
    public void googleAdResetsTheCountOnlyWhenItShows() throws Exception {
        MainActivity activity = start(true);
        // Starting from 2, a call that shows the ad leaves the count at 1.
        activity.countADS = 2;
        activity.showGoogleADS();
        assertEquals(1, activity.countADS);

        // The closed interstitial is reloading, so the next turn shows nothing and keeps counting.
        activity.showGoogleADS();
        activity.showGoogleADS();
        assertEquals(3, activity.countADS);
    }
}

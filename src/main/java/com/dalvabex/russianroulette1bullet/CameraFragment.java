/*
 * Plays one chance round per trigger tap. Tapping bullet1, bullet2 or bullet3 stores 1, 2 or 3
 * loaded bullets in mModeGame, hides the chooser and swings imageViewBoek out. Each imageViewFire
 * tap then passes a roll from random.nextInt(5) to Game. A roll below the loaded count fires, with
 * flash, smoke and vibration, and sends the player back to the chooser; any other roll sets
 * isGame, which blocks the trigger until a delayed callback swings imageViewBoek out again. Taps
 * and outcomes go to the host activity through OnSelectedButtonListener.onGameFragment with codes
 * 0 to 4, so that activity must implement the interface.
 */
package com.dalvabex.russianroulette1bullet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Random;

public class CameraFragment extends Fragment implements View.OnTouchListener, View.OnClickListener {

    ImageView imageViewBack, imageViewSight, imageViewFire, imageViewKurok, imageViewFlash, imageViewBoek, imageViewLock, imageViewSmoke;
    LinearLayout bullet1, bullet2, bullet3, layoutBullet;
    /**
     * Seeded from the clock so rolls differ between fragment instances.
     */
    Random random = new Random(System.currentTimeMillis());
    Vibrator vibrator;
    /**
     * While true, choosing bullet1 is refused and reported as code 4 instead of loading a bullet.
     * onResume shows imageViewLock to match, so a setLock call only shows on screen at the next
     * resume.
     */
    public boolean mLock1 = true;
    /**
     * Loaded bullet count, 1 to 3, or 0 for none. It survives a miss, so later trigger taps reuse
     * it, and it is reset only after a shot fires.
     */
    int mModeGame = 0;
    /**
     * True from a miss until the delayed re-swing runs; onClick ignores the trigger meanwhile.
     */
    boolean isGame = false;

    public void setLock(boolean lock) {
        mLock1 = lock;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        imageViewBack = (ImageView) view.findViewById(R.id.imageViewBack);
        imageViewSight = (ImageView) view.findViewById(R.id.imageViewSight);
        imageViewFire = (ImageView) view.findViewById(R.id.imageViewFire);
        imageViewKurok = (ImageView) view.findViewById(R.id.imageViewKurok);
        imageViewFlash = (ImageView) view.findViewById(R.id.imageViewFlash);
        imageViewBoek = (ImageView) view.findViewById(R.id.imageViewBoek);
        imageViewSmoke = (ImageView) view.findViewById(R.id.imageViewSmoke);
        imageViewLock = (ImageView) view.findViewById(R.id.imageViewLock);

        bullet1 = (LinearLayout) view.findViewById(R.id.bullet1);
        bullet2 = (LinearLayout) view.findViewById(R.id.bullet2);
        bullet3 = (LinearLayout) view.findViewById(R.id.bullet3);
        layoutBullet = (LinearLayout) view.findViewById(R.id.layoutBullet);

        // Touch listeners let back and the bullet choices show a pressed look on ACTION_DOWN and
        // act on ACTION_UP; the trigger only needs a click.
        imageViewBack.setOnTouchListener(this);
        imageViewFire.setOnClickListener(this);
        bullet1.setOnTouchListener(this);
        bullet2.setOnTouchListener(this);
        bullet3.setOnTouchListener(this);

        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLock1) {
            imageViewLock.setVisibility(View.VISIBLE);
        } else {
            imageViewLock.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes a pending re-swing from rotationLeftBoekAnim do nothing and
        // leaves the trigger usable on return.
        isGame = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // Masking drops the pointer index bits from the action code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(0.7f);
                        break;
                    case R.id.bullet1:
                        bullet1.setScaleX(1.2f);
                        bullet1.setScaleY(1.2f);
                        break;
                    case R.id.bullet2:
                        bullet2.setScaleX(1.2f);
                        bullet2.setScaleY(1.2f);
                        break;
                    case R.id.bullet3:
                        bullet3.setScaleX(1.2f);
                        bullet3.setScaleY(1.2f);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.imageViewBack:
                        imageViewBack.setAlpha(1.0f);
                        listener.onGameFragment(0);
                        break;
                    case R.id.bullet1:
                        // Only bullet1 is gated by the lock; bullet2 and bullet3 load regardless.
                        if (mLock1) {
                            bullet1.setScaleX(1.0f);
                            bullet1.setScaleY(1.0f);
                            listener.onGameFragment(4);
                        } else {
                            bullet1.setScaleX(1.0f);
                            bullet1.setScaleY(1.0f);
                            rotationRightBoek();
                            mModeGame = 1;
                            layoutBullet.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case R.id.bullet2:
                        bullet2.setScaleX(1.0f);
                        bullet2.setScaleY(1.0f);
                        rotationRightBoek();
                        mModeGame = 2;
                        layoutBullet.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.bullet3:
                        bullet3.setScaleX(1.0f);
                        bullet3.setScaleY(1.0f);
                        rotationRightBoek();
                        mModeGame = 3;
                        layoutBullet.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }
        // Returning true for every event keeps this view receiving the gesture, so ACTION_UP
        // follows the ACTION_DOWN it handled.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageViewFire && !isGame) {
            // Rolls 0 to 4, five equally likely values. Mode 0 draws one too but only shows a
            // toast asking for a choice first.
            int result = random.nextInt(5);
            switch (mModeGame) {
                case 0:
                    Toast.makeText(getContext(), getString(R.string.first), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Game(result, 1);
                    break;
                case 2:
                    Game(result, 2);
                    break;
                case 3:
                    Game(result, 3);
                    break;
            }
        }
    }

    // A roll below the number of loaded bullets fires the shot
    public void Game(int result, int mod) {
        OnSelectedButtonListener  listener = (OnSelectedButtonListener) getActivity();
        // Example: with two bullets loaded, rolls 0 and 1 fire and 2, 3 and 4 miss, two chances in
        // five; one bullet fires only on 0, three on 0, 1 and 2.
        if (result < mod) {
            rotationLeftBoek();
            flashAnim();
            listener.onGameFragment(3);
            if (vibrator.hasVibrator()) vibrator.vibrate(100);
            // Resetting the mode and showing the chooser again forces a new choice before the next
            // shot.
            mModeGame = 0;
            layoutBullet.setVisibility(View.VISIBLE);
        } else {
            // Set before the animation starts, so trigger taps in roughly the next 1100 ms are
            // dropped.
            isGame = true;
            rotationLeftBoekAnim();
            listener.onGameFragment(2);
        }
        rotationLeftKurok();
    }

    /**
     * Starts two animations together. imageViewFlash fades in over 300 ms and is hidden when done,
     * while imageViewSmoke is visible only while the fire animation resource runs.
     */
    public void flashAnim() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);

        anim.setDuration(300);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageViewFlash.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageViewFlash.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.fire);

        anim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageViewSmoke.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageViewSmoke.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageViewSmoke.startAnimation(anim2);
    }

    public void rotationLeftBoek() {
        // Pivot is the left edge at half the height in pixels. The 10 to 0 degree turn undoes
        // rotationRightBoek, and fill-after holds the end angle instead of snapping back.
        Animation animation = new RotateAnimation(10, 0, 0, imageViewBoek.getHeight() / 2);
        animation.setDuration(100);
        animation.setFillAfter(true);
        imageViewBoek.startAnimation(animation);
    }

    /**
     * Same 100 ms swing back as rotationLeftBoek, but its end schedules the swing out again one
     * second later.
     */
    public void rotationLeftBoekAnim() {
        Animation animation = new RotateAnimation(10, 0, 0, imageViewBoek.getHeight() / 2);
        animation.setDuration(100);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler binds to the thread running this callback, the UI thread, so the
                // runnable may touch views.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped if onPause cleared isGame meanwhile; otherwise clearing the flag
                        // here re-enables the trigger.
                        if (isGame) {
                            rotationRightBoek();
                            isGame = false;
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageViewBoek.startAnimation(animation);
    }

    /**
     * Turns imageViewBoek 0 to 10 degrees over one second and reports code 1. This happens both
     * when bullets are loaded and after the pause that follows a miss.
     */
    public void rotationRightBoek() {
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();

        Animation animation = new RotateAnimation(0, 10, 0, imageViewBoek.getHeight() / 2);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        listener.onGameFragment(1);
        imageViewBoek.startAnimation(animation);
    }

    /**
     * A 100 ms snap from 10 to 0 degrees about the middle of the top edge, chained on end into
     * rotationRightKurok's 500 ms return to 10 degrees. Game runs it on both outcomes.
     */
    public void rotationLeftKurok() {
        Animation animation = new RotateAnimation(10, 0, imageViewKurok.getWidth() / 2, 0);
        animation.setDuration(100);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotationRightKurok();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageViewKurok.startAnimation(animation);
    }

    public void rotationRightKurok() {
        Animation animation = new RotateAnimation(0, 10, imageViewKurok.getWidth() / 2, 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        imageViewKurok.startAnimation(animation);
    }
}

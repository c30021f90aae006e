/*
 * Plays the same trigger game as CameraFragment, drawn from the fragment_camera2 layout. A bullet
 * choice sets mModeGame to 1, 2 or 3, hides the chooser and swings imageViewBoek out. Each
 * imageViewFire tap hands a roll of random.nextInt(5) to Game. A roll under the loaded count fires
 * with flash, smoke and vibration and resets the choice; a higher roll locks the trigger through
 * isGame until a timed callback swings imageViewBoek out again. Every outcome and tap is passed to
 * the host activity as a code from 0 to 4 through OnSelectedButtonListener.onGameFragment, so the
 * activity has to implement it.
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

public class CameraFragment2 extends Fragment implements View.OnTouchListener, View.OnClickListener {

    ImageView imageViewBack, imageViewSight, imageViewFire, imageViewKurok, imageViewFlash, imageViewBoek, imageViewLock, imageViewSmoke;
    LinearLayout bullet1, bullet2, bullet3, layoutBullet;
    /**
     * Clock-based seed, so each new instance produces its own roll sequence.
     */
    Random random = new Random(System.currentTimeMillis());
    Vibrator vibrator;
    /**
     * When true, a bullet1 tap sends code 4 and loads nothing. The lock icon is only synced with
     * this flag in onResume, not when setLock is called.
     */
    public boolean mLock1 = true;
    /**
     * Holds 0 while nothing is loaded, else the loaded count 1 to 3. A miss keeps it, so repeated
     * trigger taps play the same odds, and only a fired shot resets it.
     */
    int mModeGame = 0;
    /**
     * Guards the trigger between a miss and the timed re-swing.
     */
    boolean isGame = false;

    public void setLock(boolean lock) {
        mLock1 = lock;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera2, container, false);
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

        // The back and bullet views use touch listeners for press feedback on ACTION_DOWN and the
        // action on ACTION_UP, while the trigger acts on a plain click.
        imageViewBack.setOnTouchListener(this);
        imageViewFire.setOnClickListener(this);
        bullet1.setOnTouchListener(this);
        bullet2.setOnTouchListener(this);
        bullet3.setOnTouchListener(this);

        // Game checks hasVibrator before vibrating, so devices without one skip that step.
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
        // With the flag cleared, the delayed runnable in rotationLeftBoekAnim finds it false and
        // does not swing imageViewBoek out while the screen is away.
        isGame = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // ACTION_MASK strips the pointer index so only the action type is compared.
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
                        // The lock affects bullet1 alone; the two- and three-bullet choices always
                        // load.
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
        // Consuming all events, even unhandled ones, ensures this view still gets the ACTION_UP of
        // a gesture it saw start.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageViewFire && !isGame) {
            // Uniform over 0, 1, 2, 3 and 4. In mode 0 the value is discarded and a toast asks the
            // player to choose first.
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
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        // Worked case: three bullets loaded means rolls 0, 1 and 2 fire and 3 and 4 miss, three in
        // five; a single bullet fires only on a roll of 0.
        if (result < mod) {
            rotationLeftBoek();
            flashAnim();
            listener.onGameFragment(3);
            if (vibrator.hasVibrator()) vibrator.vibrate(100);
            mModeGame = 0;
            layoutBullet.setVisibility(View.VISIBLE);
        } else {
            // Raised before the swing back starts, so the trigger stays dead for the 100 ms
            // animation plus the one-second delay.
            isGame = true;
            rotationLeftBoekAnim();
            listener.onGameFragment(2);
        }
        rotationLeftKurok();
    }

    /**
     * Runs the flash and smoke together. The flash fades in for 300 ms and is then hidden; the
     * smoke appears when the fire animation resource starts and disappears when it ends.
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
        // Rotates about the point at x 0 and half the view height, in pixels. Going from 10 back
        // to 0 degrees reverses rotationRightBoek, and fill-after keeps that final angle.
        Animation animation = new RotateAnimation(10, 0, 0, imageViewBoek.getHeight() / 2);
        animation.setDuration(100);
        animation.setFillAfter(true);
        imageViewBoek.startAnimation(animation);
    }

    /**
     * Like rotationLeftBoek, but when the swing back finishes it queues the swing out again after
     * 1000 ms.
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
                // Created in an animation callback on the UI thread, so the posted runnable also
                // runs there.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If isGame is still true, the swing out runs and the flag drops, which
                        // reopens the trigger.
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
     * One-second swing from 0 to 10 degrees that also sends code 1, used on loading and again
     * after a miss.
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
     * Quick 100 ms turn from 10 to 0 degrees about the top-edge midpoint. Its end starts
     * rotationRightKurok, which eases back to 10 degrees over 500 ms, so every Game call plays the
     * full motion.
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

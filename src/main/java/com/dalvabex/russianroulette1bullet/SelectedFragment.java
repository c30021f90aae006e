/*
 * Shows the mode choice screen with two game images and a Back image. Each image grows or dims
 * while pressed, and on release it is reported to the host as index 0 (Back), 1 or 2. The host
 * sets the lock flag before the fragment is committed, and again after a video unlock. onResume
 * swaps the first image to its unlocked picture when the flag is false.
 */
package com.dalvabex.russianroulette1bullet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SelectedFragment extends Fragment implements View.OnTouchListener {
    ImageView imageView1,imageView2,imageViewBack;

    /**
     * Defaults to locked. Because only onResume reads it, setLock may be called before the view
     * exists.
     */
    public boolean mLock1 = true;

    /**
     * Only stores the flag; the image changes at the next onResume.
     */
    public void setLock(boolean lock) {
        mLock1 = lock;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_selected, container, false);
        imageView1 = (ImageView) rootView.findViewById(R.id.imageView1);
        imageView2 = (ImageView) rootView.findViewById(R.id.imageView2);
        imageViewBack = (ImageView) rootView.findViewById(R.id.imageViewBack);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);
        imageViewBack.setOnTouchListener(this);

        return  rootView;

    }


    @Override
    public void onResume () {
        super.onResume();
        // There is no branch back to the locked picture, so once shown, the unlocked image stays
        // for this view.
        if(!mLock1)imageView1.setImageResource(R.drawable.gun1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The host activity must implement OnSelectedButtonListener, or this cast throws
        // ClassCastException.
        OnSelectedButtonListener buttonListener = (OnSelectedButtonListener) getActivity();

        // The mask keeps only the action code and drops the pointer index bits.
        switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // нажатие

                switch (view.getId()) { // какая из кнопок нажата?
                    case R.id.imageViewBack:
                       imageViewBack.setAlpha(0.7f);
                        break;
                    case R.id.imageView2:
                         imageView2.setScaleX(1.2f);
                         imageView2.setScaleY(1.2f);
                        break;

                    case R.id.imageView1:
                        imageView1.setScaleX(1.2f);
                        imageView1.setScaleY(1.2f);
                        break;

                }

                break;

            // The button is reported on any release, even if the finger has slid off the image.
            case MotionEvent.ACTION_UP: // отпускание
                switch (view.getId()) { // какая из кнопок нажата?

                    case R.id.imageViewBack: // Нажата кнопка Back
                        imageViewBack.setAlpha(1f);
                        buttonListener.onSelectedFragment(0);
                        break;

                    case R.id.imageView2: // Нажата кнопка Game
                         imageView2.setScaleX(1f);
                         imageView2.setScaleY(1f);
                        buttonListener.onSelectedFragment(1);
                        break;
                    case R.id.imageView1: // Нажата кнопка Game1
                        imageView1.setScaleX(1f);
                        imageView1.setScaleY(1f);
                        buttonListener.onSelectedFragment(2);
                        break;

                }
                break;

        }



        // Returning true consumes the gesture, so this view keeps receiving events through
        // ACTION_UP.
        return true;
    }




}

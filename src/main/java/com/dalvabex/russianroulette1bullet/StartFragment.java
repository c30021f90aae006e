/*
 * Shows the start screen and turns touches on its two images into a press animation and, on
 * release, a numbered callback to the host activity. onCreateView makes the fragment itself the
 * touch listener of both images. onTouch casts the host activity to OnSelectedButtonListener on
 * every event, so the fragment only works inside an activity implementing that interface.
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

/**
 * Start screen: Start reports 1 and the link button reports 2 to the host activity.
 */
public class StartFragment extends Fragment implements View.OnTouchListener {
    /**
     * Both are set in onCreateView and stay null until the view exists.
     */
    ImageView imageViewStart, imageViewLink;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_start, container, false);
        imageViewStart = (ImageView) rootView.findViewById(R.id.imageViewStart);
        imageViewLink = (ImageView) rootView.findViewById(R.id.imageViewLink);

        imageViewStart.setOnTouchListener(this);
        imageViewLink.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The host must implement OnSelectedButtonListener, or this cast throws on the first
        // touch, even a plain press.
        OnSelectedButtonListener buttonListener = (OnSelectedButtonListener) getActivity();

        // ACTION_MASK drops the pointer-index bits, so only the bare action code is compared.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // нажатие
                view.setScaleX(1.2f);
                view.setScaleY(1.2f);
                break;

            // The button counts as pressed only on release, after its size is restored.
            case MotionEvent.ACTION_UP: // отпускание
                view.setScaleX(1f);
                view.setScaleY(1f);
                switch (view.getId()) {
                    case R.id.imageViewStart: // Нажата кнопка Start
                        buttonListener.onStartFragmentSelected(1);
                        break;
                    case R.id.imageViewLink: // Нажата кнопка ссылки
                        buttonListener.onStartFragmentSelected(2);
                        break;
                }
                break;
        }

        // Returning true consumes the gesture, so this listener keeps receiving events up to the
        // ACTION_UP that fires the callback.
        return true;
    }
}

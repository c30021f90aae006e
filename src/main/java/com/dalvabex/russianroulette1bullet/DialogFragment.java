/*
 * Shows a yes/no prompt and forwards the user's answer to the host activity's
 * OnSelectedButtonListener.onDialogSelected as an index: 1 for textViewNO, 2 for textViewYES, and
 * -1 for a tap elsewhere on dialogLayout.
 */
package com.dalvabex.russianroulette1bullet;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogFragment extends Fragment implements View.OnClickListener {

    /**
     * Set through setMode before the view is built. A value of 2 swaps the prompt to
     * R.string.AD_video2, and other values keep the layout's text.
     */
    int mMode;

    public void setMode(int mode) {
        mMode = mode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.dialogLayout);
        linearLayout.setOnClickListener(this);
        TextView textViewNO = (TextView) view.findViewById(R.id.textViewNO);
        TextView textViewYES = (TextView) view.findViewById(R.id.textViewYES);
        TextView textView = (TextView) view.findViewById(R.id.textViewDialog);

        // All three labels share one typeface loaded from the app's assets.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "font.ttf");
        textView.setTypeface(typeface);
        textViewNO.setTypeface(typeface);
        textViewYES.setTypeface(typeface);

        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);

        // Restoring from the bundle written by onSaveInstanceState keeps the chosen prompt after
        // the fragment is recreated, for example on rotation.
        if (savedInstanceState != null) mMode = savedInstanceState.getInt("mMode");
        if (mMode == 2) textView.setText(R.string.AD_video2);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mMode", mMode);
    }

    @Override
    public void onClick(View view) {
        int index = translateIdToIndex(view.getId());
        OnSelectedButtonListener listener = (OnSelectedButtonListener) getActivity();
        listener.onDialogSelected(index);
    }

    /**
     * Any id other than the two answers, including dialogLayout itself, maps to -1.
     */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.textViewNO:
                index = 1;
                break;
            case R.id.textViewYES:
                index = 2;
                break;
        }
        return index;
    }
}

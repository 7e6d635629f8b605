/*
 * Inflates the prompt, wires its three buttons to RateHelper and removes itself from the parent
 * fragment manager after any of them. The feedback type goes into the arguments Bundle in
 * newInstance and is read back on the feedback click. The prompt is recorded as shown once for
 * each fresh creation.
 */
package com.free.base.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.free.base.R;

import app.rating.RateHelper;

/**
 * The rate prompt shown inside a screen: rate the app, send feedback, or not now (which masks
 * the prompt for a while). Each choice closes it.
 */
public class RateTipsFragment extends Fragment {
    private static final String KEY_FEEDBACK_TYPE = "key_feedback_type";

    /**
     * Keeping the type in the arguments rather than in a field lets it survive the fragment's
     * recreation by the system.
     */
    public static RateTipsFragment newInstance(int feedbackType) {
        RateTipsFragment fragment = new RateTipsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FEEDBACK_TYPE, feedbackType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_tips, container, false);
        view.findViewById(R.id.btn_rate_good).setOnClickListener(v -> {
            RateHelper.markRatedGood();
            RateHelper.rateApp(requireContext());
            close();
        });
        view.findViewById(R.id.btn_rate_feedback).setOnClickListener(v -> {
            RateHelper.shareFeedbackEmail(requireContext(), requireArguments().getInt(KEY_FEEDBACK_TYPE));
            close();
        });
        view.findViewById(R.id.btn_rate_later).setOnClickListener(v -> {
            RateHelper.startRateMask();
            close();
        });
        // A non-null state means the fragment was recreated, for example after rotation, so the
        // same prompt is not counted again.
        if (savedInstanceState == null) {
            RateHelper.recordRatePromptShown();
        }
        return view;
    }

    private void close() {
        // commitAllowingStateLoss lets a click that arrives after the state was saved still remove
        // the prompt instead of throwing; such a removal can be lost if that saved state is
        // restored.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}

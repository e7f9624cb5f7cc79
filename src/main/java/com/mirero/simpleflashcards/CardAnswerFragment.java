/*
 * CardAnswerFragment fills the shared card layout with the question in the upper text and the
 * answer in the lower text, both taken from its arguments. Long strings get a smaller font. A tap
 * on touch_view is reported to the host through OnFragmentEventListener, which CardActivity uses
 * to advance to the next card.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inflates the content view with a correct answer from a database.
 */
public class CardAnswerFragment extends Fragment {

    OnFragmentEventListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_content_card, container, false);

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The host activity must implement OnFragmentEventListener, or this cast throws
        // ClassCastException.
        listener = (OnFragmentEventListener) activity;
    }

    @Override
    public void onStart() {

        super.onStart();

        TextView upperTextView = (TextView) getActivity().findViewById(R.id.upper_text);

        // The "question" and "answer" arguments must be non-null, since length() is called on
        // both.
        String question = getArguments().getString("question");

        // A question over 40 characters drops to 14sp; shorter ones keep the layout's size.
        if (question.length() > 40) {

            upperTextView.setTextSize(14);
        }

        upperTextView.setText(question);

        TextView lowerTextView = (TextView) getActivity().findViewById(R.id.lower_text);

        String answer = getArguments().getString("answer");

        // An answer over 20 characters drops to 24sp.
        if (answer.length() > 20) {

            lowerTextView.setTextSize(24);
        }

        lowerTextView.setText(answer);

        View touchHandle = getActivity().findViewById(R.id.touch_view);

        touchHandle.setOnClickListener(new FragmentOnClickListener());
    }

    class FragmentOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            listener.onFragmentEvent(CardAnswerFragment.this);
        }
    }
}

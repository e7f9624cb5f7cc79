/*
 * CardQuestionFragment shows the question from its arguments in the lower text of the card layout,
 * which it shares with CardAnswerFragment. A tap on either touch_view or card_view notifies the
 * host through OnFragmentEventListener, and CardActivity then swaps in the answer.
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
 * Inflates the content view with a correct question from a database.
 */
public class CardQuestionFragment extends Fragment {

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

        TextView textView = (TextView) getActivity().findViewById(R.id.lower_text);

        String question = getArguments().getString("question");

        // A question over 40 characters drops to 24sp. The question must be non-null, since
        // length() is called on it.
        if (question.length() > 40) {

            textView.setTextSize(24);
        }

        textView.setText(question);

        View touchHandle = getActivity().findViewById(R.id.touch_view);

        // Both views get a listener that fires the same event, so a tap on either one moves on to
        // the answer.
        touchHandle.setOnClickListener(new FragmentOnClickListener());

        View cardView = getActivity().findViewById(R.id.card_view);

        cardView.setOnClickListener(new FragmentOnClickListener());
    }

    class FragmentOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            listener.onFragmentEvent(CardQuestionFragment.this);
        }
    }
}

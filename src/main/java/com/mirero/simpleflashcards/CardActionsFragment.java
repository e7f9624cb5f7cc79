/*
 * CardActionsFragment shows the right and wrong buttons for one card of today's quiz, taking the
 * card's position and the total count from its arguments. On start, it loads that card from
 * CARDS_FOR_TODAY. A click updates the card's streak and shown count and saves them back to
 * CARDS_FOR_TODAY. Before the last card, the click notifies the host through
 * OnFragmentEventListener. On the last card, it copies results into CARDS, sets up the next day,
 * clears "quiz_waiting" and opens MainActivity.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Allows user to decide if answer was right or wrong
 * in order to see the next question.
 */
public class CardActionsFragment extends Fragment {

    ImageButton wrongButton, rightButton;

    OnFragmentEventListener listener;

    private Card card;
    private int lastCardNumber;
    private int cardNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_actions_card, container, false);
    }

    @Override
    public void onStart() {

        super.onStart();

        // getInt returns 0 for a missing key, so missing arguments would act as the first card of
        // a zero-card set.
        cardNumber = getArguments().getInt("card_number");

        card = Card.findCardByPosition(this.getActivity(), cardNumber, "CARDS_FOR_TODAY");

        // Zero-based index of the final card: a cards_count of 5 gives 4.
        lastCardNumber = getArguments().getInt("cards_count") - 1;

        // The buttons are looked up in the activity's view hierarchy, so the activity layout must
        // contain them.
        wrongButton = (ImageButton) getActivity().findViewById(R.id.wrong_button);
        wrongButton.setOnClickListener(new OnAnyButtonClicked());

        rightButton = (ImageButton) getActivity().findViewById(R.id.right_button);
        rightButton.setOnClickListener(new OnAnyButtonClicked());
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The host activity must implement OnFragmentEventListener, or this cast throws
        // ClassCastException.
        listener = (OnFragmentEventListener) activity;
    }

    /**
     * OnClickListener for buttons Right/Wrong.
     */
    class OnAnyButtonClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v == rightButton) {

                card.setAnsweredRight(true);

            } else {

                card.setAnsweredRight(false);
            }

            card.cardWasShown();
            // The save happens before the last-card branch, so applyTodayCards below already
            // includes this answer.
            card.applyChangesToCard(getActivity(), "CARDS_FOR_TODAY");

            System.out.println("Bla " + card.getQuestion() + " | Answer: " + card.getAnswer()
                    + "| Shown " + card.getShown() + "| Answered right: " + card.getAnsweredRight());

            if (cardNumber != lastCardNumber) {

                listener.onFragmentEvent(CardActionsFragment.this);

            } else {

                Intent intent = new Intent(getActivity(), MainActivity.class);

                Card.applyTodayCards(getActivity());
                Scheduler.daySetUp(getActivity());

                SharedPrefsHelper.putMyPreference(getActivity(), "quiz_waiting", false);
                startActivity(intent);
            }
        }
    }
}

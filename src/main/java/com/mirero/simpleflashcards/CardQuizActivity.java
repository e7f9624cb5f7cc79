/*
 * Runs a quiz over the cards in the CARDS_FOR_TODAY table, one card at a time, by swapping
 * fragments into the activity's containers. A question fragment comes first, and its event calls
 * showAnswer, which shows the answer fragment along with an actions fragment. The actions
 * fragment's event removes it, advances cardNumber and shows the next question. Each question also
 * rebuilds the progress bar fragment. cardNumber is the only state kept across recreation;
 * cardsCount is read once when the activity is created.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class CardQuizActivity extends Activity implements
        OnFragmentEventListener {
    /**
     * Reloaded from the table by position before each question and each answer, so it is not saved
     * with the instance state.
     */
    Card currentCard;
    private int cardNumber;
    int cardsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and passed to the answer, actions and progress fragments, so cards added
        // to today's table mid-quiz are not counted.
        cardsCount = Card.getCardsCount(this, "CARDS_FOR_TODAY");

        setContentView(R.layout.activity_quiz_card);
        // On recreation the FragmentManager restores the fragments already shown, so only the
        // position is read back and no new question is pushed.
        if (savedInstanceState != null) {
            cardNumber = savedInstanceState.getInt("card_number");
        } else {
            cardNumber = 0;
            showQuestion();
        }
    }

    public void showQuestion() {
        currentCard = Card.findCardByPosition(this, cardNumber,
                "CARDS_FOR_TODAY");
        CardQuestionFragment cardQuestionFragment = new CardQuestionFragment();
        Bundle contentBundle = new Bundle(1);
        contentBundle.putString("question", currentCard.getQuestion());
        cardQuestionFragment.setArguments(contentBundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.card_content_container, cardQuestionFragment)
                .commit();
        // Rebuilt with every question so the progress fragment's disabled buttons reach the
        // current position.
        updateProgress();
    }

    public void showAnswer() {
        currentCard = Card.findCardByPosition(this, cardNumber,
                "CARDS_FOR_TODAY");

        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("question", currentCard.getQuestion());
        bundle.putString("answer", currentCard.getAnswer());
        // Both fragments get the same bundle, so each can show the position and the total.
        bundle.putInt("card_number", cardNumber);
        bundle.putInt("cards_count", cardsCount);

        CardAnswerFragment cardAnswerFragment = new CardAnswerFragment();
        cardAnswerFragment.setArguments(bundle);
        CardActionsFragment cardActionsFragment = new CardActionsFragment();
        cardActionsFragment.setArguments(bundle);
        // The tag lets removeActionsFragment find this fragment again after the next event.
        fragmentTransaction.replace(R.id.quiz_card_actions_container,
                cardActionsFragment, "actions_fragment");
        fragmentTransaction.replace(R.id.card_content_container,
                cardAnswerFragment).setTransition(
                FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("card_number", cardNumber);
    }

    @Override
    public void onFragmentEvent(Fragment frag) {
        if (frag instanceof CardQuestionFragment) {
            showAnswer();
        }
        // Order matters: the actions fragment is removed before cardNumber is advanced, so the
        // next question is shown without it.
        if (frag instanceof CardActionsFragment) {
            removeActionsFragment();
            cardNumber++;
            currentCard = Card.findCardById(this, cardNumber,
                    "CARDS_FOR_TODAY");
            showQuestion();
            updateProgress();
        }
    }

    public void updateProgress() {
        CardsPagingFragment cardsPagingFragment = new CardsPagingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("card_number", cardNumber);
        bundle.putInt("paging_mode", CardsPagingFragment.PROGRESS_MODE);
        bundle.putInt("cards_count", cardsCount);
        cardsPagingFragment.setArguments(bundle);

        getFragmentManager().beginTransaction()
                .replace(R.id.card_progress_container, cardsPagingFragment)
                .commit();
    }

    public void removeActionsFragment() {
        // Looked up by the tag set in showAnswer.
        CardActionsFragment cardActionsFragment = (CardActionsFragment) getFragmentManager()
                .findFragmentByTag("actions_fragment");
        getFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .remove(cardActionsFragment).commit();

    }

}

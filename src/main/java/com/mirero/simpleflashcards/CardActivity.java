/*
 * CardActivity steps through the cards of the table named by the "table_name" extra, starting at
 * the "card_number" extra. showQuestion loads the card at cardNumber into a CardQuestionFragment.
 * When that fragment reports a tap through onFragmentEvent, showAnswer swaps in a
 * CardAnswerFragment. A tap on the answer advances cardNumber, wrapping to 0 after the last card,
 * and shows the next question. Each question also refreshes a CardsPagingFragment with the
 * position and total. Only cardNumber survives activity recreation, through onSaveInstanceState.
 */
package com.mirero.simpleflashcards;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows cards one by one as question and answer fragments.
 */
public class CardActivity extends AppCompatActivity implements OnFragmentEventListener {

    /**
     * Read once in onCreate, so cards added or removed later aren't counted. It is -1 if the
     * database read failed.
     */
    private int cardsCount;

    Card currentCard;
    String tableName;
    private int cardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        tableName = getIntent().getStringExtra("table_name");
        cardsCount = Card.getCardsCount(this, tableName);
        cardNumber = getIntent().getIntExtra("card_number", 0);

        // On recreation only the position is restored, and showQuestion isn't called, leaving the
        // fragments the framework re-attaches in place.
        if (savedInstanceState != null) {

            cardNumber = savedInstanceState.getInt("card_number", 0);

        } else {

            showQuestion();
        }
    }

    /**
     * Inflates CardQuestionFragment with
     * a correct question from a database.
     */
    public void showQuestion() {

        // The position must lie within 0 to cardsCount - 1. findCardByPosition returns null
        // otherwise, and getQuestion below would then throw.
        currentCard = Card.findCardByPosition(this, cardNumber, tableName);

        Fragment questionFragment = new CardQuestionFragment();

        Bundle bundle = new Bundle(1);

        bundle.putString("question", currentCard.getQuestion());

        questionFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replaces whatever question or answer fragment currently fills the content container.
        fragmentTransaction.replace(R.id.card_content_container, questionFragment).commit();

        updateProgress();
    }

    /**
     * Inflates CardAnswerFragment with a correct
     * answer from a database.
     */
    public void showAnswer() {

        // Re-reads the card at cardNumber rather than reusing currentCard, then passes its
        // question, answer and position to the answer fragment.
        currentCard = Card.findCardByPosition(this, cardNumber, tableName);

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Bundle bundle = new Bundle();

        bundle.putString("question", currentCard.getQuestion());

        bundle.putString("answer", currentCard.getAnswer());
        bundle.putInt("card_number", cardNumber);

        CardAnswerFragment cardAnswerFragment = new CardAnswerFragment();

        cardAnswerFragment.setArguments(bundle);

        fragmentTransaction
                        .replace(R.id.card_content_container, cardAnswerFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .commit();
    }

    /**
     * Manages changing cards and question/answer states
     * according to the event from a specific fragment.
     */
    @Override
    public void onFragmentEvent(Fragment fragment) {

        // changes from question to answer
        if (fragment instanceof CardQuestionFragment) {

            showAnswer();
            // Resets the scroll to the top so the answer isn't shown partway down.
            findViewById(R.id.content_scroll).setScrollY(0);
        }

        // proceeds to the next card, wrapping around to the first one
        if (fragment instanceof CardAnswerFragment) {

            // Wraps around: with cardsCount 3, card 2 moves to 3, which resets to 0.
            cardNumber++;

            if (cardNumber == cardsCount) {

                cardNumber = 0;
            }

            showQuestion();
            updateProgress();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {

        super.onSaveInstanceState(savedState);

        // cardNumber is the only state saved; tableName and cardsCount are re-read from the intent
        // and database in onCreate.
        savedState.putInt("card_number", cardNumber);
    }

    /**
     * Replaces the paging fragment with the current progress.
     */
    public void updateProgress() {

        // A new paging fragment is built on each call with the current position, the total and
        // PAGING_MODE.
        Bundle bundle = new Bundle();

        CardsPagingFragment cardsPagingFragment = new CardsPagingFragment();

        bundle.putInt("card_number", cardNumber);
        bundle.putInt("paging_mode", CardsPagingFragment.PAGING_MODE);
        bundle.putInt("cards_count", cardsCount);

        cardsPagingFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.card_progress_container, cardsPagingFragment).commit();
    }

    /**
     * Handles navigation if user started quiz from notification.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        Intent intent;

        // The default back handling runs first. When the quiz came from a notification,
        // TodayCardsActivity is started afterwards.
        if (getIntent().getBooleanExtra("started_from_notification", false)) {

            intent = new Intent(this, TodayCardsActivity.class);
            startActivity(intent);
        }
    }
}

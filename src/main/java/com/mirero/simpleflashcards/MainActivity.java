/*
 * Home screen that routes the user to the other screens and shows the state of the daily quiz. On
 * first creation it may start the welcome screen, applies preference defaults, and sets up the day
 * and the reminder alarm if no alarm is running yet. On each start it refreshes the card count
 * text and the quiz button. It also listens for the quiz_waiting preference, so the button updates
 * while the screen is open. The quiz button opens the quiz only when quiz_waiting is set;
 * otherwise it explains why it won't.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
    Button dailyTestButton;
    TextView textPromtToAdd;
    View cardsQuantityView;
    ImageView quizDot;
    /**
     * Cached by updateQuizButton and read by the quiz button's click handler.
     */
    boolean quizIsWaiting;
    /**
     * Kept in a field because SharedPreferences holds its change listeners weakly, and an
     * unreferenced listener could be collected.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showWelcomeScreen();
        // false applies the XML defaults only when defaults have never been set, so values the
        // user already chose are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Guarded so that reopening the app does not reset the day or schedule the reminder again
        // while an alarm is already set.
        if (!Scheduler.isAlarmLaunched(this)) {
            Scheduler.daySetUp(this);
            Scheduler.setReminderAlarm(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Run on every start, so counts and quiz state are fresh after returning from the input,
        // quiz or other screens.
        setUpUI();
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the quiz_waiting key matters here; QuizReceiver sets it when the quiz alarm
                // fires.
                if (key.equals("quiz_waiting"))
                    updateQuizButton();
            }
        };
        SharedPreferences sharedPreferences = getSharedPreferences
                ("my_shared_preferences", Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);
    }

    /*
     * This method sets the Test Button depending on should there be a test or
     * not
     */
    public void updateQuizButton() {
        // Cached so the quiz button's click handler uses the same state that was last drawn.
        quizIsWaiting = SharedPrefsHelper.getMyBoolPreference(this, "quiz_waiting");
        quizDot = (ImageView) findViewById(R.id.quiz_dot);
        final TextView textQuizTime = (TextView) findViewById(R.id.text_quiz_time);
        if (quizIsWaiting) {
            textQuizTime.setVisibility(View.INVISIBLE);
            quizDot.setVisibility(View.VISIBLE);
        } else {
            textQuizTime.setText(Scheduler.getNextQuizTimeString(this));
            textQuizTime.setVisibility(View.VISIBLE);
            quizDot.setVisibility(View.INVISIBLE);
        }
        boolean cardsPopulated = SharedPrefsHelper.getMyBoolPreference(this, "cards_populated");
        // Until enough cards exist, the next quiz time stays hidden whatever the waiting state.
        if (!cardsPopulated) textQuizTime.setVisibility(View.INVISIBLE);
    }

    /*
     * This method is called when the user clicks on Add Word from the main
     * activity, start the input activity
     */
    public void onAddWordClick(View v) {
        Intent inputActivityIntent = new Intent(this, InputActivity.class);
        startActivity(inputActivityIntent);
    }

    public void setUpUI() {

        dailyTestButton = (Button) findViewById(R.id.button_test);
        dailyTestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked in order: a waiting quiz opens, otherwise too few cards, otherwise too
                // early, and the last case names the next quiz time.
                if (quizIsWaiting) {
                    startActivity(new Intent(MainActivity.this,
                            CardQuizActivity.class));
                } else if (!SharedPrefsHelper.getMyBoolPreference(MainActivity.this, "cards_populated")) {
                    String message = "You don't have enough cards yet :(";
                    Toast.makeText(MainActivity.this, message,
                            Toast.LENGTH_LONG).show();
                } else {
                    String message = "It's a little bit early for test yet.\nCome back " +
                            Scheduler.getNextQuizTimeString(MainActivity.this);
                    Toast.makeText(MainActivity.this, message,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        updateMainText();
        updateQuizButton();
    }

    public void updateMainText() {
        textPromtToAdd = (TextView) findViewById(R.id.text_promt_to_add);
        cardsQuantityView = findViewById(R.id.quantity);
        boolean cardsPopulated = SharedPrefsHelper.getMyBoolPreference
                (MainActivity.this, "cards_populated");
        // Five cards are needed before learning starts; with 2 cards the text reads "Add 3 more
        // cards to start learning", and 4 gets the singular wording.
        if (!cardsPopulated) {
            int cardsCount = Card.getCardsCount(this, "CARDS");
            String text;
            if (cardsCount == 4) {
                text = "Add 1 more card to start learning";
            } else if (cardsCount == 0) {
                text = "Add 5 cards to start learning";
            } else {
                text = "Add " + (5 - Card.getCardsCount(this, "CARDS")) +
                        " more cards to start learning";
            }
            textPromtToAdd.setText(text);
            textPromtToAdd.setVisibility(View.VISIBLE);
            cardsQuantityView.setVisibility(View.INVISIBLE);
        } else {
            TextView textCardsAdded = (TextView) findViewById(R.id.words_added);
            // Once enough cards exist, the prompt is replaced by the total count from CARDS.
            textCardsAdded.setText("" + Card.getCardsCount(this, "CARDS"));
            textPromtToAdd.setVisibility(View.INVISIBLE);
            cardsQuantityView.setVisibility(View.VISIBLE);
        }
    }

    public void onTodayCardsClick(View v) {
        Intent todayWordsIntent = new Intent(this, TodayCardsActivity.class);
        startActivity(todayWordsIntent);
    }

    public void onOverflowClick(View v) {
        // The popup is anchored to the clicked view.
        final PopupMenu overflowMenu = new PopupMenu(this, v);
        MenuInflater inflater = overflowMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_overflow, overflowMenu.getMenu());
        overflowMenu.show();


    }

    public void onSettingsClick(MenuItem item) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void onMyCardsClick(View v) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void onShareClick(MenuItem v) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                "My cards from RememberEat");
        String cardsText = Card.allCardsToString(this);
        shareIntent.putExtra(Intent.EXTRA_TEXT, cardsText);
        // ActivityNotFoundException is ignored, so having no app that can handle the share leaves
        // the screen as it is instead of crashing.
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public void onFeedbackClick(MenuItem v) {
        Intent send = new Intent(Intent.ACTION_SENDTO);
        // Uri.encode escapes the spaces and newline in the subject and body, so the mailto URI
        // parses as one address with two query parameters.
        String uriText = "mailto:" + Uri.encode("feedback@flashcards.example")
                + "?subject=" + Uri.encode("Simple Flashcards feedback")
                + "&body=" + Uri.encode("My feedback:\n");
        Uri uri = Uri.parse(uriText);
        send.setData(uri);
        startActivity(Intent.createChooser(send, "Send feedback via..."));
    }

    public void onRandomCardsClick(View v) {
        // With no cards there would be nothing to draw random cards from, so only a toast is
        // shown.
        if (Card.getCardsCount(this, "CARDS") == 0) {
            Toast.makeText(this, "You have no cards yet", Toast.LENGTH_SHORT).show();
        } else {
            Card.setRandomCards(this);
            Intent intent = new Intent(this, CardActivity.class);
            // The table name tells CardActivity which table to show, here the one setRandomCards
            // just filled.
            intent.putExtra("table_name", "RANDOM_CARDS");
            startActivity(intent);
        }
    }

    public void showWelcomeScreen() {
        boolean isFirstLaunch = SharedPrefsHelper.getMyBoolPreference(this,
                "welcome_was_shown");
        // The welcome screen is started whenever the welcome_was_shown flag reads false.
        if (!isFirstLaunch)
            startActivity(new Intent(this, WelcomeActivity.class));
    }
}

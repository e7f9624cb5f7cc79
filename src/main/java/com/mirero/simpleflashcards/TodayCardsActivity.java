/*
 * Shows the screen for today's cards, with a toolbar that either shows the next test time or
 * offers a quiz menu item. The QUIZ_IS_WAITING flag from the private preferences file decides
 * which one. The flag is read once in onCreate and then tracked by a listener registered during
 * menu preparation. That listener updates the flag and invalidates the menu, so
 * onPrepareOptionsMenu applies the new visibility.
 */
package com.mirero.simpleflashcards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class TodayCardsActivity extends AppCompatActivity {

    SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    SharedPreferences sharedPreferences;
    Toolbar myToolbar;
    Menu menu;
    /**
     * Mirrors QUIZ_IS_WAITING and stays false until onCreate reads the stored value.
     */
    boolean quizVisible = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_cards);
        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        quizVisible = SharedPrefsHelper.getMyBoolPreference(this, SharedPrefsHelper.QUIZ_IS_WAITING);

        // if quiz is NOT visible - show subtitle with quiz time
        if (!quizVisible) {
            myToolbar.setSubtitleTextAppearance(this, R.style.actionbar_subtitle);
            // For example, with an evening hour of 21 on a 12-hour device and the quiz set for
            // tomorrow, this reads "Test tomorrow at 9:00 pm".
            myToolbar.setSubtitle("Test " + Scheduler.getNextQuizTimeString(this));
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        // The menu may be prepared again without being cleared, so it is emptied before inflating.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_today_cards, menu);
        MenuItem testMenuItem = menu.findItem(R.id.quiz_menu_item);
        // visibility changes as soon as necessary
        sharedPreferences = getSharedPreferences(SharedPrefsHelper.MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Only changes to QUIZ_IS_WAITING are acted on. The subtitle is cleared whichever value is
        // written, and the invalidation reruns this method to show or hide the item.
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                if (s.equals(SharedPrefsHelper.QUIZ_IS_WAITING)) {
                    quizVisible = sharedPreferences.getBoolean(s, false);
                    invalidateOptionsMenu();
                    myToolbar.setSubtitle(null);
                }
            }
        };
        sharedPreferences.registerOnSharedPreferenceChangeListener(prefListener);
        // Visibility follows the field, which holds either the onCreate read or the latest value
        // seen by the listener.
        testMenuItem.setVisible(quizVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Opens the quiz screen when the quiz menu item is tapped.
     */
    public void onQuizClick(MenuItem menuItem) {                                        //starts a CardQuizActivity on testMenuItem click
        startActivity(new Intent(this, CardQuizActivity.class));
    }
}

/*
 * Checks, below the screens, the rules the app keeps in Card and Scheduler. These are how the
 * day's set is picked and sized, when the populated flag turns on and off, what a position lookup
 * returns past the end, and how the next quiz time reads for today or tomorrow on 12- and 24-hour
 * clocks. Settings are written as strings into the default preferences before the code under test
 * reads them.
 */
package com.mirero.simpleflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The rules that the jobs rest on: the day's set, the populated flag, positions and the quiz time. */
public class RulesTest extends AppTest {

    private void setting(String key, String value) {
        // commit() writes at once, so the very next call already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    private Set<Integer> todaysIds() {
        Set<Integer> ids = new HashSet<>();
        // Reads the ids by position, 0 up to the table's count. The set then shows any duplicates
        // as a smaller size.
        for (int i = 0; i < count("CARDS_FOR_TODAY"); i++) ids.add(Card.findCardByPosition(context, i, "CARDS_FOR_TODAY").get_id());
        return ids;
    }

    @Test
    public void daysSetIsTheWeakestCardsPlusRandomOnesWithNoRepeats() {
        addCards(0, 10);
        for (int id = 1; id <= 10; id++) {
            Card card = Card.findCardById(context, id, "CARDS");
            // The card with id k is marked right k-1 times. Id 1 is the weakest with 0, and id 10
            // is the strongest with 9.
            for (int right = 1; right < id; right++) card.setAnsweredRight(true);
            card.applyChangesToCard(context, "CARDS");
        }
        setting("pref_words_day_quantity", "5");
        // Five draws in a row must each give five different cards and always hold the three
        // weakest (ids 1, 2 and 3).
        for (int day = 0; day < 5; day++) {
            Card.setCardsForToday(context);
            Set<Integer> ids = todaysIds();
            assertEquals(5, count("CARDS_FOR_TODAY"));
            assertEquals(5, ids.size());
            assertTrue(ids.contains(1) && ids.contains(2) && ids.contains(3));
        }

        // Asking for 20 out of 10 cards gives all 10, each once.
        setting("pref_words_day_quantity", "20");
        Card.setCardsForToday(context);
        assertEquals(10, count("CARDS_FOR_TODAY"));
        assertEquals(10, todaysIds().size());
    }

    @Test
    public void deckIsPopulatedFromFiveCardsUntilItIsEmpty() {
        addCards(0, 4);
        // Four cards are not enough and the fifth turns the flag on. Deleting cards keeps it on
        // until the last card goes.
        assertFalse(SharedPrefsHelper.getMyBoolPreference(context, "cards_populated"));
        addCards(4, 5);
        assertTrue(SharedPrefsHelper.getMyBoolPreference(context, "cards_populated"));
        for (int id = 1; id <= 4; id++) Card.deleteCard(context, id);
        assertTrue(SharedPrefsHelper.getMyBoolPreference(context, "cards_populated"));
        Card.deleteCard(context, 5);
        assertFalse(SharedPrefsHelper.getMyBoolPreference(context, "cards_populated"));
    }

    @Test
    public void positionPastTheEndFindsNoCard() {
        addCards(0, 2);
        // Positions count from 0 in the order the cards were added, so position 1 is the second
        // card, q1, and position 2 of two cards is null.
        assertEquals("q1", Card.findCardByPosition(context, 1, "CARDS").getQuestion());
        assertNull(Card.findCardByPosition(context, 2, "CARDS"));
    }

    @Test
    public void nextQuizTimeSaysTomorrowAndUsesTheClocksForm() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.SCHEDULED_QUIZ_DAY, today);
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        // The default quiz hour is 21. On a 24-hour clock today reads "at 21:00 " with a trailing
        // space. For tomorrow on a 12-hour clock it reads "tomorrow at 9:00 pm".
        assertEquals("at 21:00 ", Scheduler.getNextQuizTimeString(context));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.SCHEDULED_QUIZ_DAY, tomorrow.get(Calendar.DAY_OF_YEAR));
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        assertEquals("tomorrow at 9:00 pm", Scheduler.getNextQuizTimeString(context));
        // The quiz hour follows the end-hour setting, so "12" reads as 12:00 pm.
        setting("pref_notifs_till", "12");
        assertEquals("tomorrow at 12:00 pm", Scheduler.getNextQuizTimeString(context));
    }
}

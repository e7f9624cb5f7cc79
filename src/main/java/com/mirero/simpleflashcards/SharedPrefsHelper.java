/*
 * Wraps one private preferences file, named by MY_SHARED_PREFERENCES, with static put and get
 * helpers keyed by the constants below. This file is separate from the default preferences that
 * the settings screen writes. Each put overload writes a single boolean, int or string and commits
 * before returning. Each getter supplies a fixed default when the key is absent.
 */
package com.mirero.simpleflashcards;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    //constants
    static final String MY_SHARED_PREFERENCES = "my_shared_preferences";
    /**
     * Scheduler sets this false when stopping alarms and during day setup. TodayCardsActivity
     * watches it to show or hide the quiz menu item.
     */
    static final String QUIZ_IS_WAITING = "quiz_waiting";
    static final String WELCOME_WAS_SHOWN = "welcome_was_shown";
    static final String QUIZ_SCHEDULED_ON_TOMORROW = "quiz_tomorrow";
    static final String CARDS_ARE_POPULATED = "cards_populated";
    static final String PREF_NOTIFS_ADD_CARDS_ON = "pref_notifs_add_cards_on";
    /**
     * Stores the DAY_OF_YEAR written by Scheduler.alarmsStart for the day the quiz was scheduled
     * on.
     */
    static final String SCHEDULED_QUIZ_DAY = "scheduled_quiz_day";

    public static void putMyPreference(Context c, String resFlag, boolean flag) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(resFlag, flag);
        // commit writes synchronously, so a get made right after this call sees the new value.
        editor.commit();
    }

    public static void putMyPreference(Context c, String resFlag, int value) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(resFlag, value);
        editor.commit();
    }

    public static void putMyPreference(Context c, String dataKey, String dataValue) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(dataKey, dataValue);
        editor.commit();
    }

    public static boolean getMyBoolPreference(Context c, String resKeyGet) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // On a fresh install, flags such as CARDS_ARE_POPULATED and QUIZ_IS_WAITING therefore read
        // as false.
        return sharedPreferences.getBoolean(resKeyGet, false);             //by default, the value is set to false
    }

    public static int getMyIntPreference(Context c, String resKeyGet) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // For example, an absent SCHEDULED_QUIZ_DAY returns -1. That never equals a day of year,
        // which starts at 1, so the next-quiz text leaves out "tomorrow".
        return sharedPreferences.getInt(resKeyGet, -1);                //by default, the value is set to -1
    }

    public static String getMyStrPreference(Context c, String resKeyGet) {
        SharedPreferences sharedPreferences = c.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(resKeyGet, "");
    }

}

/*
 * Handles the quiz alarm broadcast by posting the quiz notification and setting quiz_waiting,
 * which enables the quiz on MainActivity.
 */
package com.mirero.simpleflashcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuizReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Indicate the status of quiz to shared prefs
        Scheduler.setQuizNotification(context);
        SharedPrefsHelper.putMyPreference(context, "quiz_waiting", true);

    }

}

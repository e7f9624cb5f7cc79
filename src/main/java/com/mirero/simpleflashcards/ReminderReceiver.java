/*
 * Handles the reminder alarm broadcast by asking Scheduler to post the reminder notification.
 */
package com.mirero.simpleflashcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Scheduler.setReminderNotification(context);
    }

}

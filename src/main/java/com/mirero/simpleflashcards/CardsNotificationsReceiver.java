package com.mirero.simpleflashcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the card alarms that Scheduler.setCardAlarms sets: posts that card's notification.
 */
public class CardsNotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Scheduler.setCardNotification(context, intent.getIntExtra("notificationId", 0),
                intent.getStringExtra("question"), intent.getStringExtra("answer"));
    }
}

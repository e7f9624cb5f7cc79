/*
 * Re-arms the reminder alarm and then starts the scheduler's alarms, in that order, on every
 * broadcast it receives.
 */
package com.mirero.simpleflashcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	public static final String TAG = "Broadcast Receiver";

	public void onReceive(Context context, Intent intent){

		Scheduler.setReminderAlarm(context);
		Scheduler.alarmsStart(context);
	}
}

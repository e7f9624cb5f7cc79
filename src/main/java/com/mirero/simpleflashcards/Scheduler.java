package com.mirero.simpleflashcards;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.util.Calendar;

public class Scheduler{

    static Calendar calendar;

    /**
     * The lookup matches only the quiz alarm set in setQuizAlarm (same receiver, request code 0);
     * FLAG_NO_CREATE returns null instead of creating one, so null means no quiz alarm is
     * registered.
     */
    public static boolean  isAlarmLaunched(Context c) {
        Intent quizIntent = new Intent(c, QuizReceiver.class);
        PendingIntent testAlarmIntent = PendingIntent.getBroadcast(c, 0, quizIntent, PendingIntent.FLAG_NO_CREATE);
        return (testAlarmIntent != null);
    }

    /**
     * The stop must come first so the new card set is not announced by alarms scheduled for the
     * previous set. The quiz-waiting flag is cleared even when no cards are populated.
     */
    public static void daySetUp(Context c) {                        //stops alarms then makes the set of new cards and starts them if cards are populated
        // 1. stop alarms - to update them in the alarmsStart(c) method!
        alarmsStop(c);
        // 2. Stop quiz waiting
        SharedPrefsHelper.putMyPreference(c, SharedPrefsHelper.QUIZ_IS_WAITING, false);
        // 3. make the set of new cards
        boolean cardsPopulated = SharedPrefsHelper.getMyBoolPreference(c, SharedPrefsHelper.CARDS_ARE_POPULATED);
        // With no cards populated, alarms stay stopped and no new set is made.
        if (cardsPopulated) {
            Card.setCardsForToday(c);
            //4. start the alarms
            alarmsStart(c);
        }
    }

    /**
     * Precondition: the static calendar must already hold the target day (alarmsStart assigns it
     * and may move it to tomorrow). Each card's alarm uses its position j as request code, so
     * positions must stay below 20 for alarmsStop to reach them.
     */
    public static void setCardAlarms(Context c, int alarmHourFrom, int alarmHourTill, int cardsQuantity) {

        int cardsForTodayCount = Card.getCardsCount(c, "CARDS_FOR_TODAY");
        for (int j = 0; j < cardsForTodayCount; j++) {
            Card card = Card.findCardByPosition(c, j, "CARDS_FOR_TODAY");
            String questionString = card.getQuestion();
            String answerString = card.getAnswer();

            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

            Intent alarmIntent = new Intent(c, CardsNotificationsReceiver.class);
            alarmIntent.putExtra("notificationId", j);
            alarmIntent.putExtra("question", questionString);
            alarmIntent.putExtra("answer", answerString);

            //variables for interval time calculations
            long intervalDuration;                //duration between the first and the last notifications, milliseconds
            long intervalSubdivision;            // the quantity of subdivisions
            long msInADay = 24 * 60 * 60 * 1000;

            // let's calculate the time between two adjacent notifications
            intervalDuration = ((alarmHourTill - alarmHourFrom) * 60 * 60 * 1000);
            // The window is split into count + 1 parts, and alarms fall on the start of the first
            // count parts. For example, from 9 to 21 with 3 cards gives 43,200,000 ms / 4 =
            // 10,800,000 ms (3 h), so alarms fire at 9:00, 12:00 and 15:00. If from equals till,
            // every card fires at the same time.
            intervalSubdivision = cardsForTodayCount + 1;

            //here we set the first alarm
            calendar.set(Calendar.HOUR_OF_DAY, alarmHourFrom);
            calendar.set(Calendar.MINUTE, 0);

            // PendingIntent with different id is needed for every card!
            // j is order number, the first card is "0", its pendingIntent is "0"
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(c, j, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // time to trigger next alarm calculated according the number of current iteration
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + j * (intervalDuration / intervalSubdivision), msInADay, alarmPendingIntent);                           // call every 24 hours
            }
    }

    /**
     * n is both the notification id and the PendingIntent request code, so each card keeps its own
     * notification and its own tap target.
     */
    public static void setCardNotification(Context c, int n, String question, String answer) {                  // creates card notifications

        NotificationManager notManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(c, CardActivity.class)
                .putExtra("card_number", n);
        resultIntent.putExtra("table_name", "CARDS_FOR_TODAY");                                           //means that it's a card for today
        resultIntent.putExtra("started_from_notification", true);

        PendingIntent resultPendingIntent = TaskStackBuilder.create(c)
                .addParentStack(CardQuizActivity.class)
                .addNextIntent(resultIntent)
                .getPendingIntent(n, PendingIntent.FLAG_UPDATE_CURRENT);      // the question notification must be pushable many times!

        Notification questionNotification = getNotification(c, question, "Tap to see answer!", resultPendingIntent, R.mipmap.ic_notif);

        notManager.notify(n, questionNotification);
    }

    /**
     * This shares the static calendar with setCardAlarms, so the quiz lands on the same day chosen
     * in alarmsStart.
     */
    public static void setQuizAlarm(Context c, int eveningHour) {        //creates quiz alarm
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent quizIntent = new Intent(c, QuizReceiver.class);
        PendingIntent testAlarmPendingIntent = PendingIntent.getBroadcast(c, 0, quizIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // if evening hour is midnight, then scheduled quiz day is the current one
        if (eveningHour == 24) {
            // Setting HOUR_OF_DAY to 24 would roll a lenient Calendar over to 00:00 of the next
            // day, so 23:59:59 keeps the quiz on the chosen day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        }
        else {
            calendar.set(Calendar.HOUR_OF_DAY, eveningHour);
        }

        int msInADay = 24 * 60 * 60 * 1000;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), msInADay, testAlarmPendingIntent);
    }

    /**
     * The reminder uses request code 0 with ReminderReceiver, so it never collides with the quiz
     * alarm's PendingIntent.
     */
    public static void setReminderAlarm(Context c) {                             //creates reminder alarm to add some new cards

        calendar = Calendar.getInstance();
        AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(c, ReminderReceiver.class);
        PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(c, 0, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // past 15:00 the first reminder goes to tomorrow
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 15) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 15);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        boolean reminderIsOn = sharedPreferences.getBoolean("pref_notifs_add_cards_on", false);

        if (reminderIsOn) {
            int msInADay = 24 * 60 * 60 * 1000;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), msInADay, reminderPendingIntent);
        } else {
            alarmManager.cancel(reminderPendingIntent);                     //the reminder alarm is off
        }
    }

    public static void setQuizNotification(Context c) {          //creates quiz notification
        Intent resultIntent = new Intent(c, CardQuizActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(c);
        stackBuilder.addParentStack(CardQuizActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);              // Quiz notification is always being replaced!

        Notification quizNotification = getNotification(c, "Ready for test?", "Time to see what you've learned :)", resultPendingIntent, R.mipmap.ic_notif_test);

        NotificationManager notManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed ids (2323 for the quiz, 3232 for the reminder) make each new post replace the
        // previous one instead of stacking.
        notManager.notify(2323, quizNotification);          // quiz number is always the same!
    }

    public static void setReminderNotification(Context c) {              // creates notification to add some new cards
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        boolean reminderIsOn = sharedPreferences.getBoolean("pref_notifs_add_cards_on", false);

        if (reminderIsOn) {
            Intent reminderResultIntent = new Intent(c, InputActivity.class);
            // This ensures that navigating backward from the Activity leads out to the main screen and not back to the previous app!
            TaskStackBuilder reminderStackBuilder = TaskStackBuilder.create(c);
            // Adds the back stack for the Intent (but not the Intent itself)
            reminderStackBuilder.addParentStack(MainActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            reminderStackBuilder.addNextIntent(reminderResultIntent);
            PendingIntent reminderResultPendingIntent = reminderStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification reminderNotification = getNotification(c, "Some cards?", "It's a nice time to add some cards :)", reminderResultPendingIntent, R.mipmap.ic_notif_add);
            NotificationManager reminderNotifManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
            reminderNotifManager.notify(3232, reminderNotification);
        }
    }

    public static void alarmsStop(Context c) {          //stops (cancels) all the alarms
        // To make a full stop of the current "CARDS_FOR_TODAY" session, the card alarms are cancelled in a loop
        // over request codes 0..19
        for (int i = 0; i < 20 ; i++) {
            AlarmManager alarmManager = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent(c, CardsNotificationsReceiver.class);
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(c, i, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmPendingIntent);
            alarmPendingIntent.cancel();
        }

        // the evening quiz alarm is cancelled too, with the same PendingIntent as in setQuizAlarm
        PendingIntent quizAlarmPendingIntent = PendingIntent.getBroadcast(c, 0, new Intent(c, QuizReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(quizAlarmPendingIntent);
        quizAlarmPendingIntent.cancel();

        // now cancel the quiz pending intent

        Intent quizResultIntent = new Intent(c, CardQuizActivity.class);
        // This ensures that navigating backward from the Activity leads out to the main screen and not back to the previous app!
        TaskStackBuilder quizStackBuilder = TaskStackBuilder.create(c);
        // Adds the back stack for the Intent (but not the Intent itself)
        quizStackBuilder.addParentStack(CardQuizActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        quizStackBuilder.addNextIntent(quizResultIntent);
        // The intent is built exactly as in setQuizNotification so that it matches, and cancelling
        // it disables taps on an already posted quiz notification.
        PendingIntent quizResultPendingIntent = quizStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);          // destroy this current pendingIntent
        quizResultPendingIntent.cancel();

        NotificationManager notManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // Here all previous notifications will be cancelled
        notManager.cancelAll();

        SharedPreferences sharedPreferences = c.getSharedPreferences(SharedPrefsHelper.MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SharedPrefsHelper.QUIZ_IS_WAITING, false);
        editor.commit();
    }

    /**
     * Order matters here. The calendar is reset to now, moved a day ahead if needed, and only then
     * read by setCardAlarms and setQuizAlarm.
     */
    public static void alarmsStart(Context c) {                     //starts all the alarms for card notifications and the quiz alarm
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        boolean notifsOn = sharedPreferences.getBoolean("pref_notifs_on", true);

        if (notifsOn) {
            calendar = Calendar.getInstance();
            // 1. stops previous alarms
            alarmsStop(c);
            // 2. checks that cards are populated
            boolean cardsPopulated = SharedPrefsHelper.getMyBoolPreference(c, SharedPrefsHelper.CARDS_ARE_POPULATED);
            if (cardsPopulated) {
                //start hour for card notifications!
                int alarmHourFrom = Integer.parseInt(sharedPreferences.getString(SettingsFragment.PREF_NOTIFS_FROM, "-1"));
                //evening hour for card notifications, also the quiz hour
                int alarmHourTill = Integer.parseInt(sharedPreferences.getString(SettingsFragment.PREF_NOTIFS_TILL, "-1"));
                //quantity of cards for day
                int cardsQuantity = Integer.parseInt(sharedPreferences.getString(SettingsFragment.PREF_CARDS_DAY_QUANTITY, "-1"));

                //if the evening hour has already come, the alarm day should be tomorrow :)
                if (calendar.get(Calendar.HOUR_OF_DAY) >= alarmHourTill) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    SharedPrefsHelper.putMyPreference(c, SharedPrefsHelper.QUIZ_SCHEDULED_ON_TOMORROW, true);                    //quiz is scheduled "On tomorrow"
                }
                else {
                    SharedPrefsHelper.putMyPreference(c, SharedPrefsHelper.QUIZ_SCHEDULED_ON_TOMORROW, false);                    //quiz is scheduled on the same day
                }
                // getNextQuizTimeString shows "tomorrow" only when tomorrow's day of year is this
                // stored value.
                int scheduledQuizDay = calendar.get(Calendar.DAY_OF_YEAR);                  // compared later with tomorrow's day of year
                SharedPrefsHelper.putMyPreference(c, SharedPrefsHelper.SCHEDULED_QUIZ_DAY, scheduledQuizDay);

                // 3. creates new alarms according to calculations and the set of cards
                setCardAlarms(c, alarmHourFrom, alarmHourTill, cardsQuantity);
                // 4. creates new evening quiz alarm
                setQuizAlarm(c, alarmHourTill);
            }
        }
    }

    public static String getWordsDayQuantity(Context c) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getString(SettingsFragment.PREF_CARDS_DAY_QUANTITY, "-1");
    }

    public static String getNextQuizTimeString(Context c) {                       //builds the text describing when the next quiz is
        String nextQuizDay = "";
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        int scheduledQuizDay = SharedPrefsHelper.getMyIntPreference(c, SharedPrefsHelper.SCHEDULED_QUIZ_DAY);
        int eveningHour = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(c).getString("pref_notifs_till", ""));
        // A missing SCHEDULED_QUIZ_DAY reads as -1, which never triggers "tomorrow".
        if (tomorrow.get(Calendar.DAY_OF_YEAR) == scheduledQuizDay) nextQuizDay = "tomorrow ";
        String amPm = "";
        // For a 12-hour clock, the hour is converted: evening hour 21 gives "at 9:00 pm".
        if (! DateFormat.is24HourFormat(c)) {
            if (eveningHour < 12 || eveningHour == 24) amPm = "am";
            else amPm = "pm";
            if (eveningHour > 12) eveningHour = eveningHour - 12;
        }
        return nextQuizDay + "at " + eveningHour + ":00 " + amPm;
    }

    public static Notification getNotification(Context c, String title, String content, PendingIntent pendingIntent, int icon) {           // creates a Notification
        Notification notification;

        // setColor exists only from Lollipop (API 21), so older builders skip it. The color uses
        // alpha 100 of 255.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            notification = new Notification.Builder(c)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setColor(Color.argb(100, 104, 159, 56))                                                    //light greenish color
                    .build();
        }
        else {
            notification = new Notification.Builder(c)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        }
        return notification;
    }
}

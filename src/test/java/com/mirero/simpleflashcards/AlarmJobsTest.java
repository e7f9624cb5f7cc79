/*
 * Drives the app's alarms through Robolectric. Cards, settings and the boot broadcast set alarms,
 * and the tests fire them through the shadow AlarmManager. They then read the posted notifications
 * and open the activity each notification's pending intent names. Expected times come from the
 * device clock at run time, so a time moves to tomorrow once its hour has passed. Each firing is
 * followed by running the main looper, so the receiver has acted before anything is asserted.
 */
package com.mirero.simpleflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

/** Jobs 13 to 16: alarms fire as the system fires them, and their notifications open the app. */
public class AlarmJobsTest extends AppTest {

    /**
     * Gives the notifications the app has posted, looked up by their notification id.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    private void fire(ScheduledAlarm alarm) {
        // fireAlarm only queues the alarm's broadcast. The idle that follows runs the receiver on
        // the main looper.
        alarms().fireAlarm(alarm);
        idle();
    }

    /** Today at the hour, or tomorrow once that hour has come. */
    private static long at(int hour, int pastHour) {
        // Seconds and milliseconds keep the current clock's values, which is why callers compare
        // with assertNear. For example, at 22:30 at(9, 21) gives tomorrow 9:00, and at 08:10 it
        // gives today 9:00.
        Calendar time = Calendar.getInstance();
        if (time.get(Calendar.HOUR_OF_DAY) >= pastHour) time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        return time.getTimeInMillis();
    }

    private static void assertNear(long expected, long actual) {
        // Up to one minute of difference is accepted. That covers the leftover seconds from at()
        // and the time the test takes between scheduling and checking.
        assertTrue(expected + " vs " + actual, Math.abs(expected - actual) < 60_000);
    }

    private static Intent opened(Notification notification) {
        // A pending intent can hold a stack of activity intents. The last one saved is the screen
        // the tap brings forward.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    private SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void cardAlarmPostsItsCardWhichOpensFromTheNotification() {
        // Five cards give five daily card alarms with request codes 0 to 4. They fall two hours
        // apart from 9:00 (9, 11, 13, 15 and 17), and move to tomorrow once the hour is 21 or
        // later.
        addCards(0, 5);
        List<ScheduledAlarm> cards = alarmsFor(CardsNotificationsReceiver.class);
        assertEquals(5, cards.size());
        for (int j = 0; j < 5; j++) {
            assertEquals(j, shadowOf(cards.get(j).operation).getRequestCode());
            assertEquals(AlarmManager.INTERVAL_DAY, cards.get(j).interval);
            assertNear(at(9, 21) + j * 2 * 3600_000L, cards.get(j).triggerAtTime);
        }

        // The third alarm posts notification id 2, which matches its request code. The title is
        // the question of the card at position 2 of today's set.
        fire(cards.get(2));
        Card card = Card.findCardByPosition(context, 2, "CARDS_FOR_TODAY");
        Notification notification = notifications().getNotification(2);
        assertEquals(card.getQuestion(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to see answer!", notification.extras.getString(Notification.EXTRA_TEXT));

        // Opening the notification shows that card's question. Back from this card leads to
        // today's card list.
        CardActivity opened = start(CardActivity.class, opened(notification));
        assertEquals(card.getQuestion(), text(opened, R.id.lower_text));
        opened.onBackPressed();
        started(opened, TodayCardsActivity.class);
    }

    @Test
    public void quizAlarmAtTillHourPostsTheQuizAndMarksItWaiting() {
        addCards(0, 5);
        // With the end hour set to 24, the quiz alarm falls on 23:59:59 today. Milliseconds are
        // not set there, so the times are compared in whole seconds.
        settings().edit().putString("pref_notifs_till", "24").commit();
        Scheduler.alarmsStart(context);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 23);
        midnight.set(Calendar.MINUTE, 59);
        midnight.set(Calendar.SECOND, 59);
        assertEquals(midnight.getTimeInMillis() / 1000, alarmsFor(QuizReceiver.class).get(0).triggerAtTime / 1000);
        assertFalse(SharedPrefsHelper.getMyBoolPreference(context, "quiz_tomorrow"));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Setting the end hour to the current hour means that hour has already begun. The quiz
        // therefore moves to tomorrow, which the app records both in quiz_tomorrow and as
        // tomorrow's day of the year.
        settings().edit().putString("pref_notifs_from", "0").putString("pref_notifs_till", "" + hour).commit();
        Scheduler.alarmsStart(context);
        assertNear(at(hour, hour), alarmsFor(QuizReceiver.class).get(0).triggerAtTime);
        assertTrue(SharedPrefsHelper.getMyBoolPreference(context, "quiz_tomorrow"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), SharedPrefsHelper.getMyIntPreference(context, "scheduled_quiz_day"));

        // The home screen and today's list are started before the alarm fires, to check that
        // screens already open react to the quiz.
        MainActivity home = start(MainActivity.class);
        TodayCardsActivity today = start(TodayCardsActivity.class);
        fire(alarmsFor(QuizReceiver.class).get(0));
        Notification quiz = notifications().getNotification(2323);
        assertEquals("Ready for test?", quiz.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CardQuizActivity.class.getName(), opened(quiz).getComponent().getClassName());
        // After firing, the quiz is marked waiting, the home screen shows its dot in place of the
        // time text, and today's toolbar offers the quiz item.
        assertTrue(SharedPrefsHelper.getMyBoolPreference(context, "quiz_waiting"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.quiz_dot).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.text_quiz_time).getVisibility());
        assertTrue(((Toolbar) today.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.quiz_menu_item).isVisible());
        // The toolbar item hides again once only the flag is cleared, with no restart of the
        // screen.
        SharedPrefsHelper.putMyPreference(context, "quiz_waiting", false);
        idle();
        assertFalse(((Toolbar) today.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.quiz_menu_item).isVisible());
    }

    @Test
    public void reminderFollowsItsSettingAndOpensInputActivity() {
        SettingsActivity settings = start(SettingsActivity.class);
        android.preference.SwitchPreference reminder = (android.preference.SwitchPreference)
                ((SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference("pref_notifs_add_cards_on");
        // Turning the switch on sets a daily reminder at 15 plus the current minute: today, or
        // tomorrow once 15:00 has come. For example, at 10:42 it is today at 15:42.
        reminder.setChecked(true);
        ScheduledAlarm alarm = alarmsFor(ReminderReceiver.class).get(0);
        assertNear(at(15, 15) + Calendar.getInstance().get(Calendar.MINUTE) * 60_000L, alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        fire(alarm);
        Notification notification = notifications().getNotification(3232);
        assertEquals("Some cards?", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(InputActivity.class.getName(), opened(notification).getComponent().getClassName());

        reminder.setChecked(false);
        assertEquals(0, alarmsFor(ReminderReceiver.class).size());
        // With the reminder off, a direct broadcast to the receiver posts nothing, so the receiver
        // checks the setting itself.
        context.sendBroadcast(new Intent(context, ReminderReceiver.class));
        idle();
        assertEquals(0, notifications().size());
    }

    @Test
    public void bootSetsTheAlarmsAgain() {
        settings().edit().putBoolean("pref_notifs_add_cards_on", true).commit();
        addCards(0, 5);
        // Every alarm is cancelled first, so that the ones counted afterwards can only come from
        // the boot broadcast.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) context.getSystemService(AlarmManager.class).cancel(alarm.operation);
        assertEquals(0, alarms().getScheduledAlarms().size());
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // Boot restores one reminder, one alarm per card and one quiz alarm.
        assertEquals(1, alarmsFor(ReminderReceiver.class).size());
        assertEquals(5, alarmsFor(CardsNotificationsReceiver.class).size());
        assertEquals(1, alarmsFor(QuizReceiver.class).size());
    }

    @Test
    public void notificationsOffScheduleNothingAndStopClearsTheDay() {
        // With notifications off, adding five cards schedules no alarm at all.
        settings().edit().putBoolean("pref_notifs_on", false).commit();
        addCards(0, 5);
        assertEquals(0, alarms().getScheduledAlarms().size());

        settings().edit().putBoolean("pref_notifs_on", true).commit();
        Scheduler.alarmsStart(context);
        fire(alarmsFor(CardsNotificationsReceiver.class).get(0));
        fire(alarmsFor(QuizReceiver.class).get(0));
        assertEquals(2, notifications().size());
        // Stopping cancels the card alarms, removes both posted notifications and clears the
        // waiting quiz.
        Scheduler.alarmsStop(context);
        assertEquals(0, alarmsFor(CardsNotificationsReceiver.class).size());
        assertEquals(0, notifications().size());
        assertFalse(SharedPrefsHelper.getMyBoolPreference(context, "quiz_waiting"));
    }

    @Test
    public void homeScreenKeepsARunningSchedule() {
        addCards(0, 5);
        SharedPrefsHelper.putMyPreference(context, "quiz_waiting", true);
        start(MainActivity.class);
        // While a quiz alarm is set, opening the home screen keeps the waiting flag.
        assertTrue(SharedPrefsHelper.getMyBoolPreference(context, "quiz_waiting"));

        context.getSystemService(AlarmManager.class).cancel(alarmsFor(QuizReceiver.class).get(0).operation);
        // Cancelling the alarm leaves the pending intent registered. Cancelling the pending intent
        // too (request code 0) removes the last sign of a schedule.
        android.app.PendingIntent.getBroadcast(context, 0, new Intent(context, QuizReceiver.class), android.app.PendingIntent.FLAG_NO_CREATE).cancel();
        start(MainActivity.class);
        // With no schedule found, the home screen clears the waiting quiz and sets the quiz alarm
        // again.
        assertFalse(SharedPrefsHelper.getMyBoolPreference(context, "quiz_waiting"));
        assertEquals(1, alarmsFor(QuizReceiver.class).size());
    }
}

package com.mirero.simpleflashcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the app as a user finds it after the first launch, and ways to drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Application context;

    @Before
    public void firstLaunchDone() {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.WELCOME_WAS_SHOWN, true);
    }

    void addCards(int from, int till) {
        for (int i = from; i < till; i++) Card.addNewCard(context, "q" + i, "a" + i);
    }

    int count(String table) {
        return Card.getCardsCount(context, table);
    }

    ShadowAlarmManager alarms() {
        return shadowOf(context.getSystemService(AlarmManager.class));
    }

    /** The alarms aimed at the receiver, in the order of their request codes. */
    List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) found.add(alarm);
        }
        found.sort((a, b) -> shadowOf(a.operation).getRequestCode() - shadowOf(b.operation).getRequestCode());
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        idle();
        return activity;
    }

    <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(context, activityClass));
    }

    /** The intent that the activity started next, which must be for the given class (or for none). */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (expected != null) org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view that shows this text, as a finger would. */
    static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        org.junit.Assert.assertNotNull(label, view);
        view.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a menu item, so that its android:onClick or the menu's listener runs. */
    static void tap(MenuItem item) {
        ReflectionHelpers.callInstanceMethod(item, "invoke");
        idle();
    }
}

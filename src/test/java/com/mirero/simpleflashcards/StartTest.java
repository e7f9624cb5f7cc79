/*
 * Resolves the launcher activity from the package manager's launch intent and runs it under
 * Robolectric, then checks its prompt text and the next activity it starts.
 */
package com.mirero.simpleflashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's launcher intent opens the home screen, and the welcome screen first. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentOpensHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest declares no launcher activity, and the next line would then
        // throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so any activity it starts
        // is recorded before the checks.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        String text = ((TextView) home.findViewById(R.id.text_promt_to_add)).getText().toString();
        System.out.println("Home screen: " + text);
        assertEquals("Add 5 cards to start learning", text);
        // getNextStartedActivity consumes the earliest recorded start, so the welcome screen must
        // be the first activity launched.
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

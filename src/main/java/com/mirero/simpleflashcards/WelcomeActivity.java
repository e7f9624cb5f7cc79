/*
 * A one-time welcome screen whose dismissal is stored so it is not shown again.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shown by MainActivity until the user dismisses it once.
 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    public void onDismissClick(View v) {
        // The flag is written before finish(), so any later MainActivity that reads it starts
        // nothing.
        SharedPrefsHelper.putMyPreference(this, SharedPrefsHelper.WELCOME_WAS_SHOWN, true);
        finish();
    }
}

/*
 * Shows the settings screen built from the preferences XML and keeps alarm scheduling in step with
 * it. On start it switches the hour labels to 12-hour form when the device uses that format,
 * writes each list's chosen label as its summary, and guards the two hour lists so the start hour
 * never exceeds the end hour. A shared-preference listener is registered only while the fragment
 * is resumed. After each stored change it refreshes summaries and calls Scheduler to rebuild the
 * day's cards, or to restart or stop the alarms.
 */
package com.mirero.simpleflashcards;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.format.DateFormat;
import android.widget.Toast;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Created in onStart, which runs before onResume registers it, so it is set by the time it is
     * registered.
     */
    MyPreferenceListener myPreferenceListener;
    /**
     * Scheduler reads these keys from the default shared preferences. Their values are hours or
     * counts stored as strings and parsed with Integer.parseInt.
     */
    public static final String PREF_NOTIFS_TILL = "pref_notifs_till";
    public static final String PREF_NOTIFS_ON = "pref_notifs_on";
    public static final String PREF_NOTIFS_FROM = "pref_notifs_from";
    public static final String PREF_CARDS_DAY_QUANTITY = "pref_words_day_quantity";
    static final String PREF_NOTIFS_ADD_CARDS = "pref_notifs_add_cards_on";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(myPreferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(myPreferenceListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Entries are swapped before summaries are written, so the summaries already show the
        // 12-hour labels.
        setEntries();
        setSummaries();
        myPreferenceListener = new MyPreferenceListener();
        //listener
        Preference prefNotifsTill = findPreference(PREF_NOTIFS_TILL);
        Preference prefNotifsFrom = findPreference(PREF_NOTIFS_FROM);
        Preference.OnPreferenceChangeListener timePrefListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean isValidValue = false;
                int start = -1;
                int end = -1;
                // Only the edited preference arrives as newValue, so the other hour is read from
                // the stored preferences.
                if (preference.getKey().equals(PREF_NOTIFS_FROM)) {
                    start = Integer.parseInt((String)newValue);
                    end = Integer.parseInt(getPreferenceScreen().getSharedPreferences().getString(PREF_NOTIFS_TILL, ""));
                }
                else if (preference.getKey().equals(PREF_NOTIFS_TILL)) {
                    end = Integer.parseInt((String)newValue);
                    start = Integer.parseInt(getPreferenceScreen().getSharedPreferences().getString(PREF_NOTIFS_FROM, ""));
                }
                // For example, a start of 20 with an end of 18 is rejected with a toast, and
                // returning false keeps the old value. Equal hours such as 9 and 9 pass.
                if (start>end) {
                    Toast.makeText(getActivity(), "You tried to set invalid time period", Toast.LENGTH_SHORT).show();
                } else {
                    isValidValue = true;
                }
                return isValidValue;
            }
        };
        prefNotifsFrom.setOnPreferenceChangeListener(timePrefListener);
        prefNotifsTill.setOnPreferenceChangeListener(timePrefListener);

    }

    public void setSummaries() {
        Preference prefFrom = findPreference(PREF_NOTIFS_FROM);
        // getEntry returns the label of the current value, not the stored number.
        prefFrom.setSummary(((ListPreference) prefFrom).getEntry());
        Preference prefTill = findPreference(PREF_NOTIFS_TILL);
        prefTill.setSummary(((ListPreference) prefTill).getEntry() + " (It's also time of your daily test)");
        Preference prefCardsDayQuantity = findPreference(PREF_CARDS_DAY_QUANTITY);
        prefCardsDayQuantity.setSummary(((ListPreference) prefCardsDayQuantity).getEntry());
    }

    public void setEntries() {
        // Only the displayed labels change. The stored values stay 24-hour numbers, so Scheduler's
        // hour arithmetic is unaffected.
        if (!DateFormat.is24HourFormat(getActivity())) {
            ListPreference prefFrom = (ListPreference) findPreference(PREF_NOTIFS_FROM);
            prefFrom.setEntries(R.array.pref_notifs_from_entries_12h);
            ListPreference prefTill = (ListPreference) findPreference(PREF_NOTIFS_TILL);
            prefTill.setEntries(R.array.pref_notifs_till_entries_12h);
        }
    }

    class MyPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            Preference preference = findPreference(key);
            boolean notifsOn = sharedPreferences.getBoolean(PREF_NOTIFS_ON, false);

            // Any list preference gets its summary refreshed. The end-hour summary is then
            // rewritten to add the note that it is also the test time.
            if (preference instanceof ListPreference) {

                ListPreference listPreference = (ListPreference) findPreference(key);
                preference.setSummary(listPreference.getEntry());
            }
            if (key.equals(PREF_NOTIFS_TILL)) {
                ListPreference listPreference = (ListPreference) findPreference(key);
                preference.setSummary(listPreference.getEntry() + " (It's also time of your daily test)");
            }
            //quite essential - if PREF_CARDS_DAY_QUANTITY is changed then we need to update sets of words and recreate alarms for notifications
            if (key.equals(PREF_CARDS_DAY_QUANTITY)) {
                // daySetUp stops the alarms, rebuilds today's card set when cards are populated,
                // and restarts the alarms, so a new daily count takes effect at once.
                Scheduler.daySetUp(getActivity());
            }
            else {
                // alarmsStart stops earlier alarms before scheduling, so an hour change replaces
                // alarms instead of adding to them. alarmsStop also clears every shown
                // notification.
                if (notifsOn) Scheduler.alarmsStart(getActivity());
                else Scheduler.alarmsStop(getActivity());
            }
            if (key.equals(PREF_NOTIFS_ADD_CARDS)) {
                // setReminderAlarm schedules the daily 15:00 reminder when this switch is on and
                // cancels it when it is off.
                Scheduler.setReminderAlarm(getActivity());
            }
        }
    }
}

/*
 * Callback that a fragment uses to pass an event to its host activity.
 */
package com.mirero.simpleflashcards;

import android.app.Fragment;

public interface OnFragmentEventListener {
    public void onFragmentEvent(Fragment frag);
}

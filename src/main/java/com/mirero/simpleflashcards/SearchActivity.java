/*
 * Lists the user's cards and filters them as the user types. Each search builds a new
 * SearchFragment that is handed the query as an argument and swapped into the results container.
 * An empty query lists every card.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * "My cards": every card at first, then the cards that match the search field.
 */
public class SearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Only a fresh start shows the full list here. After a configuration change the
        // FragmentManager restores the fragment already in the container, so building another one
        // would be wasted.
        if (savedInstanceState == null) {
            showResults("");
        }
        EditText searchField = (EditText) findViewById(R.id.search_field);
        // There is no debounce. Each edit rebuilds the results for the whole current text, so
        // typing "ab" runs a search for "a" and then for "ab".
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResults(s.toString());
            }
        });
    }

    /**
     * SearchFragment reads its query from the "query" argument when it starts.
     */
    public void showResults(String query) {
        // The query has to go in through the arguments bundle, because the fragment reads it from
        // there when it starts.
        SearchFragment searchFragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        searchFragment.setArguments(bundle);
        // replace, not add, keeps exactly one results fragment in the container however many
        // searches run.
        getFragmentManager().beginTransaction()
                .replace(R.id.search_results, searchFragment)
                .commit();
    }
}

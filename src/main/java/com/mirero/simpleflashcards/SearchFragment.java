/*
 * Runs a text search over the CARDS table and lists each matching card as a two-line row inside a
 * list fragment. onStart reads the "query" argument and passes it to doMySearch, which queries the
 * database and installs a cursor adapter. Tapping a row opens a popup menu. Its delete action
 * removes the card and reruns the same search to refresh the list, and its edit action opens
 * InputActivity for that card.
 */
package com.mirero.simpleflashcards;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class SearchFragment extends ListFragment {
    /**
     * Holds the last query read from the arguments, so the delete action can repeat the same
     * search.
     */
    String query;
    Bundle bundle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The arguments must carry a "query" string. The search reruns each time the fragment
        // starts, so coming back from the editor shows fresh rows.
        query = getArguments().getString("query");
        doMySearch(query);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void doMySearch(String query) {
        try {
            setListShownNoAnimation(true);
            setEmptyText("Nothing Found :(");

            LearnEatDatabaseHelper helper = new LearnEatDatabaseHelper(getActivity());
            SQLiteDatabase db  = helper.getReadableDatabase();

            // The pattern wraps the query in percent signs and is checked against both columns, so
            // "cat" matches a question or answer containing "concatenate". Rows come back with the
            // highest _id first.
            Cursor cursor = db.query("CARDS",
                    new String[] {"_id", "QUESTION, ANSWER"},                   //important is to have "_id" prior to all other fields!
                    "QUESTION LIKE ? OR ANSWER LIKE ?",
                    new String[] {"%" + query + "%", "%" + query + "%"},
                    null, null,"_id DESC");

            //important is to have "_id" prior to all other fields in "cursor" columns!
            final ResourceCursorAdapter cursorAdapter = new ResourceCursorAdapter(
                    getActivity(),
                    android.R.layout.simple_list_item_2,
                    cursor,
                    true) {

                // The projection yields the columns _id, QUESTION and ANSWER, so index 2 (the
                // answer) fills the large top line and index 1 (the question) fills the colored
                // second line. Both lines are clipped to one line with a fading edge.
                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                    text1.setText(cursor.getString(2));
                    text1.setTextSize(20);
                    text1.setMaxLines(1);
                    text1.setHorizontalFadingEdgeEnabled(true);
                    text1.setInputType(InputType.TYPE_CLASS_NUMBER);

                    TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                    text2.setMaxLines(1);
                    text2.setHorizontalFadingEdgeEnabled(true);
                    text2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    text2.setText(cursor.getString(1));
                    text2.setTextColor(getResources().getColor( R.color.secondary_text_color));
                }
            };

            // Setting the adapter replaces any adapter from an earlier search.
            setListAdapter(cursorAdapter);
        } catch (SQLiteException e) {
            // On a database error only a short toast appears, and the list keeps whatever adapter
            // it had before.
            Toast toast = Toast.makeText(getActivity(), "Opps, something went wrong :(", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        // The id is the row's _id supplied by the cursor adapter, narrowed to int for
        // Card.deleteCard and for the editor extra.
        final int fId = (int)id;
        PopupMenu cardMenu = new PopupMenu(getActivity(), v);
        MenuInflater menuInflater = new MenuInflater(getActivity());
        menuInflater.inflate(R.menu.menu_card, cardMenu.getMenu());
        cardMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case (R.id.menu_card_delete):
                        Card.deleteCard(getActivity(), fId);
                        Toast.makeText(getActivity(), "Card deleted", Toast.LENGTH_SHORT).show();
                        // Rerunning the search builds a fresh cursor, so the deleted card drops
                        // out of the list.
                        doMySearch(query);
                        return true;
                    case (R.id.menu_card_edit):
                        Intent intent = new Intent(getActivity(), InputActivity.class);
                        // InputActivity receives the card's _id under the "_id" extra so it can
                        // load that card for editing.
                        intent.putExtra("_id", fId);
                        startActivityForResult(intent, 1);
                        return false;
                    default:
                        return false; }
            }
        });
        cardMenu.show();
    }
}

/*
 * Shows the rows of the CARDS_FOR_TODAY table as a two-line list and opens CardActivity for a
 * tapped row. Each onStart opens the database through LearnEatDatabaseHelper and queries the
 * table, then either installs a cursor adapter or, when no rows come back, closes the cursor and
 * shows an empty message. A tapped row's list position and the table name travel to CardActivity
 * as intent extras.
 */
package com.mirero.simpleflashcards;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

public class TodayCardsFragment extends ListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            LearnEatDatabaseHelper helper = new LearnEatDatabaseHelper(getActivity());
            SQLiteDatabase database = helper.getReadableDatabase();
            // The query reruns on every start, so the list is rebuilt from the table each time the
            // fragment starts. CursorAdapter needs the _id column, and the result columns are _id,
            // QUESTION and ANSWER at indices 0, 1 and 2, matching the getString indices in
            // bindView.
            Cursor cardsForTodayCursor = database.query("CARDS_FOR_TODAY", new String[]{"_id", "QUESTION, ANSWER"},
                    null, null, null, null, null);

            // moveToFirst returns false for zero rows, which selects the empty branch; the adapter
            // positions the cursor itself for each row, so this move skips nothing.
            if (cardsForTodayCursor.moveToFirst()) {
                ResourceCursorAdapter cursorAdapter = new ResourceCursorAdapter(getActivity(),
                        android.R.layout.simple_list_item_2, cardsForTodayCursor, true) {
                    @Override
                    public void bindView(View view, Context context, Cursor cursor) {
                        TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                        text1.setMaxLines(1);
                        text1.setHorizontalFadingEdgeEnabled(true);
                        text1.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // Column 2 goes on the larger first line and column 1 on the smaller,
                        // recoloured second line.
                        text1.setText(cursor.getString(2));
                        text1.setTextSize(20);
                        TextView text2 = (TextView) view.findViewById(android.R.id.text2);
                        text2.setMaxLines(1);
                        text2.setHorizontalFadingEdgeEnabled(true);
                        text2.setInputType(InputType.TYPE_CLASS_NUMBER);
                        text2.setText(cursor.getString(1));
                        text2.setTextColor(getResources().getColor(R.color.secondary_text_color));
                    }
                };
                setListAdapter(cursorAdapter);
            } else {
                // No adapter owns this cursor, so it is closed here; showing the list ends
                // ListFragment's progress state so the empty text becomes visible.
                cardsForTodayCursor.close();
                setListShownNoAnimation(true);
                setEmptyText("You have no cards yet :(");
            }
        } catch (SQLiteException e) {
            Toast toast = Toast.makeText(getActivity(), "Opps, something went wrong :(", Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Intent intent = new Intent(getActivity(), CardActivity.class);
        // The row is identified by its position in this query's order, not by its _id.
        intent.putExtra("card_number", position);
        intent.putExtra("table_name", "CARDS_FOR_TODAY");
        startActivity(intent);
    }


}

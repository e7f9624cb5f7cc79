/*
 * Adds new cards or edits an existing one, depending on the _id extra in the starting intent. With
 * no _id, the default -1 puts it in add mode: each valid Done clears the fields and stays open for
 * the next card. With an _id, the card is loaded from CARDS and the fields are filled in. Done
 * then writes the changes to both CARDS and CARDS_FOR_TODAY and finishes. Done can come from a
 * view click or from the keyboard's Done action on the answer field, and in both cases it runs
 * through onDoneClick.
 */
package com.mirero.simpleflashcards;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class InputActivity extends AppCompatActivity {
    Card card;
    /**
     * -1 marks add mode; any other value is the id of the card being edited.
     */
    int _id;
    EditText editAnswer;
    EditText editQuestion;
    Toolbar myToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editAnswer = (EditText) findViewById(R.id.edit_answer);

        editAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the keyboard carry on with its default Done handling after
                // the card is saved.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onDoneClick(v);
                }
                return false;
            }
        });

        editQuestion = (EditText) findViewById(R.id.edit_question);
        _id = getIntent().getIntExtra("_id", -1);
        // In edit mode the card field is set, and applyCardChanges relies on it; in add mode it
        // stays null.
        if (_id != -1) {
            getSupportActionBar().setTitle(R.string.input_activity_label_edit);
            card = Card.findCardById(this, _id, "CARDS");
            editQuestion.setText(card.getQuestion());
            editAnswer.setText(card.getAnswer());
        }
    }

    public void onDoneClick(View v) {
        String question = editQuestion.getText().toString();
        String answer = editAnswer.getText().toString();
        // A card is saved only when both the question and the answer are non-empty; otherwise only
        // the toast is shown.
        if (question.equals("") || answer.equals("")) {
            Toast.makeText(this, "Fill question and \n answer fields, please",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (_id == -1)
                addCard(question, answer);
            else
                applyCardChanges(question, answer);
        }
    }

    public void addCard(String question, String answer) {
        // The fields are cleared and focus goes back to the question with the keyboard shown, so
        // the next card can be typed straight away.
        editAnswer.setText("");
        editQuestion.setText("");
        Card.addNewCard(this, question, answer);
        editAnswer.clearFocus();
        editQuestion.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editQuestion, InputMethodManager.SHOW_IMPLICIT);
    }

    public void applyCardChanges(String question, String answer) {
        card.setQuestion(question);
        card.setAnswer(answer);
        // Both tables get the edit, so a card already chosen for today's quiz shows the new text.
        card.applyChangesToCard(this, "CARDS");
        card.applyChangesToCard(this, "CARDS_FOR_TODAY");
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // setStatusBarColor exists only from Lollipop on, so older versions keep their status bar
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);
        }

    @Override
    public void onActionModeFinished(android.view.ActionMode mode) {
        super.onActionModeFinished(mode);
        // Puts back the dark green status bar after the black one set while an action mode was
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.dark_green_color));
        }

    private void setAnswerEditHint() {
        // In landscape the hint quotes the question text; otherwise it is plain.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !editAnswer.getText().equals("")) {
            editAnswer.setHint("Answer for \"" + editQuestion.getText() + "\": ");
        } else editAnswer.setHint("Answer:");
        }
}

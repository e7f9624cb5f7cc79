/*
 * Card wraps one card row (id, question, answer, shown count, right-answer streak) and provides
 * static helpers that read and write the CARDS, CARDS_FOR_TODAY and RANDOM_CARDS tables through
 * LearnEatDatabaseHelper. The daily cycle works in three steps. setCardsForToday fills
 * CARDS_FOR_TODAY from CARDS. The quiz then changes rows there through applyChangesToCard.
 * Finally, applyTodayCards copies those rows back into CARDS by _id. Each database method opens
 * its own connection and shows a toast on SQLiteException instead of throwing. addNewCard and
 * deleteCard update the "cards_populated" preference through setCardsPopulated, which calls
 * Scheduler.daySetUp whenever that flag changes.
 */
package com.mirero.simpleflashcards;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Handles all the logic for working with cards.
 */
public class Card {

    /**
     * Row id in whichever table the card was read from; applyChangesToCard uses it as the WHERE
     * key, so it must match an existing row there.
     */
    private int _id;

    private String question;
    private String answer;

    /**
     * Number of times the card has been shown; cardWasShown raises it by one.
     */
    private int shown;
    /**
     * Current run of right answers; a wrong answer resets it to 0 in setAnsweredRight.
     */
    private int answeredRight;

    /**
     * Card constructor
     */
    private Card(int id, String question, String answer, int shown, int answeredRight) {

        // Private, so instances come only from rows read by findCardById, findCardByPosition or
        // applyTodayCards.
        this._id = id;
        this.question = question;
        this.answer = answer;
        this.shown = shown;
        this.answeredRight = answeredRight;

    }

    /**
     * Updates a current card in a database.
     */
    public void applyChangesToCard(Context context, String tableName) {

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);
            ContentValues contentValues = new ContentValues();

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();

            contentValues.put("QUESTION", question);
            contentValues.put("ANSWER", answer);
            contentValues.put("SHOWN", shown);
            contentValues.put("ANSWERED_RIGHT", answeredRight);

            // Overwrites all four editable columns of the row whose _id matches this card. If
            // tableName has no such row, nothing changes and no error is raised.
            sqLiteDatabase.update(
                    tableName,
                    contentValues,
                    "_id = ?",
                    new String[] {"" + get_id()}
            );

            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast toast = Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT);
            toast.show();

        }
    }

    /**
     * Creates a new card in a database.
     */
    public static void addNewCard(Context context, String newQuestion, String newAnswer) {

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);
            ContentValues contentValues = new ContentValues();

            contentValues.put("QUESTION", newQuestion);
            contentValues.put("ANSWER", newAnswer);
            // New cards start with 0 right answers, so setCardsForToday's ANSWERED_RIGHT ASC
            // ordering places them among the first picks.
            contentValues.put("ANSWERED_RIGHT", 0);
            contentValues.put("SHOWN", 0);

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();
            sqLiteDatabase.insert("CARDS", null, contentValues);
            sqLiteDatabase.close();

            Toast toast = Toast.makeText(context, "Card added" + "\n" + newQuestion + " * " + newAnswer, Toast.LENGTH_SHORT);
            toast.show();

            // Counts through a fresh connection after the insert is closed. Adding the fifth card
            // flips the flag to true. getCardsCount returns -1 on error, which stays below 5 and
            // leaves the flag alone.
            if (Card.getCardsCount(context, "CARDS") >= 5) {

                setCardsPopulated(context, true);
            }

        } catch (SQLiteException e) {

            Toast toast = Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void setCardsPopulated(Context context, boolean cardsPopulated) {

        // Reads the old value before overwriting it so a real change can be detected. daySetUp
        // therefore runs only on a change, and the sixth and later cards added don't reschedule.
        boolean preferenceCardsPopulated = SharedPrefsHelper.getMyBoolPreference(context, "cards_populated");

        SharedPrefsHelper.putMyPreference(context, "cards_populated", cardsPopulated);

        if (cardsPopulated != preferenceCardsPopulated) {

            Scheduler.daySetUp(context);
        }
    }

    public String getQuestion() {

        return question;
    }

    public String getAnswer() {

        return answer;
    }

    public int get_id() {

        return _id;
    }

    public void setQuestion(String question) {

        this.question = question;
    }

    public void setAnswer(String answer) {

        this.answer = answer;
    }

    public int getShown() {

        return shown;
    }

    public int getAnsweredRight() {

        return answeredRight;
    }

    public void cardWasShown() {

        shown++;
    }

    public void setAnsweredRight(boolean answeredRight) {

        // A right answer extends the streak. A wrong one drops it to 0, which sends the card back
        // to the front of the weakest-first ordering in setCardsForToday.
        if (answeredRight) {

            this.answeredRight++;

        } else {

            this.answeredRight = 0;
        }
    }

    /**
     * Creates a set of cards for a day.
     * Takes cards from database with the fewest right answers
     * and random cards from the rest.
     */
    public static void setCardsForToday(Context context) {

        try {

            // parseInt throws NumberFormatException for a non-numeric setting, and only
            // SQLiteException is caught below.
            int wordsPerDay = Integer.parseInt(Scheduler.getWordsDayQuantity(context));

            // The odd card goes to the weakest half: 7 per day gives 3 random cards and 4 cards
            // with the fewest right answers.
            int mustBeRandom = wordsPerDay / 2;
            int mustBeAnsweredWrong = wordsPerDay - mustBeRandom;

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);
            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();

            // Holds every card id. Once the weakest picks are removed from it, it becomes the pool
            // for random picks, so no card lands in today's table twice.
            ArrayList<Integer> unusedCardsIdList = new ArrayList<>();

            // Creates a list of all card id's - to later define random non-used card
            Cursor allCardsCursor = sqLiteDatabase.query(
                    "CARDS",
                    new String[] {"_id"},
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            while (allCardsCursor.moveToNext()) {

                unusedCardsIdList.add(allCardsCursor.getInt(0));
            }
            allCardsCursor.close();

            // Returns at most mustBeAnsweredWrong rows with the lowest ANSWERED_RIGHT. Among tied
            // counts, the order is whatever SQLite returns.
            Cursor allCards = sqLiteDatabase.query(
                    "CARDS",
                    new String[] {
                            "_id",
                            "QUESTION",
                            "ANSWER",
                            "SHOWN",
                            "ANSWERED_RIGHT"
                    },
                    null,
                    null,
                    null,
                    null,
                    "ANSWERED_RIGHT ASC",
                    mustBeAnsweredWrong + ""
            );

            // Puts most wrong cards in order to TODAY cards table in database
            /* Setting up new day cards in database */
            sqLiteDatabase.delete(
                    "CARDS_FOR_TODAY",
                    null,
                    null
            );

            // Each weakest card is copied with its original _id, which lets applyTodayCards write
            // results back to the matching CARDS row.
            while (allCards.moveToNext()) {

                ContentValues contentValuesInsert = new ContentValues();

                contentValuesInsert.put("_id", allCards.getInt(0));
                contentValuesInsert.put("QUESTION", allCards.getString(1));
                contentValuesInsert.put("ANSWER", allCards.getString(2));
                contentValuesInsert.put("SHOWN", allCards.getInt(3));
                contentValuesInsert.put("ANSWERED_RIGHT", allCards.getInt(4));

                sqLiteDatabase.insert(
                        "CARDS_FOR_TODAY",
                        null,
                        contentValuesInsert
                );

                // Removes currently added card's id from available ids list
                unusedCardsIdList.remove((Integer) allCards.getInt(0));
            }

            // Shuffling makes the first mustBeRandom ids a random sample of the cards not already
            // taken.
            Collections.shuffle(unusedCardsIdList);

            // With 5 cards and 10 per day, all 5 are taken as weakest, the pool is empty, and this
            // loop never runs.
            for (int i = 0; i < mustBeRandom && !unusedCardsIdList.isEmpty(); i++) {

                // The pool never shrinks inside this loop, so isEmpty alone doesn't end it. This
                // bound skips indexes past the pool: a pool of 1 with mustBeRandom 5 inserts one
                // card and does nothing for i = 1 to 4.
                if (i >= 0 && i <= unusedCardsIdList.size() - 1) {

                    // Loads the full row from CARDS through findCardById, which opens a second
                    // connection while this one is still open.
                    Card card = Card.findCardById(context, unusedCardsIdList.get(i), "CARDS");

                    ContentValues contentValuesInsert = new ContentValues();

                    contentValuesInsert.put("_id", card.get_id());
                    contentValuesInsert.put("QUESTION", card.getQuestion());
                    contentValuesInsert.put("ANSWER", card.getAnswer());
                    contentValuesInsert.put("SHOWN", card.getShown());
                    contentValuesInsert.put("ANSWERED_RIGHT", card.getAnsweredRight());

                    sqLiteDatabase.insert(
                            "CARDS_FOR_TODAY",
                            null,
                            contentValuesInsert
                    );
                }
            }

            allCards.close();
            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast toast = Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT);
            toast.show();

        }
    }

    /**
     * Counts cards in the database.
     */
    public static int getCardsCount(Context context, String tableName) {

        int cardsCount;

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);
            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();

            // Counts by fetching every row and reading the cursor size. tableName is pasted into
            // the SQL, so it must be one of the table names used in this class.
            String query = "SELECT  * FROM " + tableName;

            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            cardsCount = cursor.getCount();

            cursor.close();
            sqLiteDatabase.close();

            return cardsCount;

        } catch (SQLiteException e) {

            Toast toast = Toast.makeText(context, "getCardsCount   Opps! Something went wrong", Toast.LENGTH_LONG);
            toast.show();

            // -1 marks failure. Callers that compare with >= 5 or == 0 treat it as neither
            // threshold.
            return -1;
        }
    }

    /**
     * Deletes card from the database.
     */
    public static void deleteCard(Context context, int _id) {

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();

            sqLiteDatabase.delete(
                    "CARDS",
                    "_id = ?",
                    new String[] {"" + _id}
            );

            // The flag is cleared only when the last card is gone, although it is set only at five
            // cards. Deleting down to 3 therefore leaves it true.
            if (Card.getCardsCount(context, "CARDS") == 0) {

                setCardsPopulated(context, false);
            }

            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns card from a database by it's id.
     */
    public static Card findCardById(Context context, int _id, String tableNameString) {

        // Stays null when no row has this id or a SQLiteException occurs, so callers receive null
        // in both cases.
        Card card = null;

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.query(
                    tableNameString,
                    new String[] {
                            "_id",
                            "QUESTION",
                            "ANSWER",
                            "SHOWN",
                            "ANSWERED_RIGHT"
                    },
                    "_id = ?",
                    new String[] {"" + _id},
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst()) {

                card = new Card(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4)
                );
            }

            cursor.close();
            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT).show();
        }

        return card;
    }

    /**
     * Returns card from database by it's position in database.
     */
    public static Card findCardByPosition(Context context, int cardPosition, String tableNameString) {

        // A fresh cursor sits before the first row, so move(position + 1) lands on the zero-based
        // position: position 0 becomes move(1), the first row. A position past the end makes move
        // return false, and null is returned.
        cardPosition++;

        Card card = null;

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getReadableDatabase();

            // There is no ORDER BY, so a position refers to the order in which SQLite returns the
            // rows.
            Cursor cursor = sqLiteDatabase.query(
                    tableNameString,
                    new String[] {
                            "_id",
                            "QUESTION",
                            "ANSWER",
                            "SHOWN",
                            "ANSWERED_RIGHT"
                    },
                    null,
                    null,
                    null,
                    null,
                    null
            );

            if (cursor.move(cardPosition)) {

                card = new Card(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4)
                );
            }

            cursor.close();
            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT).show();
        }

        return card;
    }

    /**
     * Converts all cards to String
     */
    public static String allCardsToString(Context context) {

        String allCardsString = "";

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();

            // "QUESTION, ANSWER" is one projection string that SQLite reads as two columns, which
            // is why indexes 1 and 2 below hold question and answer.
            Cursor cursor = sqLiteDatabase.query(
                    "CARDS",
                    new String[] {"_id", "QUESTION, ANSWER"},
                    null,
                    null,
                    null,
                    null,
                    "_id DESC"
            );

            // Builds "question * answer" lines, newest _id first. The result is "" when CARDS is
            // empty and null on a database error.
            while (cursor.moveToNext()) {

                allCardsString += cursor.getString(1) + " * " + cursor.getString(2) + "\n";
            }

            cursor.close();
            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast toast = Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT);
            toast.show();

            return null;
        }

        return allCardsString;
    }

    /**
     * Copies 10 random cards from database
     * into the RANDOM_CARDS table.
     */
    public static void setRandomCards(Context context) {

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);
            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();


            // ORDER BY RANDOM() with LIMIT 10 yields up to 10 distinct cards, or all of them when
            // fewer exist.
            Cursor cursor = sqLiteDatabase.query(
                    "CARDS",
                    new String[] {
                            "_id",
                            "QUESTION",
                            "ANSWER",
                            "SHOWN",
                            "ANSWERED_RIGHT"
                    },
                    null,
                    null,
                    null,
                    null,
                    "RANDOM()",
                    "10"
            );

            /* Replacing random cards in database */
            sqLiteDatabase.delete(
                    "RANDOM_CARDS",
                    null,
                    null
            );

            // Copies each card with its _id kept, after the old RANDOM_CARDS rows have been
            // deleted.
            while (cursor.moveToNext()) {

                ContentValues contentValuesInsert = new ContentValues();

                contentValuesInsert.put("_id", cursor.getInt(0));
                contentValuesInsert.put("QUESTION", cursor.getString(1));
                contentValuesInsert.put("ANSWER", cursor.getString(2));
                contentValuesInsert.put("SHOWN", cursor.getInt(3));
                contentValuesInsert.put("ANSWERED_RIGHT", cursor.getInt(4));

                sqLiteDatabase.insert(
                        "RANDOM_CARDS",
                        null,
                        contentValuesInsert
                );
            }

            cursor.close();
            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast.makeText(context, "Opps! Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates database with new cards state.
     */
    public static void applyTodayCards(Context context) {

        try {

            LearnEatDatabaseHelper learnEatDatabaseHelper = new LearnEatDatabaseHelper(context);

            SQLiteDatabase sqLiteDatabase = learnEatDatabaseHelper.getWritableDatabase();

            Cursor cursor = sqLiteDatabase.query(
                    "CARDS_FOR_TODAY",
                    new String[] {
                            "_id",
                            "QUESTION",
                            "ANSWER",
                            "SHOWN",
                            "ANSWERED_RIGHT"
                    },
                    null,
                    null,
                    null,
                    null,
                    null
            );

            while (cursor.moveToNext()) {

                Card card = new Card(
                        cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getInt(3),
                        cursor.getInt(4)
                );

                ContentValues contentValuesUpdate = new ContentValues();

                contentValuesUpdate.put("QUESTION", card.getQuestion());
                contentValuesUpdate.put("ANSWER", card.getAnswer());
                contentValuesUpdate.put("SHOWN", card.getShown());
                contentValuesUpdate.put("ANSWERED_RIGHT", card.getAnsweredRight());

                // Each row of today's table overwrites the CARDS row with the same _id, carrying
                // the quiz's SHOWN and ANSWERED_RIGHT values. A row whose card was deleted from
                // CARDS updates nothing.
                sqLiteDatabase.update(
                        "CARDS",
                        contentValuesUpdate,
                        "_id = ?",
                        new String[] {"" + card.get_id()}
                );
            }

            cursor.close();
            sqLiteDatabase.close();

        } catch (SQLiteException e) {

            Toast toast = Toast.makeText(context, "Opps! Something went wrong (applyTodayCards)", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}

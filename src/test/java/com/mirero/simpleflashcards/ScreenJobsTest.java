/*
 * Runs the app's screens the way a user does. Each test starts activities with Robolectric, clicks
 * views by their shown text, taps popup and overflow menu items, and follows the intents each
 * screen starts into the next activity. Card tables and preferences are then checked directly
 * through Card and SharedPrefsHelper. Most screens read their data when they are created, so a
 * test starts a new activity to see a change, or drives the same one through its lifecycle.
 */
package com.mirero.simpleflashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 12, each from its start as a user runs it. */
public class ScreenJobsTest extends AppTest {

    @Test
    public void homeScreenCountsDownToFiveCardsThenShowsTheCount() {
        // The prompt counts down to five cards: 0 cards ask for 5, 2 ask for 3 more, and 4 ask for
        // "1 more card" in the singular.
        assertEquals("Add 5 cards to start learning", text(start(MainActivity.class), R.id.text_promt_to_add));
        addCards(0, 2);
        assertEquals("Add 3 more cards to start learning", text(start(MainActivity.class), R.id.text_promt_to_add));
        addCards(2, 4);
        assertEquals("Add 1 more card to start learning", text(start(MainActivity.class), R.id.text_promt_to_add));
        addCards(4, 5);
        // A new home screen is started each time because it reads the count when it is created. At
        // five cards it shows the count and hides the prompt.
        MainActivity home = start(MainActivity.class);
        assertEquals("5", text(home, R.id.words_added));
        assertEquals(View.VISIBLE, home.findViewById(R.id.quantity).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.text_promt_to_add).getVisibility());
    }

    @Test
    public void welcomeShowsUntilDismissed() {
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.WELCOME_WAS_SHOWN, false);
        // With the flag cleared, the home screen starts the welcome screen. Once it is dismissed,
        // a new home screen starts nothing.
        WelcomeActivity welcome = start(WelcomeActivity.class, started(start(MainActivity.class), WelcomeActivity.class));
        click(welcome, "Got it");
        assertTrue(welcome.isFinishing());
        assertEquals(null, shadowOf(start(MainActivity.class)).getNextStartedActivity());
    }

    @Test
    public void addCardsWithDoneButtonOrKeyboardDone() {
        MainActivity home = start(MainActivity.class);
        click(home, "Add cards");
        InputActivity input = start(InputActivity.class, started(home, InputActivity.class));
        EditText question = input.findViewById(R.id.edit_question);
        EditText answer = input.findViewById(R.id.edit_answer);

        // A question with no answer is refused with a toast and no card is saved.
        question.setText("dom");
        click(input, "Done");
        assertEquals("Fill question and \n answer fields, please", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("CARDS"));

        answer.setText("house");
        // A saved card clears both fields, ready for the next one.
        click(input, "Done");
        assertEquals(1, count("CARDS"));
        assertEquals("", question.getText().toString());
        assertEquals("", answer.getText().toString());

        for (int i = 2; i <= 5; i++) {
            question.setText("q" + i);
            answer.setText("a" + i);
            // The keyboard's Done action on the answer field saves the same way as the button.
            answer.onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(i, count("CARDS"));
        }
        // The fifth card also marks the deck as populated and fills today's set with five cards.
        assertTrue(SharedPrefsHelper.getMyBoolPreference(context, "cards_populated"));
        assertEquals(5, count("CARDS_FOR_TODAY"));
    }

    private SearchActivity openMyCards() {
        MainActivity home = start(MainActivity.class);
        click(home, "My cards");
        return start(SearchActivity.class, started(home, SearchActivity.class));
    }

    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        // populateItems makes the ListView create its row views, so getChildAt can reach them.
        shadowOf(list).populateItems();
        return list;
    }

    private static String line(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void myCardsListsSearchesAndDeletes() {
        addCards(0, 3);
        SearchActivity search = openMyCards();
        ListView list = list(search);
        assertEquals(3, list.getAdapter().getCount());
        // The list is newest first. text1 holds the answer and text2 the question, so q2/a2 is row
        // 0.
        assertEquals("a2", line(list, 0, android.R.id.text1));
        assertEquals("q2", line(list, 0, android.R.id.text2));

        ((EditText) search.findViewById(R.id.search_field)).setText("1");
        // idle lets the fragment transaction that the text change started commit before the list
        // is read.
        idle();
        list = list(search);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a1", line(list, 0, android.R.id.text1));

        shadowOf(list).performItemClick(0);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Deleting keeps the current query, so the refreshed list for "1" is empty and two cards
        // remain.
        tap(menu.getMenu().findItem(R.id.menu_card_delete));
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count("CARDS"));
        assertEquals(0, list(search).getAdapter().getCount());
    }

    @Test
    public void editFromTheCardMenuSavesBothTables() {
        addCards(0, 5);
        // The controller is kept so the same search screen can later be stopped and resumed.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        idle();
        SearchActivity search = controller.get();
        // Row 0 is the newest card, q4/a4, which has id 5.
        shadowOf(list(search)).performItemClick(0);
        tap(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_card_edit));

        InputActivity input = start(InputActivity.class, started(search, InputActivity.class));
        EditText question = input.findViewById(R.id.edit_question);
        assertEquals("q4", question.getText().toString());
        assertEquals("a4", ((EditText) input.findViewById(R.id.edit_answer)).getText().toString());
        question.setText("kot");
        click(input, "Done");
        assertTrue(input.isFinishing());
        // Saving the edit changes the card in both the full table and today's set.
        assertEquals("kot", Card.findCardById(context, 5, "CARDS").getQuestion());
        assertEquals("kot", Card.findCardById(context, 5, "CARDS_FOR_TODAY").getQuestion());

        controller.pause().stop().restart().start().resume();
        idle();
        // After restarting, the same screen shows the new question, so the list is read again when
        // the screen comes back.
        assertEquals("kot", line(list(search), 0, android.R.id.text2));
    }

    @Test
    public void todaysCardsShowTheSetAndOpenCardsOrTheQuiz() {
        addCards(0, 5);
        MainActivity home = start(MainActivity.class);
        click(home, "Today's cards");
        TodayCardsActivity today = start(TodayCardsActivity.class, started(home, TodayCardsActivity.class));
        android.support.v7.widget.Toolbar toolbar = today.findViewById(R.id.my_toolbar);
        // With no quiz waiting, the subtitle tells when the test is and the quiz item stays
        // hidden.
        assertTrue(toolbar.getSubtitle().toString().startsWith("Test "));
        assertFalse(toolbar.getMenu().findItem(R.id.quiz_menu_item).isVisible());
        ListView list = list(today);
        assertEquals(5, list.getAdapter().getCount());

        // Row 3 opens the card at position 3 of today's set, showing its question.
        shadowOf(list).performItemClick(3);
        Intent card = started(today, CardActivity.class);
        CardActivity cardActivity = start(CardActivity.class, card);
        assertEquals(Card.findCardByPosition(context, 3, "CARDS_FOR_TODAY").getQuestion(), text(cardActivity, R.id.lower_text));

        // With a quiz waiting, a new screen drops the subtitle and its quiz item opens the quiz.
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.QUIZ_IS_WAITING, true);
        today = start(TodayCardsActivity.class);
        toolbar = today.findViewById(R.id.my_toolbar);
        assertEquals(null, toolbar.getSubtitle());
        assertTrue(toolbar.getMenu().findItem(R.id.quiz_menu_item).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.quiz_menu_item, 0);
        started(today, CardQuizActivity.class);
    }

    private static void tapCard(Activity activity) {
        activity.findViewById(R.id.touch_view).performClick();
        idle();
    }

    private static int markedButton(Activity activity) {
        // The disabled button in the paging row marks the current card. Finding two disabled
        // buttons fails the test.
        android.view.ViewGroup row = activity.findViewById(R.id.paging_layout);
        int marked = -1;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (!row.getChildAt(i).isEnabled()) {
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    @Test
    public void browseShowsQuestionThenAnswerAndWraps() {
        addCards(0, 5);
        // The card screen opens at the position passed in card_number, within the table named by
        // table_name.
        Intent intent = new Intent(context, CardActivity.class).putExtra("table_name", "CARDS_FOR_TODAY").putExtra("card_number", 3);
        CardActivity browse = start(CardActivity.class, intent);
        Card third = Card.findCardByPosition(context, 3, "CARDS_FOR_TODAY");
        Card fourth = Card.findCardByPosition(context, 4, "CARDS_FOR_TODAY");
        Card first = Card.findCardByPosition(context, 0, "CARDS_FOR_TODAY");
        assertEquals(third.getQuestion(), text(browse, R.id.lower_text));
        assertEquals(3, markedButton(browse));
        // One tap shows the answer and the next moves to the following card.
        tapCard(browse);
        assertEquals(third.getAnswer(), text(browse, R.id.lower_text));
        tapCard(browse);
        assertEquals(fourth.getQuestion(), text(browse, R.id.lower_text));
        assertEquals(4, markedButton(browse));
        // From the last position, 4, two taps wrap to position 0.
        tapCard(browse);
        tapCard(browse);
        assertEquals(first.getQuestion(), text(browse, R.id.lower_text));
        assertEquals(0, markedButton(browse));
    }

    @Test
    public void randomCardsNeedACardAndTakeUpToTenDifferentOnes() {
        MainActivity home = start(MainActivity.class);
        // With no cards there is a toast and no screen starts.
        click(home, "Random cards");
        assertEquals("You have no cards yet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // From 12 cards, ten go into the random table. Two taps per card step through ten
        // different questions.
        addCards(0, 12);
        click(home, "Random cards");
        Intent intent = started(home, CardActivity.class);
        assertEquals(10, count("RANDOM_CARDS"));
        java.util.Set<String> questions = new java.util.HashSet<>();
        CardActivity browse = start(CardActivity.class, intent);
        for (int i = 0; i < 10; i++) {
            questions.add(text(browse, R.id.lower_text));
            tapCard(browse);
            tapCard(browse);
        }
        assertEquals(10, questions.size());
    }

    @Test
    public void testButtonSaysWhyNotYetOrOpensTheQuiz() {
        MainActivity home = start(MainActivity.class);
        // With fewer than five cards the button only explains why. With five cards it is still too
        // early until a quiz is waiting.
        home.findViewById(R.id.button_test).performClick();
        assertEquals("You don't have enough cards yet :(", ShadowToast.getTextOfLatestToast());
        addCards(0, 5);
        home = start(MainActivity.class);
        home.findViewById(R.id.button_test).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("It's a little bit early for test yet."));
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.QUIZ_IS_WAITING, true);
        home.findViewById(R.id.button_test).performClick();
        started(home, CardQuizActivity.class);
    }

    private static void answer(Activity quiz, int button) {
        // The card is tapped to show the answer before the right or wrong button is pressed.
        tapCard(quiz);
        quiz.findViewById(button).performClick();
        idle();
    }

    @Test
    public void quizRecordsAnswersAndSetsUpANewDay() {
        addCards(0, 5);
        SharedPrefsHelper.putMyPreference(context, SharedPrefsHelper.QUIZ_IS_WAITING, true);
        CardQuizActivity quiz = start(CardQuizActivity.class);
        int[] ids = new int[5];
        for (int i = 0; i < 5; i++) ids[i] = Card.findCardByPosition(context, i, "CARDS_FOR_TODAY").get_id();

        assertEquals(Card.findCardById(context, ids[0], "CARDS").getQuestion(), text(quiz, R.id.lower_text));
        // During the quiz a right answer is counted in today's set only. The full table is not
        // changed yet.
        answer(quiz, R.id.right_button);
        assertEquals(1, Card.findCardById(context, ids[0], "CARDS_FOR_TODAY").getAnsweredRight());
        assertEquals(0, Card.findCardById(context, ids[0], "CARDS").getShown());
        assertEquals(Card.findCardById(context, ids[1], "CARDS").getQuestion(), text(quiz, R.id.lower_text));
        android.view.ViewGroup progress = quiz.findViewById(R.id.paging_layout);
        // After one answer, button 1 of the progress row is the current one and button 2 is still
        // ahead.
        assertTrue(!progress.getChildAt(1).isEnabled() && progress.getChildAt(2).isEnabled());
        answer(quiz, R.id.wrong_button);
        answer(quiz, R.id.right_button);
        answer(quiz, R.id.right_button);
        answer(quiz, R.id.right_button);

        // When the last card is answered, the results reach the full table: a right answer adds
        // one, and the wrong one adds a shown count instead.
        assertEquals(1, Card.findCardById(context, ids[0], "CARDS").getAnsweredRight());
        assertEquals(0, Card.findCardById(context, ids[1], "CARDS").getAnsweredRight());
        assertEquals(1, Card.findCardById(context, ids[1], "CARDS").getShown());
        assertFalse(SharedPrefsHelper.getMyBoolPreference(context, SharedPrefsHelper.QUIZ_IS_WAITING));
        // The quiz also ends the waiting state and builds the next day's set. The card answered
        // wrong now stands first, and the user goes back home.
        assertEquals(ids[1], Card.findCardByPosition(context, 0, "CARDS_FOR_TODAY").get_id());
        started(quiz, MainActivity.class);
    }

    private static void overflow(MainActivity home, String title) {
        // "More" opens a popup menu, and the item whose title matches is tapped.
        click(home, "More");
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) tap(menu.getItem(i));
        }
    }

    private static void choose(android.preference.ListPreference preference, String value) {
        android.preference.Preference.OnPreferenceChangeListener check = preference.getOnPreferenceChangeListener();
        // The preference's change listener runs first, as it does for a user's pick. The value is
        // stored only if the listener allows it, since setValue on its own skips the listener.
        if (check == null || check.onPreferenceChange(preference, value)) preference.setValue(value);
    }

    @Test
    public void settingsShowChoicesRefuseABadPeriodAndSetUpTheDay() {
        // A 12-hour clock makes the summaries read "9 am" and "9 pm".
        android.provider.Settings.System.putString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24, "12");
        addCards(0, 5);
        MainActivity home = start(MainActivity.class);
        overflow(home, "Settings");
        SettingsActivity settings = start(SettingsActivity.class, started(home, SettingsActivity.class));
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        android.preference.ListPreference from = (android.preference.ListPreference) fragment.findPreference("pref_notifs_from");
        android.preference.ListPreference till = (android.preference.ListPreference) fragment.findPreference("pref_notifs_till");
        assertEquals("9 am", from.getSummary());
        assertEquals("9 pm (It's also time of your daily test)", till.getSummary());

        choose(till, "13");
        assertEquals("1 pm (It's also time of your daily test)", till.getSummary());
        // A start of 14 is after the end of 13, so the choice is refused with a toast and the
        // start stays 9.
        choose(from, "14");
        assertEquals("You tried to set invalid time period", ShadowToast.getTextOfLatestToast());
        assertEquals("9", from.getValue());

        // Changing the daily quantity to 3 rebuilds today's set and its alarms at once: three
        // cards and three card alarms.
        choose((android.preference.ListPreference) fragment.findPreference("pref_words_day_quantity"), "3");
        assertEquals("3 cards", fragment.findPreference("pref_words_day_quantity").getSummary());
        assertEquals(3, count("CARDS_FOR_TODAY"));
        assertEquals(3, alarmsFor(CardsNotificationsReceiver.class).size());

        ((android.preference.SwitchPreference) fragment.findPreference("pref_notifs_on")).setChecked(false);
        assertEquals(0, alarmsFor(CardsNotificationsReceiver.class).size());
        assertEquals(0, alarmsFor(QuizReceiver.class).size());
    }

    @Test
    public void shareSendsEveryCard() {
        addCards(0, 2);
        MainActivity home = start(MainActivity.class);
        overflow(home, "Share cards");
        Intent share = started(home, null);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Every card is sent as "question * answer" lines, newest first.
        assertEquals("q1 * a1\nq0 * a0\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackOffersAMailChooser() {
        MainActivity home = start(MainActivity.class);
        overflow(home, "Feedback");
        Intent chooser = started(home, null);
        // Feedback goes through a chooser that wraps a SENDTO intent with a mailto address.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}

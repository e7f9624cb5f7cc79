/*
 * Draws a row of progress buttons, one for each of the cards_count cards, into the paging_layout
 * view of the host activity. Arguments are read in onCreateView, and the row is built in onStart,
 * by which point the inflated layout has been attached and can be found through the activity.
 * paging_mode picks how buttons are disabled: PAGING_MODE marks only the current card, and
 * PROGRESS_MODE marks every card up to and including it. Any other value, including the default 0,
 * leaves the row empty.
 */
package com.mirero.simpleflashcards;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class CardsPagingFragment extends Fragment {
    static final int PAGING_MODE = 1;
    static final int PROGRESS_MODE = 2;

    private int cardNumber;
    private int pagingMode;
    private int cardsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        cardNumber = getArguments().getInt("card_number");
        pagingMode = getArguments().getInt("paging_mode", 0);
        cardsCount = getArguments().getInt("cards_count");

        // The layout is returned unattached; the buttons are added later, in onStart.
        return inflater.inflate(R.layout.fragment_paging, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pagingMode == PAGING_MODE)
            showPaging();
        if (pagingMode == PROGRESS_MODE)
            showProgress();
    }

    public void showPaging() {
        LinearLayout.LayoutParams param;

        // Weight 1 on every button gives each one an equal share of the row.
        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        LinearLayout pagingLayout = (LinearLayout) getActivity().findViewById(
                R.id.paging_layout);
        // Cleared first, so a repeated onStart does not append a second row of buttons.
        pagingLayout.removeAllViews();
        for (int i = 0; i < cardsCount; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.button_progress, null);
            param.setMargins(1, 1, 1, 1);
            view.setLayoutParams(param);
            // Only the current card is disabled; with 5 cards and cardNumber 2, just the third
            // button is disabled.
            if (i == cardNumber) {
                ((Button) view.findViewById(R.id.progress_button))
                        .setEnabled(false);
            }
            pagingLayout.addView(view);
        }
    }

    public void showProgress() {
        LinearLayout.LayoutParams param;

        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        LinearLayout pagingLayout = (LinearLayout) getActivity().findViewById(
                R.id.paging_layout);
        pagingLayout.removeAllViews();
        for (int i = 0; i < cardsCount; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.button_progress, null);
            param.setMargins(1, 1, 1, 1);
            view.setLayoutParams(param);
            // Every card up to the current one is disabled; with 5 cards and cardNumber 2, buttons
            // 0, 1 and 2 are disabled and 3 and 4 stay enabled.
            if (i <= cardNumber) {
                ((Button) view.findViewById(R.id.progress_button))
                        .setEnabled(false);
            }
            pagingLayout.addView(view);
        }
    }
}

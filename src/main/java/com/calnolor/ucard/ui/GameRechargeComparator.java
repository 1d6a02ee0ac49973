/*
 * Orders GameListItem entries by their getLetters strings with String.compareTo. The comparison is
 * case-sensitive and goes by character code, and null letters throw.
 */
package com.calnolor.ucard.ui;

import java.util.Comparator;

import com.jalvatia.v4.charge.GameListItem;

final class GameRechargeComparator implements Comparator {

    private final GameRechargeActivity activity;

    GameRechargeComparator(final GameRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(final Object arg0, final Object arg1) {
        GameListItem u1 = (GameListItem) arg0;
        GameListItem u2 = (GameListItem) arg1;
        return u1.getLetters().compareTo(u2.getLetters());
    }

}

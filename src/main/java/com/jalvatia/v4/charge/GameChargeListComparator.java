/*
 * Raw Comparator that casts both arguments to GameListItem and delegates to compareByLetters, so
 * other element types throw ClassCastException.
 */
package com.jalvatia.v4.charge;

import java.util.Comparator;

final class GameChargeListComparator implements Comparator {
    final GameChargeList owner;

    GameChargeListComparator(GameChargeList abstractList) {
        owner = abstractList;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((GameListItem) o1).compareByLetters((GameListItem) o2);
    }
}

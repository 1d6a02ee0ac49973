/*
 * Maps an index letter to the position of the first game whose letters start with that character,
 * and returns -1 when no game matches or games is null.
 */
package com.calnolor.ucard.ui;

final class GameRechargeLetterIndexFinder implements LetterPositionProvider {

    private final GameRechargeActivity activity;

    GameRechargeLetterIndexFinder(final GameRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getPositionForLetter(final String s) {
        if (this.activity.games != null) {
            int count = this.activity.games.size();
            for (int i = 0; i < count; i++)
                if (Character.valueOf(this.activity.games.get(i).getLetters().charAt(0)).toString()
                        .equals(s)) return i;
            return -1;
        }
        return -1;
    }

}

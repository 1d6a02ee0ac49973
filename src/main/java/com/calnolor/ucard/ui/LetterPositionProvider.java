/*
 * Maps a section letter to a list position, and IndexBarTouchListener treats -1 as no position.
 */
package com.calnolor.ucard.ui;

public interface LetterPositionProvider {
    int getPositionForLetter(String str);
}

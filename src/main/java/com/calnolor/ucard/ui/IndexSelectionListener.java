/*
 * Callback that receives the index of a selected entry.
 */
package com.calnolor.ucard.ui;

public interface IndexSelectionListener {
    void onIndexSelected(int i);
}

/*
 * Touch handler for the alphabet index bar beside a QueryListView. It maps the finger's y position
 * to a section letter by dividing by one bar entry's height, then asks the position provider where
 * that letter starts. If the letter has a position, it scrolls the list there and shows the letter
 * in a hint that hides after hideDelay.
 */
package com.calnolor.ucard.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class IndexBarTouchListener implements View.OnTouchListener {
    final QueryListView listView;
    /**
     * Entry height in pixels, measured on each ACTION_DOWN and reused by the ACTION_MOVE events
     * that follow.
     */
    int itemHeight = 0;
    private final String[] sections;

    IndexBarTouchListener(QueryListView queryListView, String[] strArr) {
        this.listView = queryListView;
        this.sections = strArr;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int position;
        int sectionIndex;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the entry tagged Integer 0 is measured, so all entries are taken to share
                // its height. For example, a height of 30 and a y of 95 give index 3.
                this.itemHeight = ((TextView) this.listView.alphabetBar.findViewWithTag(Integer.valueOf(0))).getHeight();
                sectionIndex = (int) (event.getY() / this.itemHeight);
                if (sectionIndex < this.sections.length && 
                        (position = this.listView.positionListener.getPositionForLetter(this.sections[sectionIndex])) != -1) {
                    this.listView.letterHint.setText(this.sections[sectionIndex]);
                    this.listView.letterHint.setVisibility(View.VISIBLE);
                    // Removing the pending hide task before reposting it restarts the timer, so
                    // the hint stays up while the finger keeps moving.
                    this.listView.handler.removeCallbacks(this.listView.alphabetScrollHandler);
                    this.listView.handler.postDelayed(this.listView.alphabetScrollHandler, (long) this.listView.hideDelay);
                    this.listView.listView.setSelection(position);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                sectionIndex = (int) (event.getY() / this.itemHeight);
                // Both bounds are checked here because a drag can leave the bar. A y just above
                // it, between minus one height and zero, still truncates to index 0.
                if (sectionIndex <= this.sections.length - 1 && sectionIndex >= 0 && 
                        (position = this.listView.positionListener.getPositionForLetter(this.sections[sectionIndex])) != -1) {
                    this.listView.letterHint.setText(this.sections[sectionIndex]);
                    this.listView.letterHint.setVisibility(View.VISIBLE);
                    this.listView.handler.removeCallbacks(this.listView.alphabetScrollHandler);
                    this.listView.handler.postDelayed(this.listView.alphabetScrollHandler, (long) this.listView.hideDelay);
                    this.listView.listView.setSelection(position);
                    break;
                }
                break;
            default:
                break;
        }
        return true;
    }
}

/*
 * When run, loads the pinyin table through PinyinUtil, passing the activity, and reports nothing
 * back.
 */
package com.calnolor.ucard.ui;

import com.jalvatia.v4.update.PinyinUtil;

final class TabHostInitTask implements Runnable {
    TabHostInitTask(TabHostActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        PinyinUtil.loadPinyinTable(activity);
    }

    private final TabHostActivity activity;
}

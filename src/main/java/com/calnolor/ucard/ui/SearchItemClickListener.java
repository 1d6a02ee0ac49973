/*
 * Item click listener for SearchActivity's history list. The tapped ZoneInfo's id and prompt are
 * written into params, and ChooseProductTypeActivity is started with the bundle built from them.
 */
package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.jalvatia.v4.data.ZoneInfo;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        ZoneInfo game = null;
        Intent intent = new Intent(activity, ChooseProductTypeActivity.class);

        // Position i indexes historyItems directly, and a null entry shows a toast instead of
        // navigating.
        game = (ZoneInfo) activity.historyItems.get(i);
        if (game != null) {
            activity.params.putString("id", game.getId(), "产品名称", game.getName(), 0);
            activity.params.putString("gamePrompt", game.getPrompt(), "", "", 3);
            intent.putExtras(activity.buildCurrentBundle());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "没有对应游戏信息", Toast.LENGTH_SHORT).show();
        }
    }
}

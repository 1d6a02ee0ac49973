package com.calnolor.ucard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        com.jalvatia.v4.aq.c game = null;
        Intent intent = new Intent(activity, ChooseProductTypeActivity.class);

        // An index outside historyItems throws here, before the null check is reached.
        game = (com.jalvatia.v4.aq.c) activity.historyItems.get(i);
        if (game != null) {
            // The game's id and prompt are written into params before they are bundled for the
            // next screen.
            activity.params.a("id", game.a(), "产品名称", game.b(), 0);
            activity.params.a("gamePrompt", game.c(), "", "", 3);
            intent.putExtras(activity.buildCurrentBundle());
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "没有对应游戏信息", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Turns a JSON document holding a "list" array of game entries into GameListItem objects, kept
 * both in an ordered list and in a map keyed by id. parse stores the raw text and takes the
 * checksum from "md5", or else hashes the "list" value with CryptoUtil.md5. parseItems then fills
 * both collections and sorts the list with GameChargeListComparator, by first letter and then by
 * name. copyFrom replaces the contents with copies from another instance, and toString returns the
 * stored raw text rather than reserializing the items.
 */
package com.jalvatia.v4.charge;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.jalvatia.v4.network.CryptoUtil;
import com.jalvatia.v4.network.ExceptionLog;

public final class GameChargeList {
    protected Map<String, GameListItem> itemsById = new HashMap<String, GameListItem>();
    protected ArrayList<GameListItem> items = new ArrayList<GameListItem>();
    protected String json = "";
    private String md5 = "";

    /**
     * Returns null, after logging the input and the stack trace, on any failure; a document with
     * neither "md5" nor "list" fails because the fallback hash reads "list".
     */
    public static GameChargeList parse(String contents) {
        GameChargeList list = null;

        try {
            list = new GameChargeList();
            list.json = contents;

            // list数组
            JSONObject object = new JSONObject(contents);
            // 设置MD5
            if (object.has("md5")) {
                list.md5 = object.getString("md5");
            } else {
                list.md5 =
                        CryptoUtil.md5(object.getString("list"));
            }
            // 读取列表
            list.parseItems(object);
        } catch (Exception e) {
            Log.e("GameChargeList.Parse", contents + "\n" + ExceptionLog.stackTraceToString(e));
            list = null;
        }

        return list;
    }

    /**
     * Both collections are cleared first so nothing from an earlier parse remains. When ids
     * repeat, every such item stays in items while itemsById keeps only the last one.
     */
    private void parseItems(JSONObject json) throws JSONException {
        items.clear();
        itemsById.clear();

        if (json.has("list")) {
            JSONArray jsonArray = json.getJSONArray("list");

            // 插入每个列表项
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = JsonUtil.getStringOrNull(jsonObject, "id");
                String name = JsonUtil.getStringOrNull(jsonObject, "name");
                String prompt = JsonUtil.getStringOrNull(jsonObject, "prompt");
                int type = JsonUtil.getIntOrDefault(jsonObject, "type", 0);
                boolean hot = 0 != JsonUtil.getIntOrDefault(jsonObject, "hot", 0);
                int order = JsonUtil.getIntOrDefault(jsonObject, "order", 0x00FFFFFF);
                String letters = "";

                // letters stays "" rather than null when absent, because compareByLetters calls
                // length() on it during the sort.
                if (jsonObject.has("letters")) {
                    letters = jsonObject.getString("letters");
                }

                GameListItem item = new GameListItem(id, name, prompt, letters, type, hot);
                item.order = order;
                itemsById.put(id, item);
                items.add(item);
            }
        }

        Collections.sort(items, new GameChargeListComparator(this));

        // 排序后，order值需要重新编号
        for (int i = 0; i < items.size(); i++) {
            items.get(i).order = i;
        }
    }

    public final GameListItem getItem(int index) {
        return items.get(index);
    }

    public final ArrayList<GameListItem> getItems() {
        return items;
    }

    public final void copyFrom(GameChargeList gm) {
        items.clear();
        itemsById.clear();

        // Each item goes through the copy constructor, so later changes to gm's items do not reach
        // this list; the copies keep their order values, which are not renumbered here.
        for (int i = 0; i < gm.items.size(); i++) {
            GameListItem g = gm.items.get(i);
            GameListItem item = new GameListItem(g);
            items.add(item);
            itemsById.put(item.getId(), item);
        }

        Collections.sort(items, new GameChargeListComparator(this));

        this.json = gm.json;
        this.md5 = gm.md5;
    }

    public final String getMd5() {
        return md5;
    }

    public final int getCount() {
        int c = 0;

        try {
            c = items.size();
        } catch (Exception e) {
            Log.e("GetGameCount", ExceptionLog.stackTraceToString(e));
        }

        return c;
    }

    @Override
    public final String toString() {
        return json;
    }
}

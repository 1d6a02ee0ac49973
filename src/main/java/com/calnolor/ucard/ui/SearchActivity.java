/*
 * Lets the user find a game product by typing or speaking a query, then opens
 * ChooseProductTypeActivity for the chosen one. The search box drives the screen through the
 * TextWatcher callbacks: onTextChanged filters productAdapter, and afterTextChanged switches
 * between the result list and the history list. Product rows start as a copy of
 * GlobalData.cachedList and are extended from appContext.gameList or from a background
 * GameListLoader. Chosen products are appended to historyItems, which is serialized,
 * Base64-encoded and kept under key "value" of the "history" preferences, then read back by
 * loadHistory on create, on resume and whenever the box is emptied.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.FilterableListAdapter;
import com.calnolor.ucard.ui.adapter.NamePromptAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.GameChargeList;
import com.jalvatia.v4.charge.GameListItem;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.data.ZoneInfo;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

/**
 * HandlerLeak covers the Handler field below, and DefaultLocale covers the toLowerCase() call
 * without a Locale in onTextChanged.
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class SearchActivity extends CommonActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout clearHistoryLayout;

    private EditText searchEditText;

    private ImageButton voiceButton;

    private ImageButton toggleButton;

    private ImageButton clearButton;

    private ListView historyList;

    private ListView searchResultList;

    private FilterableListAdapter productAdapter;

    // Backing list shared with productAdapter; showProducts appends to it in place, so the adapter
    // only shows the new rows after notifyDataSetChanged.
    private ArrayList<CardItem> productItems;

    // Replaced wholesale by each successful loadHistory read, appended to by onItemClick and
    // emptied by the clear action; onCreate starts it as an empty list so those paths have a list
    // to use even with no saved data.
    ArrayList<ZoneInfo> historyItems;

    private NamePromptAdapter historyAdapter;

    // Preferences file "history"; loadHistory and onItemClick share its "value" key, and the clear
    // action wipes the whole file.
    private SharedPreferences historyPrefs;

    private VoiceInput speechHelper;

    // Only ever 0 or 1; onClick flips it and swaps the toggle button's drawable to match.
    private int toggleState;

    // Scratch reference reused by showProducts; each loop pass puts a fresh CardItem here before
    // adding it to productItems.
    private CardItem tempItem;

    private SearchItemClickListener historyClickListener = new SearchItemClickListener(this);

    // Set in onItemClick before isInHistory runs, since that check compares history ids against
    // this item's id.
    private CardItem selectedItem;

    Handler handler = new SearchHandler(this);



    // Converts every GameListItem into a CardItem, with the prompt stored as the label, and
    // notifies the adapter once after the loop. A null or empty list only shows a toast and leaves
    // the current rows alone. Rows are appended rather than replaced, so they follow the entries
    // copied from GlobalData.cachedList in onCreate.
    void showProducts(GameChargeList list) {
        if (list == null || list.getCount() == 0) {
            Toast.makeText(this, "获取数据失败,稍后请重试...", Toast.LENGTH_SHORT).show();
            return;
        }

        for (int i = 0, length = list.getCount(); i < length; i++) {
            tempItem = new CardItem();

            GameListItem item = list.getItem(i);
            tempItem.setId(item.getId());
            tempItem.setLetters(item.getLetters());
            tempItem.setName(item.getName());
            tempItem.setType(item.getType());
            tempItem.setLabel(item.getPrompt());

            productItems.add(tempItem);
        }

        productAdapter.notifyDataSetChanged();
    }

    // Rebuilds the history list from preferences. An empty stored value detaches the adapter and
    // hides the clear bar. Otherwise the string is Base64-decoded and deserialized into
    // historyItems. If reading throws, the error is only printed and historyItems keeps its
    // earlier contents; an adapter over that list is still attached and the clear bar shown.
    @SuppressWarnings("unchecked")
    private void loadHistory() {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        String value = historyPrefs.getString("value", "");

        if (TextUtils.isEmpty(value)) {
            // 没有保存的历史记录
            historyList.setAdapter(null);
            clearHistoryLayout.setVisibility(View.GONE);
        } else {
            try {
                try {
                    bais = new ByteArrayInputStream(
                            Base64.decode(value.getBytes(), Base64.DEFAULT));

                    ois = new ObjectInputStream(bais);
                    historyItems = (ArrayList<ZoneInfo>) ois.readObject();
                } catch (StreamCorruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed whether reading succeeded or not; ois is still null
                    // here when the ObjectInputStream constructor threw, for instance on a bad
                    // stream header.
                    if (bais != null) {
                        try {
                            bais.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                historyAdapter = new NamePromptAdapter(SearchActivity.this,
                        historyItems);
                historyList.setAdapter(historyAdapter);
                clearHistoryLayout.setVisibility(View.VISIBLE);
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * 检查产品是否存在于历史记录中
     */
    private boolean isInHistory() {
        boolean found = false;

        // With no loaded history nothing can match, so this returns false before selectedItem is
        // touched.
        if (historyItems == null || historyItems.size() == 0) {
            return found;
        }

        // Linear scan by id only, so changes to the name or label do not matter; the first match
        // ends the loop.
        for (int i = 0; i < historyItems.size(); i++) {
            if (historyItems.get(i).getId().equals(selectedItem.getId())) {
                found = true;

                break;
            }
        }

        return found;
    }

    @Override
    protected final void initContent() {
        // 不做任何事
    }

    /**
     * 如果用户已清除编辑框,则显示历史记录
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void afterTextChanged(Editable arg0) {
        // An empty box switches to history mode and rereads storage so that entries saved since
        // the last load appear; the early return keeps the result-mode settings below from
        // running.
        if (TextUtils.isEmpty(searchEditText.getText())) {
            clearButton.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);

            // 显示历史列表
            historyList.setVisibility(View.VISIBLE);

            // 加载历史记录
            loadHistory();

            return;
        }

        // 查询结果
        historyList.setVisibility(View.GONE);
        clearHistoryLayout.setVisibility(View.GONE);

        searchResultList.setVisibility(View.VISIBLE);
        searchResultList.setAdapter(productAdapter);

        clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // 不作处理
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 618 is the same request code onClick passes when it starts speech recognition; other
        // request codes, and a recognizer that returns a result other than RESULT_OK, fall
        // straight through to super.
        if (requestCode == 618
                && resultCode == RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String text = "";

            // Only the first candidate is used, so matches [a, b] gives text a; with no candidates
            // the text stays empty.
            if (matches != null && matches.size() != 0) {
                text = text + matches.get(0);
            }

            historyList.setAdapter(historyAdapter);
            clearHistoryLayout.setVisibility(View.VISIBLE);

            // setText fires the TextWatcher callbacks, so this filters the products and lets
            // afterTextChanged pick the mode; an empty result puts the screen back into history
            // mode.
            searchEditText.setText(CommonUtils.stripSymbols(text));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any case runs.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
        case R.id.tv_clear_search_history:
            // 重置历史记录
            SharedPreferences.Editor editor = getSharedPreferences("history",
                    Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();

            // 隐藏已清除的历史记录列表
            historyList.setAdapter(null);

            // 清空本地缓存
            GlobalData.cachedList.clear();
            historyItems.clear();

            // 隐藏清空历史记录按钮的布局
            clearHistoryLayout.setVisibility(View.GONE);
            break;
        case R.id.btn_toggle:
            if (toggleState == 0) {
                toggleButton.setBackgroundResource(R.drawable.x5);
                toggleState = 1;
            } else if (toggleState == 1) {
                toggleButton.setBackgroundResource(R.drawable.x3);
                toggleState = 0;
            }
            break;
        case R.id.btn_voice:
            try {
                // Asks the platform speech recognizer for free-form input; its answer comes back
                // through onActivityResult with request code 618.
                Intent intent = new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
                startActivityForResult(intent,
                        618);
            } catch (Exception e) {
                // When startActivityForResult throws, for example because no activity handles
                // ACTION_RECOGNIZE_SPEECH, VoiceInput is used instead and writes into
                // searchEditText.
                e.printStackTrace();
                speechHelper = new VoiceInput();
                speechHelper.init(this);
                speechHelper.start(searchEditText);

                // Only when the box is still empty at this point does this show the history again
                // and reset the text to its stripped form.
                if (TextUtils.isEmpty(searchEditText.getText())) {
                    historyList.setAdapter(historyAdapter);
                    clearHistoryLayout.setVisibility(View.VISIBLE);

                    searchEditText.setText(CommonUtils
                            .stripSymbols(searchEditText.getText().toString()));
                }
            }
            break;
        case R.id.btn_clear:
            // Setting null empties the box, which triggers afterTextChanged and returns the screen
            // to history mode.
            searchEditText.setText(null);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // A copy, so the clear action emptying GlobalData.cachedList does not remove the adapter's
        // rows.
        productItems = new ArrayList<CardItem>(GlobalData.cachedList);
        historyItems = new ArrayList<ZoneInfo>();

        toggleButton = (ImageButton) findViewById(R.id.btn_toggle);
        toggleButton.setOnClickListener(this);
        voiceButton = (ImageButton) findViewById(R.id.btn_voice);
        voiceButton.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(this);

        clearHistoryLayout = (LinearLayout) findViewById(R.id.tv_clear_search_history);
        clearHistoryLayout.setOnClickListener(this);
        historyList = (ListView) findViewById(R.id.search_history);
        searchResultList = (ListView) findViewById(R.id.search_result);
        searchResultList.setOnItemClickListener(this);
        productAdapter = new FilterableListAdapter(this, productItems);
        // Assigned before the loadHistory call below, which reads historyPrefs together with
        // historyList and clearHistoryLayout found above.
        historyPrefs = getSharedPreferences("history", Context.MODE_PRIVATE);
        historyList.setOnItemClickListener(historyClickListener);

        loadHistory();

        try {
            // An already loaded game list is shown directly; otherwise a progress dialog appears
            // and GameListLoader fetches the list on a background thread.
            if (appContext.gameList != null && appContext.gameList.getCount() > 0) {
                showProducts(appContext.gameList);
            } else {
                showProgress(getResources().getString(R.string.CHONGZHIDI_JIAZAYNGXIANGMURONGLIANG));
                ExecutorUtil.execute(new GameListLoader(this));
            }
        } catch (Exception e) {
            // A failure here is logged and reported in an alert dialog, and the activity stays
            // open.
            Log.e("ChargeGameActivity",
                    ExceptionLog.stackTraceToString(e));
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("处理出错！")
                    .setPositiveButton(
                            getResources().getString(R.string.SHANGCHUAN_YUCUN_JINGGAO_QUEDING),
                            null).show();
        }

        showMenuDialog();
    }

    // Opens ChooseProductTypeActivity for the tapped product and records the product in history.
    // The position indexes GlobalData.cachedData, not productItems. A negative position or a null
    // entry sets no params and shows a toast instead.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean ok = false;
        try {
            // 跳转至选择产品类型页面
            Intent intent = new Intent(SearchActivity.this,
                    ChooseProductTypeActivity.class);

            // 首先判断position是否有效
            if (position >= 0) {
                /*
                 * 获取对应条目的产品信息
                 */
                selectedItem = GlobalData.cachedData.get(position);

                if (null != selectedItem) {
                    params.putString("id", selectedItem.getId(),
                            "产品名称", selectedItem.getName(), 0);
                    params.putString("gamePrompt",
                            selectedItem.getLabel(), "", "",
                            3);

                    ok = true;
                }
            }

            if (ok) {
                // 将查询来的游戏类型传递入下个activity中
                intent.putExtras(buildCurrentBundle());
                startActivity(intent);

                // A product whose id is already saved is not added again, which keeps one entry
                // per id.
                if (!isInHistory()) {
                    ZoneInfo history = new ZoneInfo();
                    history.setName(GlobalData.cachedData.get(position).getName());
                    history.setPrompt(GlobalData.cachedData.get(position).getLabel());
                    history.setId(GlobalData.cachedData.get(position).getId());
                    historyItems.add(history);

                    // The whole historyItems list is rewritten each time, in the same serialized,
                    // Base64 form that loadHistory decodes; 3000 is only the buffer's starting
                    // capacity, and the buffer grows as needed.
                    ByteArrayOutputStream obs = new ByteArrayOutputStream(3000);
                    ObjectOutputStream oos = null;

                    try {
                        oos = new ObjectOutputStream(obs);
                        oos.writeObject(historyItems);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (oos != null) {
                            try {
                                oos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    String bytes = new String(Base64.encode(
                            obs.toByteArray(), Base64.DEFAULT));

                    try {
                        obs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // commit() writes synchronously, so the next loadHistory, for example from
                    // onResume, sees the new entry.
                    historyPrefs.edit().putString("value", bytes).commit();
                }
            } else {
                Toast.makeText(this, "没有对应游戏信息",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable t) {
            throw t;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens TabHostActivity with extra back=1 and returns true, so the default back
        // handling does not run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SearchActivity.this,
                    TabHostActivity.class).putExtra("back", 1));
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // TCAgent gets a pause call here and the matching resume call in onResume.
        TCAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();

        // loadHistory shows the clear bar whenever saved history exists, so when results are on
        // screen the history views are hidden again.
        if (searchResultList.getVisibility() == View.VISIBLE) {
            clearHistoryLayout.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
        }

        TCAgent.onResume(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including one that empties the box, with the lower-cased text;
        // Filter.filter works asynchronously and updates productAdapter when it finishes.
        productAdapter.getFilter().filter(
                searchEditText.getText().toString().toLowerCase());
    }

}

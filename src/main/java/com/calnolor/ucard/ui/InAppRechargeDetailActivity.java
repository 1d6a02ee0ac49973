/*
 * Shows a preview of the card entries copied from CommonUtils.cardList, lets the user type up to
 * three card number and secret pairs (by hand, by speech or through the row buttons), checks them
 * and submits them on a background task. The static helpers take the activity as a parameter and
 * work on its package-visible fields, so the click, text, check and spinner listener classes and
 * the handler, each built with this activity, can drive it. validateCards appends the entered
 * cards to recordList and GlobalData.cardNumbers and builds cardPairs and cardNos. loadData starts
 * InAppRechargeSubmitTask, and handlePayResult reads the JSON reply from dataProvider and opens
 * RechargeResultActivity.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.SearchAdapter;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.VoiceInput;

/**
 * 充值记录详情页
 *
 */
@SuppressLint("HandlerLeak")
public class InAppRechargeDetailActivity extends CommonActivity {

    protected Handler handler = new InAppRechargePaymentHandler(this);
    private LinearLayout progressPanel;//进度面板
    private ScrollView scrollView;//滚动面板
    /**
     * Their visibility is the only record of how many card rows are shown: showCardRows sets it,
     * and getVisibleCardCount and validateCards read it back.
     */
    LinearLayout card2Row, card3Row;//第二、三张卡容器
    private LinearLayout recordContainer;//record容器
    Button expandButton, collapseButton, actionButton;
    private Button submitButton, cancelButton;
    //expandButton:展开按钮,collapseButton:收起按钮,submitButton:提交按钮,cancelButton:取消按钮,actionButton:主按钮
    TextView infoText;
    private Spinner typeSpinner;
    private ArrayAdapter<String> typeAdapter;
    /**
     * Labels shown by typeSpinner through typeAdapter; typeValues has the same three entries.
     */
    private String[] typeNames = {"神州行卡", "联通卡", "电信卡"};
    int[] typeValues = {13, 14, 15};
    InAppRechargeClickListener clickListener = new InAppRechargeClickListener(this);//监听器
    InAppRechargeTextWatcher textWatcher = new InAppRechargeTextWatcher(this);//输入内容监听
    private InAppRechargeCheckListener checkListener = new InAppRechargeCheckListener(this);
    /**
     * Scratch reference: validateCards points it at each new CardItem just before adding that item
     * to recordList.
     */
    CardItem currentRecord;
    ImageButton pickButton1, pickButton2, pickButton3;
    ImageButton clearButton1, clearButton2, clearButton3;
    private ImageButton voiceButton1;
    ImageButton voiceButton2, voiceButton3;
    private ImageButton historyButton1;
    ImageButton historyButton2, historyButton3;
    /**
     * All three share one SearchAdapter over GlobalData.cardNumbers, so numbers stored by
     * validateCards are offered as suggestions in every row.
     */
    AutoCompleteTextView  cardInput1,cardInput2,cardInput3;
    EditText pwdInput1, pwdInput2, pwdInput3;
    View divider1, divider2, divider3, divider4, divider5, divider6;
    CheckBox showPasswordCheck;
    private LinearLayout optionRow1, optionRow2, optionRow3;
    /**
     * 0 is the normal state, in which closeActivity finishes the activity; any other value makes
     * closeActivity restore the preview and set this back to 0.
     */
    int panelState = 0;
    /**
     * 紧凑界限数值
     */
    static final int SMALL_LIMIT = 2;
    /**
     * Starts as a copy of CommonUtils.cardList, made in onCreate and again in closeActivity, so
     * the entries validateCards appends never reach that shared list.
     */
    List<CardItem> recordList;
    VoiceInput speechHelper;
    /**
     * Field that receives recognised speech; startVoiceInput sets it before launching recognition,
     * and onActivityResult writes into it later.
     */
    EditText speechTarget;
    /**
     * cardNo1 is reused: it holds card 1's number, then card 2's number once row 2 is checked.
     * cardPairs joins number=secret pairs with commas and cardNos joins the numbers; primaryHint
     * and secondaryHint are loaded in onCreate according to the use type.
     */
    String cardNo1, pwd1, pwd2, cardNo3, pwd3, cardPairs, cardNos, primaryHint, secondaryHint;
    private String rechargeType;
    /**
     * cardMode is copied from GlobalData.cardMode in onCreate; any non-zero value means only
     * secrets are entered, so the numbers are set to "" and the option rows are hidden.
     */
    int spareCount, cardMode;

    /**
     * 当前显示的卡片数量
     */
    static int getVisibleCardCount(InAppRechargeDetailActivity activity) {
        // Visibility 0 is View.VISIBLE. A visible third row gives 3 whatever the second row shows,
        // a visible second row gives 2, and otherwise the result is 1.
        return activity.card3Row.getVisibility() == 0 ? 3 : activity.card2Row.getVisibility() == 0 ? 2 : 1;
    }

    /**
     * 卡密只显示前四位和后四位
     */
    private static String maskPassword(String s) {
        // Fewer than 4 characters are fully masked. A 16-character secret shows its first
        // 4 characters, then eight asterisks, then its last 4, so the middle 8 stay hidden.
        if (s.length() < 4) {
            return "********";
        }
        return s.substring(0, 4) + "********" + s.subSequence(s.length() - 4, s.length());
    }

    /**
     * 处理支付结果并跳转到结果页面
     */
    static void handlePayResult(InAppRechargeDetailActivity activity) {
        // Starts at 0 so that when the reply cannot be parsed the code still takes the saving
        // branch, with billNo set to "" by the catch block.
        int billStatus = 0;
        String billNo;
        try {
            JSONObject object = new JSONObject(activity.dataProvider.getData());
            billStatus = object.getInt("billStatus");
            billNo = object.getString("billNo");
        } catch (Exception e) {
            e.printStackTrace();
            billNo = "";
        }
        // Only -1 skips saving, and the result screen then gets the params and the raw reply but
        // no "recid". Any other status, for example 1, saves an order record first and passes its
        // id as "recid".
        if (billStatus != -1) {
            long recordId = activity.saveOrderRecord(activity.params, activity.dataProvider, billNo);
            Intent intent = new Intent(activity, RechargeResultActivity.class);
            Bundle bundle = activity.buildParamsBundle(activity.params);
            bundle.putString("result", activity.dataProvider.getData());
            bundle.putLong("recid", recordId);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Finishing removes this screen, so going back from the result screen does not return
            // to the entered cards.
            activity.finish();
        } else {
            Intent intent = new Intent(activity, RechargeResultActivity.class);
            Bundle bundle = activity.buildParamsBundle(activity.params);
            bundle.putString("result", activity.dataProvider.getData());
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 按卡片数量显示第二、三张卡的输入行并绑定其控件
     */
    static void showCardRows(InAppRechargeDetailActivity activity, int count) {
        // Any count other than 2 or 3 leaves only the first card row.
        activity.card2Row.setVisibility(count >= 2 ? View.VISIBLE : View.GONE);
        activity.card3Row.setVisibility(count != 3 ? View.GONE : View.VISIBLE);
        // Newly shown secret fields take the current state of showPasswordCheck.
        if (count >= 2) {
            setPasswordVisible(activity.showPasswordCheck.isChecked(), activity.pwdInput2);
        }
        if (count == 3) {
            setPasswordVisible(activity.showPasswordCheck.isChecked(), activity.pwdInput3);
        }
        // Row 2 and row 3 controls are looked up and wired only when their rows are shown; with
        // count 1 the fields for those buttons and dividers are left as they were.
        if (count >= 2) {
            activity.pickButton2 = (ImageButton) activity.findViewById(2131230861);
            activity.voiceButton2 = (ImageButton) activity.findViewById(2131230863);
            activity.clearButton2 = (ImageButton) activity.findViewById(2131230866);
            activity.historyButton2 = (ImageButton) activity.findViewById(2131230868);
            activity.pickButton2.setOnClickListener(activity.clickListener);
            activity.voiceButton2.setOnClickListener(activity.clickListener);
            activity.clearButton2.setOnClickListener(activity.clickListener);
            activity.historyButton2.setOnClickListener(activity.clickListener);
            activity.cardInput2.addTextChangedListener(activity.textWatcher);
            activity.pwdInput2.addTextChangedListener(activity.textWatcher);
            activity.divider2 = activity.findViewById(2131230862);
            activity.divider5 = activity.findViewById(2131230867);
            if (count == 3) {
                activity.pickButton3 = (ImageButton) activity.findViewById(2131230872);
                activity.voiceButton3 = (ImageButton) activity.findViewById(2131230874);
                activity.clearButton3 = (ImageButton) activity.findViewById(2131230877);
                activity.historyButton3 = (ImageButton) activity.findViewById(2131230879);
                activity.pickButton3.setOnClickListener(activity.clickListener);
                activity.voiceButton3.setOnClickListener(activity.clickListener);
                activity.clearButton3.setOnClickListener(activity.clickListener);
                activity.historyButton3.setOnClickListener(activity.clickListener);
                activity.cardInput3.addTextChangedListener(activity.textWatcher);
                activity.pwdInput3.addTextChangedListener(activity.textWatcher);
                activity.divider3 = activity.findViewById(2131230873);
                activity.divider6 = activity.findViewById(2131230878);
            }
        }
    }

    /**
     * 启动语音输入,系统语音识别启动失败时改用内置的语音输入
     */
    static void startVoiceInput(InAppRechargeDetailActivity activity, EditText target) {
        try {
            // Stored before the launch so that onActivityResult, which runs later, knows which
            // field gets the text; the fallback path below uses it too.
            activity.speechTarget = target;
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
            // 618 is the request code that onActivityResult checks for.
            activity.startActivityForResult(intent, 618);
        } catch (Exception e) {
            e.printStackTrace();
            activity.speechHelper = new VoiceInput();
            activity.speechHelper.init(activity);
            activity.speechHelper.start(activity.speechTarget);
            if (TextUtils.isEmpty(activity.speechTarget.getText())) {
                activity.speechTarget.setText(CommonUtils.stripSymbols(activity.speechTarget.getText().toString()));
            }
        }
    }

    /**
     * Called on a failed card 2 or 3 with the sizes taken at the start of validateCards. Clearing
     * a subList view removes those elements from the backing list: with 3 numbers stored before
     * and card 1 adding a fourth, numbersSize 3 removes just that fourth. Returns false so the
     * caller can return its result directly.
     */
    private static boolean rollBackCards(InAppRechargeDetailActivity activity, int numbersSize,
            int recordsSize) {
        GlobalData.cardNumbers.subList(numbersSize, GlobalData.cardNumbers.size()).clear();
        activity.recordList.subList(recordsSize, activity.recordList.size()).clear();
        return false;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so in secret-only mode, where numbers are "",
     * nothing is added to the suggestion list.
     */
    private static void addIfNotEmpty(String s, ArrayList<String> list) {
        if (!TextUtils.isEmpty(s)) {
            list.add(s);
        }
    }

    /**
     * 最终支付操作方法
     */
    protected final void loadData() {
        String typeValue = params.getValue("type");
        // Only the "common" type adds the game to the recent games, which are saved, before
        // submitting.
        if (typeValue.equals("common")) {
            String idValue = params.getValue("id");
            appContext.cache.recentGames.addGame(idValue);
            appContext.cache.saveRecentGames();
        }
        // The loading message is shown first, then the submit task, built with this activity, is
        // handed to ExecutorUtil.
        showProgress(getResources().getString(R.string.str_loading));
        ExecutorUtil.execute(new InAppRechargeSubmitTask(this));
    }

    /**
     * 显示进度条面板.
     *
     * @param visible the visible 是否显示 true if showing
     *                false if hiding.
     */
    private void setPanelVisible(boolean visible) {
        progressPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 数据展示的格式化处理
     *
     * @param records List : 要显示的记录 list of records to be shown
     */
    private void showRecords(List<CardItem> records) {
        // A null list leaves the container unchanged.
        if (records != null) {
            // Old rows are removed first so that switching between the preview and the full list
            // rebuilds the rows instead of adding to them.
            recordContainer.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            for (int i = 0; i < records.size(); i++) {
                View orderTextLayout = layoutInflater.inflate(R.layout.order_text, null);
                TextView label = (TextView) orderTextLayout.findViewById(R.id.label);
                TextView value = (TextView) orderTextLayout.findViewById(R.id.value);
                View divider = orderTextLayout.findViewById(R.id.divider);
                CardItem record = records.get(i);
                label.setText(record.getLabel());
                value.setText(record.getValue());
                // The last row hides its divider; with 3 records only rows 0 and 1 keep theirs.
                if (i == records.size() - 1) {
                    divider.setVisibility(View.GONE);
                }
                recordContainer.addView(orderTextLayout);
            }
        }
    }

    /**
     * 初始化内容
     */
    @Override
    protected final void initContent() {
    }

    /**
     * 打印数据显示到view中
     */
    final void showPreview() {
        // The preview state shows collapseButton and hides expandButton; showAllRecords swaps them
        // back.
        expandButton.setVisibility(View.GONE);
        collapseButton.setVisibility(View.VISIBLE);
        // With SMALL_LIMIT 2 and 5 records, only the first 2 are shown. With 2 or fewer, all of
        // them are shown.
        if (recordList.size() > SMALL_LIMIT) {
            showRecords(recordList.subList(0, SMALL_LIMIT));
        } else {
            showRecords(recordList);
        }
    }

    /**
     * 显示全部记录
     */
    static void showAllRecords(InAppRechargeDetailActivity activity) {
        activity.collapseButton.setVisibility(View.GONE);
        activity.expandButton.setVisibility(View.VISIBLE);
        activity.showRecords(activity.recordList);
    }

    /**
     * 校验输入的卡号和卡密,并生成要显示的记录和提交的卡信息
     */
    static boolean validateCards(InAppRechargeDetailActivity activity) {
        // Each card updates recordList, the shared card list, cardPairs and cardNos in turn. A
        // failure on card 2 or 3 returns false after card 1's entries have already been added, and
        // rolls back what was added to recordList and the shared card list.
        int numbersSize = GlobalData.cardNumbers.size();
        // Both sizes are taken before anything is added, so rollBackCards can cut the two lists
        // back to this point.
        int recordsSize = activity.recordList.size();
        activity.cardNo1 = activity.cardInput1.getText().toString();
        activity.pwd1 = activity.pwdInput1.getText().toString();
        // When cardMode is not 0, only the secret is used. Its number becomes "" and its length is
        // not checked; maskPassword fully masks input shorter than 4 characters.
        if (activity.cardMode != 0) {
            activity.cardNo1 = "";
        } else {
            // In normal mode the number and the secret must each be exactly 16 characters; card 1
            // returns false without a rollback because nothing has been added yet.
            if (activity.cardNo1.length() != 16) {
                Toast.makeText(activity, "卡号1请输入16位有效卡号", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (activity.pwd1.length() != 16) {
                Toast.makeText(activity, "卡密1请输入16位有效卡密", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        addIfNotEmpty(activity.cardNo1, GlobalData.cardNumbers);
        // Number rows appear only in normal mode, while the masked secret row is added in both
        // modes.
        if (activity.cardMode == 0) {
            activity.currentRecord = new CardItem();
            activity.currentRecord.setLabel("卡号1 ：");
            activity.currentRecord.setValue(activity.cardNo1);
            activity.recordList.add(activity.currentRecord);
        }
        activity.currentRecord = new CardItem();
        activity.currentRecord.setLabel("卡密1 ：");
        activity.currentRecord.setValue(maskPassword(activity.pwd1));
        activity.recordList.add(activity.currentRecord);
        // With number N1 and secret P1 this gives "N1=P1"; in secret-only mode it gives "=P1".
        activity.cardPairs = activity.cardNo1 + "=" + activity.pwd1;
        activity.cardNos = activity.cardNo1;
        // Row 2 is read only while it is visible (0 is View.VISIBLE).
        if (activity.card2Row.getVisibility() == 0) {
            activity.cardNo1 = activity.cardInput2.getText().toString();
            activity.pwd2 = activity.pwdInput2.getText().toString();
            if (activity.cardMode != 0) {
                activity.cardNo1 = "";
            } else {
                if (activity.cardNo1.length() != 16) {
                    Toast.makeText(activity, "卡号2请输入16位有效卡号", Toast.LENGTH_SHORT).show();
                    return rollBackCards(activity, numbersSize, recordsSize);
                }
                if (activity.pwd2.length() != 16) {
                    Toast.makeText(activity, "卡密2请输入16位有效卡密", Toast.LENGTH_SHORT).show();
                    return rollBackCards(activity, numbersSize, recordsSize);
                }
            }
            addIfNotEmpty(activity.cardNo1, GlobalData.cardNumbers);
            if (activity.cardMode == 0) {
                activity.currentRecord = new CardItem();
                activity.currentRecord.setLabel("卡号2 ：");
                activity.currentRecord.setValue(activity.cardNo1);
                activity.recordList.add(activity.currentRecord);
            }
            activity.currentRecord = new CardItem();
            activity.currentRecord.setLabel("卡密2 ：");
            activity.currentRecord.setValue(maskPassword(activity.pwd2));
            activity.recordList.add(activity.currentRecord);
            // Appending gives, for example, "N1=P1,N2=P2" and "N1,N2"; in secret-only mode it
            // gives "=P1,=P2" and ",".
            activity.cardPairs = activity.cardPairs + "," + activity.cardNo1 + "=" + activity.pwd2;
            activity.cardNos = activity.cardNos + "," + activity.cardNo1;
        }
        // Row 3 is checked on its own visibility, independently of row 2.
        if (activity.card3Row.getVisibility() == 0) {
            activity.cardNo3 = activity.cardInput3.getText().toString();
            activity.pwd3 = activity.pwdInput3.getText().toString();
            if (activity.cardMode != 0) {
                activity.cardNo3 = "";
            } else {
                if (activity.cardNo3.length() != 16) {
                    Toast.makeText(activity, "卡号3请输入16位有效卡号", Toast.LENGTH_SHORT).show();
                    return rollBackCards(activity, numbersSize, recordsSize);
                }
                if (activity.pwd3.length() != 16) {
                    Toast.makeText(activity, "卡密3请输入16位有效卡密", Toast.LENGTH_SHORT).show();
                    return rollBackCards(activity, numbersSize, recordsSize);
                }
            }
            addIfNotEmpty(activity.cardNo3, GlobalData.cardNumbers);
            if (activity.cardMode == 0) {
                activity.currentRecord = new CardItem();
                activity.currentRecord.setLabel("卡号3 ：");
                activity.currentRecord.setValue(activity.cardNo3);
                activity.recordList.add(activity.currentRecord);
            }
            activity.currentRecord = new CardItem();
            activity.currentRecord.setLabel("卡密3 ：");
            activity.currentRecord.setValue(maskPassword(activity.pwd3));
            activity.recordList.add(activity.currentRecord);
            activity.cardPairs = activity.cardPairs + "," + activity.cardNo3 + "=" + activity.pwd3;
            activity.cardNos = activity.cardNos + "," + activity.cardNo3;
        }
        return true;
    }

    static void hidePanel(InAppRechargeDetailActivity activity) {
        activity.setPanelVisible(false);
    }

    @Override
    protected final void closeActivity() {
        // With panelState 0 the back action leaves the screen. Otherwise recordList is rebuilt
        // from CommonUtils.cardList, dropping entries added by validateCards, the preview is shown
        // again, the state returns to 0 and actionButton gets its str_no_card text.
        if (panelState == 0) {
            finish();
        } else {
            setPanelVisible(true);
            recordList = new ArrayList<CardItem>(CommonUtils.cardList);
            showPreview();
            panelState = 0;
            actionButton.setText(R.string.str_no_card);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 618 is used: the first recognised phrase, with
        // symbols stripped by CommonUtils.stripSymbols, replaces the target field's text, and an
        // empty match list leaves the field empty.
        if (requestCode == 618 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String speech = "";
            if (matches != null && matches.size() != 0) {
                speech = speech + matches.get(0);
            }
            speech = CommonUtils.stripSymbols(speech);
            speechTarget.setText(speech);
        }
        // The superclass still sees every result, including the ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_app_recharge_detail_activity);
        //get the current class params
        restoreParams();
        // 初始化部分数据
        // Init part params here
        cardMode = GlobalData.cardMode;
        //获取用户刚刚输入的充值卡的信息
        recordList = new ArrayList<CardItem>(CommonUtils.cardList);
        //获取充值类型,充值或者查询
        rechargeType = getUseTypeLabel();
        // Any use-type label other than "充值" is treated as a query, with the query header and
        // hints.
        if (rechargeType.equals("充值")) {
            setHeader(true, this.getResources().getString(R.string.recharge_button_text), -1);
            primaryHint = this.getResources().getString(R.string.card_type_part1);
            secondaryHint = this.getResources().getString(R.string.pwd_part1);
        } else {
            setHeader(true, this.getResources().getString(R.string.query_text), -1);
            primaryHint = this.getResources().getString(R.string.card_type_part2);
            secondaryHint = this.getResources().getString(R.string.pwd_part2);
        }
        //更多按钮
        expandButton = (Button) findViewById(R.id.inapp_info_preview_window_back_button);
        collapseButton = (Button) findViewById(R.id.inapp_info_preview_window_submit_button);
        recordContainer = (LinearLayout) findViewById(R.id.record_container);
        expandButton.setOnClickListener(clickListener);
        collapseButton.setOnClickListener(clickListener);
        // showPreview needs expandButton, collapseButton and recordContainer, so it runs only
        // after they are found.
        showPreview();
        progressPanel = (LinearLayout) findViewById(R.id.progress_panel);
        card2Row = (LinearLayout) findViewById(R.id.card2_row);
        card3Row = (LinearLayout) findViewById(R.id.card3_row);
        optionRow1 = (LinearLayout) findViewById(R.id.option_row1);
        optionRow2 = (LinearLayout) findViewById(R.id.option_row2);
        optionRow3 = (LinearLayout) findViewById(R.id.option_row3);
        //添加确认按钮
        submitButton = (Button) findViewById(R.id.inapp_card_reducer);
        cancelButton = (Button) findViewById(R.id.inapp_card_increaser);
        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        infoText = (TextView) findViewById(R.id.info_text);
        SearchAdapter searchAdapter = new SearchAdapter(this, GlobalData.cardNumbers);
        cardInput1 = (AutoCompleteTextView) findViewById(R.id.card1);
        // Threshold 1 starts suggestions after the first typed character.
        cardInput1.setThreshold(1);
        cardInput1.setAdapter(searchAdapter);
        cardInput2 = (AutoCompleteTextView) findViewById(R.id.card2);
        cardInput2.setThreshold(1);
        cardInput2.setAdapter(searchAdapter);
        cardInput3 = (AutoCompleteTextView) findViewById(R.id.card3);
        cardInput3.setThreshold(1);
        cardInput3.setAdapter(searchAdapter);

        pwdInput1 = (EditText) findViewById(R.id.pwd1);
        pwdInput2 = (EditText) findViewById(R.id.pwd2);
        pwdInput3 = (EditText) findViewById(R.id.pwd3);

        // Secret-only mode hides all three option rows.
        if (cardMode != 0) {
            optionRow1.setVisibility(View.GONE);
            optionRow2.setVisibility(View.GONE);
            optionRow3.setVisibility(View.GONE);
        }

        actionButton = (Button) findViewById(R.id.inapp_card_submit_button);
        actionButton.setOnClickListener(clickListener);
        //添加对卡号的输入操作
        pickButton1 = (ImageButton) findViewById(R.id.inapp_card_number_picker_button_1);
        voiceButton1 = (ImageButton) findViewById(R.id.inapp_card_number_input_1);
        clearButton1 = (ImageButton) findViewById(R.id.inapp_card_password_clear_button_1);
        historyButton1 = (ImageButton) findViewById(R.id.inapp_card_password_input_1);
        pickButton1.setOnClickListener(clickListener);
        voiceButton1.setOnClickListener(clickListener);
        clearButton1.setOnClickListener(clickListener);
        historyButton1.setOnClickListener(clickListener);
        cardInput1.addTextChangedListener(textWatcher);
        pwdInput1.addTextChangedListener(textWatcher);
        divider1 = findViewById(R.id.divider1);
        divider4 = findViewById(R.id.divider4);
        showPasswordCheck = (CheckBox) findViewById(R.id.show_password_check);
        showPasswordCheck.setOnCheckedChangeListener(checkListener);
        // The listener is attached before the box is checked, so a change to checked at startup
        // reaches checkListener.
        showPasswordCheck.setChecked(true);
        // 初始化参数
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        typeSpinner = (Spinner) findViewById(R.id.card_type_spinner);
        typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, typeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new InAppRechargeSpinnerListener(this));
        CommonUtils.installKeyboardHider(this, scrollView);
        showMenuDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through closeActivity and consumed, so in a non-zero panel state it
        // restores the preview instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Drives a form for recharging or selling cards, taking up to three cards, each made of a number
 * prefix, a three-character suffix and a 16-character password. onCreate binds the views and
 * attaches the listener objects built in the constructor. The static helpers take the activity
 * explicitly and work on its package-private fields. validateCards turns the visible rows into
 * GlobalData.cardNumbers, display entries, summaryText and cardNumbersText. loadRechargeData runs
 * the submit task on ExecutorUtil, and showRechargeResult reads the JSON response and opens
 * RechargeResultActivity. cardEntries holds a copy of CommonUtils.cardList plus the rows
 * validateCards appends, drawn folded or in full into recordContainer.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;

@SuppressLint("HandlerLeak")
public class UCardRechargeDetailActivity extends CommonActivity {
	/**
	 * Starts as a copy of CommonUtils.cardList, so appending rows here leaves the shared list
	 * unchanged; closeActivity swaps in a fresh copy, which drops the appended rows.
	 */
	List<CardItem> cardEntries;
	/**
	 * Scratch item that validateCards replaces with a new CardItem before building each displayed
	 * row.
	 */
	CardItem entry;
	/**
	 * At 0 the Back key finishes the activity; any other value makes Back restore the input panel
	 * and reset the list instead.
	 */
	int expandState;
	UCardRechargeClickListener clickListener;
	private LinearLayout panelLayout;
	Button collapseButton;
	Button expandButton;
	private LinearLayout recordContainer;
	private Button prevButton;
	private Button nextButton;
	TextView tipView;
	EditText cardNo1Input;
	EditText cardNo2Input;
	EditText cardNo3Input;
	EditText password1Input;
	EditText password2Input;
	EditText password3Input;
	LinearLayout card2Layout;
	LinearLayout card3Layout;
	Button submitButton;
	String summaryText;
	String hintText;
	String buttonText;
	String cardNo1Prefix;
	String cardNo1Suffix;
	String card1Number;
	String password1Text;
	String cardNo2Prefix;
	String cardNo2Suffix;
	String card2Number;
	String password2Text;
	String cardNo3Prefix;
	String cardNo3Suffix;
	String card3Number;
	String password3Text;
	String cardNumbersText;
	/**
	 * Copied from GlobalData.cardMode in onCreate. Mode 0 requires a 13-character prefix for each
	 * card; any other mode accepts a prefix of any length, so a card number may be the 3-character
	 * suffix alone.
	 */
	int cardMode;
	UCardRechargeTextWatcher textWatcher;
	ImageButton clearCard1Button;
	ImageButton voiceCard2Button;
	ImageButton voiceCard3Button;
	ImageButton clearSuffixButton;
	ImageButton clearCard2Button;
	ImageButton clearCard3Button;
	CheckBox agreeCheckBox;
	private UCardRechargeCheckListener checkListener;
	private LinearLayout suffix1Layout;
	private LinearLayout suffix2Layout;
	private LinearLayout suffix3Layout;
	private ScrollView contentScroll;
	EditText cardSuffix1Input;
	EditText cardSuffix2Input;
	private EditText cardSuffix3Input;
	private EditText voiceTargetInput;
	private String rechargeType;

	protected Handler resultHandler2 = new UCardRechargeDetailHandler(this);

	/**
	 * The listeners are created before onCreate because onCreate attaches them to views as soon as
	 * they are found; expandState starts at 0, so Back finishes the screen.
	 */
	public UCardRechargeDetailActivity() {
		expandState = 0;
		clickListener = new UCardRechargeClickListener(this);
		textWatcher = new UCardRechargeTextWatcher(this);
		checkListener = new UCardRechargeCheckListener(this);
	}

	/**
	 * Checks the third row first, so a visible card 3 counts as 3 whatever card 2's state; card 1
	 * has no layout check, so the result is never below 1.
	 */
	static int getVisibleCardCount(UCardRechargeDetailActivity activity) {
		if (activity.card3Layout.getVisibility() == View.VISIBLE)
			return 3;
		if (activity.card2Layout.getVisibility() == View.VISIBLE)
			return 2;
		return 1;
	}

	/**
	 * Keeps the first four and last four characters with eight asterisks between and needs at
	 * least four characters. It is only called on passwords that validateCards has checked to be
	 * 16 long, so the masked form is also 4 + 8 + 4 = 16 characters.
	 */
	private static String maskCardNumber(String cardNumber) {
		return new StringBuilder(String.valueOf(cardNumber.substring(0, 4)))
				.append("********")
				.append(cardNumber.subSequence(cardNumber.length() - 4,
						cardNumber.length())).toString();
	}

	/**
	 * Parses billStatus and billNo from the provider's JSON. If parsing fails part way, whatever
	 * was read before the failure is kept, so an unparseable response leaves status 0 and an empty
	 * bill number and is still saved. Both branches pass the raw response as "result" and finish
	 * this screen, removing it from the back stack.
	 */
	static void showRechargeResult(UCardRechargeDetailActivity activity) {
		String billNo = "";
		int billStatus = 0;
		try {
			JSONObject result = new JSONObject(activity.dataProvider.getData());
			billStatus = result.getInt("billStatus");
			billNo = result.getString("billNo");
		} catch (Exception e) {
		}
		// A bill status of -1 is shown without being saved as a record
		if (billStatus != -1) {
			// The id returned by saveOrderRecord is passed as "recid"; the -1 branch adds no
			// "recid" extra.
			long recordId = activity.saveOrderRecord(activity.params,
					activity.dataProvider, billNo);
			Intent intent = new Intent(activity, RechargeResultActivity.class);
			Bundle bundle = activity.buildParamsBundle(activity.params);
			bundle.putString("result", activity.dataProvider.getData());
			bundle.putLong("recid", recordId);
			intent.putExtras(bundle);
			activity.startActivity(intent);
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
	 * A count of 1 hides both extra rows, 2 shows only card 2, and 3 shows both. Password fields
	 * of the shown rows take the checkbox's current state. The buttons for rows 2 and 3 are looked
	 * up and wired only here, so those fields stay null until a row has been shown.
	 */
	static void showCardRows(UCardRechargeDetailActivity activity, int count) {
		activity.card2Layout.setVisibility(count >= 2 ? View.VISIBLE : View.GONE);
		activity.card3Layout.setVisibility(count != 3 ? View.GONE : View.VISIBLE);
		if (count >= 2) {
			setPasswordVisible(activity.agreeCheckBox.isChecked(), activity.password2Input);
		}
		if (count == 3) {
			setPasswordVisible(activity.agreeCheckBox.isChecked(), activity.password3Input);
		}
		if (count >= 2) {
			activity.voiceCard2Button = ((ImageButton) activity.findViewById(R.id.edit_del_num2));
			activity.clearCard2Button = ((ImageButton) activity.findViewById(R.id.edit_del_suffix2));
			activity.voiceCard2Button.setOnClickListener(activity.clickListener);
			activity.clearCard2Button.setOnClickListener(activity.clickListener);
			activity.cardNo2Input.addTextChangedListener(activity.textWatcher);
			activity.password2Input.addTextChangedListener(activity.textWatcher);
			if (count == 3) {
				activity.voiceCard3Button = ((ImageButton) activity.findViewById(R.id.edit_del_num3));
				activity.clearCard3Button = ((ImageButton) activity.findViewById(R.id.edit_del_suffix3));
				activity.voiceCard3Button.setOnClickListener(activity.clickListener);
				activity.clearCard3Button.setOnClickListener(activity.clickListener);
				activity.cardNo3Input.addTextChangedListener(activity.textWatcher);
				activity.password3Input.addTextChangedListener(activity.textWatcher);
			}
		}
	}

	@Override
	protected final void initContent() {
	}

	private static boolean rollBackCards(UCardRechargeDetailActivity activity, int numbersSize,
			int entriesSize) {
		// Truncates both lists back to the sizes captured when validation began, removing only
		// what this validation appended. Returns false so callers can return its result directly.
		GlobalData.cardNumbers.subList(numbersSize, GlobalData.cardNumbers.size()).clear();
		activity.cardEntries.subList(entriesSize, activity.cardEntries.size()).clear();
		return false;
	}

	private static void addIfNotEmpty(String value, ArrayList<String> list) {
		if (!TextUtils.isEmpty(value))
			list.add(value);
	}

	/**
	 * A null list leaves the container as it is. Otherwise all old rows are removed first, then
	 * one row is inflated per item with its label and value, and the last row's divider is hidden
	 * so the list ends without a line.
	 */
	private void renderRecords(List<CardItem> items) {
		if (items != null) {
			recordContainer.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < items.size(); i++) {
				View rowView = inflater.inflate(
						R.layout.ucard_fragment_recharge_record_item, null);
				TextView nameView = (TextView) rowView
						.findViewById(R.id.tv_recharge_phone);
				TextView timeView = (TextView) rowView
						.findViewById(R.id.tv_recharge_time);
				View lineView = rowView.findViewById(R.id.tv_item_line);
				CardItem entry = items.get(i);
				nameView.setText(entry.getLabel());
				timeView.setText(entry.getValue());
				if (i == items.size() - 1)
					lineView.setVisibility(View.GONE);
				recordContainer.addView(rowView);
			}
		}
	}

	/**
	 * Lists longer than two entries show only their first two rows; shorter lists are redrawn in
	 * full, replacing whatever rows the container showed before.
	 */
	final void showCollapsed() {
		expandButton.setVisibility(View.GONE);
		collapseButton.setVisibility(View.VISIBLE);
		if (cardEntries.size() > 2) {
			// subList is a view over cardEntries; renderRecords only reads it, so the backing list
			// is not changed.
			List<CardItem> foldedRecords = cardEntries.subList(0, 2);
			renderRecords(foldedRecords);
		} else {
			renderRecords(cardEntries);
		}
	}

	/**
	 * Swaps which of the two buttons is visible and redraws every entry. It changes no state, so
	 * expandState is left to callers.
	 */
	static void showExpanded(UCardRechargeDetailActivity activity) {
		activity.collapseButton.setVisibility(View.GONE);
		activity.expandButton.setVisibility(View.VISIBLE);
		activity.renderRecords(activity.cardEntries);
	}

	private void setPanelVisible(boolean visible) {
		panelLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reads card 1 always, and cards 2 and 3 only when their rows are visible. Each card is
	 * checked for a suffix of length 3, then a 13-character prefix in mode 0, then a password of
	 * length 16, and only the first failure gets a toast. In mode 0 a 13-character prefix plus a
	 * 3-character suffix gives a 16-character card number. Returns true only when every visible
	 * card passes.
	 */
	static boolean validateCards(UCardRechargeDetailActivity activity) {
		// An early return for card 2 or 3 comes after card 1 has already been added to
		// GlobalData.cardNumbers and cardEntries. Those additions are rolled back.
		boolean valid = false;
		// Sizes are captured before card 1 is added, so a later failure on card 2 or 3 also
		// removes card 1's additions and any from card 2.
		int numbersSize = GlobalData.cardNumbers.size();
		int entriesSize = activity.cardEntries.size();
		activity.cardNo1Prefix = activity.cardNo1Input.getText().toString();
		activity.cardNo1Suffix = activity.cardSuffix1Input.getText().toString();
		activity.password1Text = activity.password1Input.getText().toString();
		// A failure on card 1 happens before anything is added, so these branches return false
		// with no rollback.
		if (activity.cardNo1Suffix.length() != 3) {
			Toast.makeText(activity, "卡号1请输入最后3位卡号", Toast.LENGTH_SHORT).show();
		} else if (activity.cardMode == 0 && activity.cardNo1Prefix.length() != 13) {
			Toast.makeText(activity, "卡号1请输入前13位卡号", Toast.LENGTH_SHORT).show();
		} else if (activity.password1Text.length() != 16) {
			Toast.makeText(activity, "卡密1请输入16位有效卡密", Toast.LENGTH_SHORT).show();
		} else {
			activity.card1Number = new StringBuilder(String.valueOf(activity.cardNo1Prefix))
					.append(activity.cardNo1Suffix).toString();
			addIfNotEmpty(activity.card1Number, GlobalData.cardNumbers);
			activity.entry = new CardItem();
			activity.entry.setLabel("骏卡卡号1 ：");
			activity.entry.setValue(activity.card1Number);
			// In mode 1 only the displayed value gets the marker appended; GlobalData.cardNumbers,
			// summaryText and cardNumbersText keep the bare number.
			if (activity.cardMode == 1) {
				activity.entry.setValue(new StringBuilder(String.valueOf(activity.card1Number))
						.append("(后三位)").toString());
			}
			activity.cardEntries.add(activity.entry);
			activity.entry = new CardItem();
			activity.entry.setLabel("骏卡卡密1 ：");
			// Only the masked password goes into the displayed list; the full password is kept in
			// summaryText.
			activity.entry.setValue(maskCardNumber(activity.password1Text));
			activity.cardEntries.add(activity.entry);
			// "card=password" pairs and the plain card numbers, comma-separated
			activity.summaryText = new StringBuilder(String.valueOf(activity.card1Number))
					.append("=").append(activity.password1Text).toString();
			activity.cardNumbersText = activity.card1Number;
			// Row 2 is read only when its layout is visible, which is the same test
			// getVisibleCardCount uses. After card 2 passes, cardNumbersText is card1,card2 and
			// summaryText gains ",card2=password2".
			if (activity.card2Layout.getVisibility() == View.VISIBLE) {
				activity.cardNo2Prefix = activity.cardNo2Input.getText().toString();
				activity.cardNo2Suffix = activity.cardSuffix2Input.getText().toString();
				activity.password2Text = activity.password2Input.getText().toString();
				if (activity.cardNo2Suffix.length() != 3) {
					Toast.makeText(activity, "卡号2请输入最后3位卡号", Toast.LENGTH_SHORT).show();
					return rollBackCards(activity, numbersSize, entriesSize);
				}
				if (activity.cardMode == 0 && activity.cardNo2Prefix.length() != 13) {
					Toast.makeText(activity, "卡号2请输入前13位卡号", Toast.LENGTH_SHORT).show();
					return rollBackCards(activity, numbersSize, entriesSize);
				}
				if (activity.password2Text.length() != 16) {
					Toast.makeText(activity, "卡密2请输入16位有效卡密", Toast.LENGTH_SHORT).show();
					return rollBackCards(activity, numbersSize, entriesSize);
				}
				activity.card2Number = new StringBuilder(String.valueOf(activity.cardNo2Prefix))
						.append(activity.cardNo2Suffix).toString();
				addIfNotEmpty(activity.card2Number, GlobalData.cardNumbers);
				activity.entry = new CardItem();
				activity.entry.setLabel("骏卡卡号2 ：");
				activity.entry.setValue(activity.card2Number);
				if (activity.cardMode == 1) {
					activity.entry.setValue(new StringBuilder(String.valueOf(activity.card2Number))
							.append("(后三位)").toString());
				}
				activity.cardEntries.add(activity.entry);
				activity.entry = new CardItem();
				activity.entry.setLabel("骏卡卡密2 ：");
				activity.entry.setValue(maskCardNumber(activity.password2Text));
				activity.cardEntries.add(activity.entry);
				activity.summaryText = new StringBuilder(String.valueOf(activity.summaryText))
						.append(",").append(activity.card2Number).append("=")
						.append(activity.password2Text).toString();
				activity.cardNumbersText = new StringBuilder(String.valueOf(activity.cardNumbersText))
						.append(",").append(activity.card2Number).toString();
			}
			// Card 3 is tested on its own layout, not on card 2's. A failure here rolls back card
			// 1 and card 2 as well, because the sizes were captured at the start.
			if (activity.card3Layout.getVisibility() == View.VISIBLE) {
				activity.cardNo3Prefix = activity.cardNo3Input.getText().toString();
				activity.cardNo3Suffix = activity.cardSuffix3Input.getText().toString();
				activity.password3Text = activity.password3Input.getText().toString();
				if (activity.cardNo3Suffix.length() != 3) {
					Toast.makeText(activity, "卡号3请输入最后3位卡号", Toast.LENGTH_SHORT).show();
					return rollBackCards(activity, numbersSize, entriesSize);
				}
				if (activity.cardMode == 0 && activity.cardNo3Prefix.length() != 13) {
					Toast.makeText(activity, "卡号3请输入前13位卡号", Toast.LENGTH_SHORT).show();
					return rollBackCards(activity, numbersSize, entriesSize);
				}
				if (activity.password3Text.length() != 16) {
					Toast.makeText(activity, "卡密3请输入16位有效卡密", Toast.LENGTH_SHORT).show();
					return rollBackCards(activity, numbersSize, entriesSize);
				}
				activity.card3Number = new StringBuilder(String.valueOf(activity.cardNo3Prefix))
						.append(activity.cardNo3Suffix).toString();
				addIfNotEmpty(activity.card3Number, GlobalData.cardNumbers);
				activity.entry = new CardItem();
				activity.entry.setLabel("骏卡卡号3 ：");
				activity.entry.setValue(activity.card3Number);
				if (activity.cardMode == 1) {
					activity.entry.setValue(new StringBuilder(String.valueOf(activity.card3Number))
							.append("(后三位)").toString());
				}
				activity.cardEntries.add(activity.entry);
				activity.entry = new CardItem();
				activity.entry.setLabel("骏卡卡密3 ：");
				activity.entry.setValue(maskCardNumber(activity.password3Text));
				activity.cardEntries.add(activity.entry);
				activity.summaryText = new StringBuilder(String.valueOf(activity.summaryText))
						.append(",").append(activity.card3Number).append("=")
						.append(activity.password3Text).toString();
				activity.cardNumbersText = new StringBuilder(String.valueOf(activity.cardNumbersText))
						.append(",").append(activity.card3Number).toString();
			}
			valid = true;
		}
		return valid;
	}

	static void hidePanel(UCardRechargeDetailActivity activity) {
		activity.setPanelVisible(false);
	}

	/**
	 * For the "common" type the game is added to the recent games, which are saved, before submitting.
	 * A missing "type" param would throw on equals.
	 */
	protected final void loadRechargeData() {
		if (params.getValue("type").equals("common")) {
			String cardIdString = params.getValue("id");
			appContext.cache.recentGames.addGame(cardIdString);
			appContext.cache.saveRecentGames();
		}
		// The progress message is shown on the calling thread before the task is handed to
		// ExecutorUtil to run.
		showProgress(getResources().getString(R.string.msg_load_data));
		ExecutorUtil.execute(new UCardRechargeSubmitTask(this));
	}

	@Override
	protected final void closeActivity() {
		// With expandState at 0 the screen closes. Otherwise it returns to input: the panel is
		// shown, the list is reset to a fresh copy of CommonUtils.cardList, the folded view is
		// redrawn, expandState goes back to 0 and the button gets the add-card text, so the next
		// Back finishes.
		if (expandState == 0) {
			finish();
		} else {
			setPanelVisible(true);
			ArrayList<CardItem> cardRequeryItems = new ArrayList<CardItem>();
			cardRequeryItems.addAll(CommonUtils.cardList);
			this.cardEntries = cardRequeryItems;
			showCollapsed();
			expandState = 0;
			submitButton.setText(R.string.c_busibtn_addcard);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 618 matches the request code used when starting speech recognition.
		// Only the top result is used, with symbols stripped. This screen starts no recognizer
		// and so never sets voiceTargetInput; a result without a target is dropped.
		if ((requestCode == 618) && (resultCode == RESULT_OK) && (voiceTargetInput != null)) {
			List<String> matchCollection = data
					.getStringArrayListExtra("android.speech.extra.RESULTS");
			String searchMatch = "";
			// A null or empty result list leaves the match empty, so the target field is still
			// overwritten with empty text.
			if ((matchCollection != null) && (matchCollection.size() != 0)) {
				searchMatch = searchMatch + (String) matchCollection.get(0);
			}
			voiceTargetInput
					.setText(CommonUtils.stripSymbols(searchMatch));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		switch (keyCode) {
		// Back is consumed by returning true and routed to closeActivity, so it may reset the
		// screen instead of leaving it.
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			break;
		default:
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ucard_recharge_layout);

		restoreParams();
		// cardMode is read once here, so later changes to GlobalData.cardMode do not affect this
		// screen.
		cardMode = GlobalData.cardMode;

		// A copy, so rows appended by validateCards never alter CommonUtils.cardList.
		ArrayList<CardItem> arrayList = new ArrayList<CardItem>();
		arrayList.addAll(CommonUtils.cardList);
		this.cardEntries = arrayList;

		this.rechargeType = getUseTypeLabel();
		// Any label other than this one selects the sell header, hint and button texts.
		if (this.rechargeType.equals("充值")) {
			setHeader(true, getResources().getString(
					R.string.ucard_recharge_txt), -1);
            this.hintText = getResources().getString(
                    R.string.ucard_recharge_ucard_warning);
			this.buttonText = getResources().getString(
					R.string.ucard_recharge_btn);
		} else {
			setHeader(true, getResources().getString(
					R.string.ucard_sell_txt), -1);
            this.hintText = getResources().getString(
                    R.string.ucard_sell_ucard_warning);
			this.buttonText = getResources().getString(
					R.string.ucard_sell_btn);
		}

		this.expandButton = ((Button) findViewById(R.id.history_news_tv_date));
		this.collapseButton = ((Button) findViewById(R.id.tv_lookmore));
		this.recordContainer = ((LinearLayout) findViewById(R.id.ll_recharge_list));
		this.expandButton.setOnClickListener(this.clickListener);
		this.collapseButton.setOnClickListener(this.clickListener);
		// Called after both buttons and recordContainer are bound, since showCollapsed uses all
		// three; with more than two entries only the first two are drawn.
		showCollapsed();
		this.panelLayout = ((LinearLayout) findViewById(R.id.rl_recharge));

		this.card2Layout = ((LinearLayout) findViewById(R.id.ll_card2));
		this.card3Layout = ((LinearLayout) findViewById(R.id.ll_card3));

		this.suffix1Layout = ((LinearLayout) findViewById(R.id.ll_suffix1));
		this.suffix2Layout = ((LinearLayout) findViewById(R.id.ll_suffix2));
		this.suffix3Layout = ((LinearLayout) findViewById(R.id.ll_suffix3));

		this.prevButton = ((Button) findViewById(R.id.btn_prev));
		this.nextButton = ((Button) findViewById(R.id.btn_next));
		this.prevButton.setOnClickListener(this.clickListener);
		this.nextButton.setOnClickListener(this.clickListener);

		this.tipView = ((TextView) findViewById(R.id.join_tips));
		this.cardNo1Input = ((EditText) findViewById(R.id.et_num));
		this.cardNo2Input = ((EditText) findViewById(R.id.et_num2));
		this.cardNo3Input = ((EditText) findViewById(R.id.et_num3));
		// The hint gets a required marker in mode 0 and an optional one otherwise, matching
		// validateCards, which checks the 13-character prefix only in mode 0.
		this.cardNo1Input.setHint(new StringBuilder(
				String.valueOf(getResources().getString(R.string.alert_ucardno)))
				.append("(").append(cardMode == 0 ? "必填" : "选填").append(")").toString());
		this.cardNo2Input.setHint(new StringBuilder(
				String.valueOf(getResources().getString(R.string.alert_ucardno2)))
				.append("(").append(cardMode == 0 ? "必填" : "选填").append(")").toString());
		this.cardNo3Input.setHint(new StringBuilder(
				String.valueOf(getResources().getString(R.string.alert_ucardno3)))
				.append("(").append(cardMode == 0 ? "必填" : "选填").append(")").toString());

		this.cardSuffix1Input = ((EditText) findViewById(R.id.et_num_suffix));
		this.cardSuffix2Input = ((EditText) findViewById(R.id.et_num2_suffix));
		this.cardSuffix3Input = ((EditText) findViewById(R.id.et_num3_suffix));

		this.password1Input = ((EditText) findViewById(R.id.et_pw));
		this.password2Input = ((EditText) findViewById(R.id.et_pw2));
		this.password3Input = ((EditText) findViewById(R.id.et_pw3));

		// In mode 1 the ll_suffix rows, which hold the 13-digit number fields, are hidden; the
		// 3-digit suffix fields that validateCards requires stay visible.
		if (cardMode != 0) {
			 this.suffix1Layout.setVisibility(View.GONE);
			 this.suffix2Layout.setVisibility(View.GONE);
			 this.suffix3Layout.setVisibility(View.GONE);
		}

		this.submitButton = ((Button) findViewById(R.id.btn_ok));
		this.submitButton.setOnClickListener(this.clickListener);

		this.clearCard1Button = ((ImageButton) findViewById(R.id.edit_del_num));
		this.clearSuffixButton = ((ImageButton) findViewById(R.id.edit_del_suffix));

		this.clearCard1Button.setOnClickListener(this.clickListener);
		this.clearSuffixButton.setOnClickListener(this.clickListener);
		// Only row 1's watchers and buttons are attached here; rows 2 and 3 get theirs in
		// showCardRows.
		this.cardNo1Input.addTextChangedListener(this.textWatcher);
		this.password1Input.addTextChangedListener(this.textWatcher);

		this.agreeCheckBox = ((CheckBox) findViewById(R.id.cb_save));
		this.agreeCheckBox.setOnCheckedChangeListener(this.checkListener);
		// Checked after the listener is attached, so the listener is called if the box starts out
		// unchecked.
		this.agreeCheckBox.setChecked(true);

		this.contentScroll = ((ScrollView) findViewById(R.id.sv_recharge_content));
		CommonUtils.installKeyboardHider(this, this.contentScroll);
		showMenuDialog();
	}
}

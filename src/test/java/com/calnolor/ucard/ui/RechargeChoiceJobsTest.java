/*
 * Walks the recharge screens from the home tiles and the search tab against a StubServer started
 * for each test, checking what each screen lists, what it refuses, and the params and order rows
 * it hands to the next screen. Each screen is built from the intent the previous one started,
 * after open checks its target class, and settle waits out its progress dialog before anything is
 * asserted. The client's cached lists, GlobalData.cachedList and the static CommonUtils.cardList
 * are cleared before each test, so every screen fetches afresh and rows reads only the summary the
 * current test produced. Taps reset the static click time so quick taps are not dropped.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.PinyinUtil;

import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing what to recharge, from where the app starts each screen, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeChoiceJobsTest {
	/**
	 * The application context; the saved server host and the "history" preference read by the
	 * search test both live in its shared preferences.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;
	private UCardClient client;

	@Before
	public void startServer() throws Exception {
		// The URL below uses getPort rather than the 0 passed here, so the saved host names
		// whichever port this server holds.
		server = StubServer.start(0);
		// Committed synchronously before client.init, so the host is already stored when the
		// client is set up.
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", "http://127.0.0.1:" + server.getPort() + "/").commit();
		client = UCardClient.getInstance();
		client.init(context);
		// Cached lists left by an earlier test would let screens skip the request; clearing them
		// makes each test load from its own server, and eachListSaysSoWhenTheServerIsDown repeats
		// the gameList reset mid-test.
		client.gameList = null;
		client.qqList = null;
		client.mobileList = null;
		GlobalData.cachedList.clear();
		CommonUtils.cardList = null;
	}

	/**
	 * Runs after every test; eachListSaysSoWhenTheServerIsDown has already stopped the server
	 * once, so stop is called twice there.
	 */
	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the screen's workers finish: its progress dialog stays closed while the looper runs. */
	private static void settle(CommonActivity screen) throws Exception {
		// Polls every 10 ms for at most 500 rounds (about 5 s); calm counts consecutive rounds
		// with no progress dialog showing and drops to 0 whenever one shows, so the loop ends only
		// after five quiet rounds in a row. E.g. a dialog that is showing from round 2 and has
		// closed by round 40 ends the wait at round 44; a screen that never shows one settles
		// after five rounds.
		for (int i = 0, calm = 0; i < 500 && calm < 5; i++) {
			// The sleep gives background workers real time; idling the looper then runs whatever
			// they posted back to the main thread.
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
			calm = screen.progressDialog != null && screen.progressDialog.isShowing() ? 0 : calm + 1;
		}
	}

	/** A tap, spaced from the one before (CommonUtils drops a second tap within 500 ms). */
	private static void tap(View view) throws Exception {
		// Zeroing the static last-click time makes every tap look like the first, since these
		// tests tap several buttons within milliseconds.
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
		view.performClick();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checking the target first makes a wrong next screen fail with both class names instead
		// of building the wrong activity; a null intent fails here with a NullPointerException.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives create, start, resume and visibility, so views exist and the screen's
		// loading has begun.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static RequestParams paramsOf(Intent intent) throws Exception {
		// The next screen's request travels as the string extra "params", parsed back here so
		// single fields can be checked.
		return RequestParams.parse(intent.getStringExtra("params"));
	}

	@Test
	public void searchPicksAGameKeepsItInTheHistoryAndTakesVoice() throws Exception {
		// A game list seen first leaves the letters the search matches alone.
		gameList(R.id.main_recharge_game_linear_layout);
		// The search tab's screen, with the intent the tab host gives it.
		SearchActivity search = open(SearchActivity.class, new Intent(context, SearchActivity.class));
		// After the search screen settles, typed text is matched against the game list that
		// gameList loaded above.
		settle(search);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		ListView results = (ListView) search.findViewById(R.id.search_result);
		box.setText("ms");
		// Results arrive asynchronously, so the looper is idled until exactly one row matches or
		// about 5 s pass.
		for (int i = 0; i < 500 && results.getAdapter().getCount() != 1; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, results.getAdapter().getCount());
		// Picking the row starts the product type screen with the game's id, and the game's name
		// as that value's label.
		results.performItemClick(null, 0, 0);
		Intent next = shadowOf(search).getNextStartedActivity();
		RequestParams params = paramsOf(next);
		assertEquals("1001", params.getValue("id"));
		assertEquals("魔兽世界", params.getValueName(params.indexOf("id")));
		assertEquals(ChooseProductTypeActivity.class.getName(), next.getComponent().getClassName());

		// Emptying the box swaps the results for the history, which now holds the one game just
		// picked.
		box.setText("");
		ListView history = (ListView) search.findViewById(R.id.search_history);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(1, history.getAdapter().getCount());
		history.performItemClick(null, 0, 0);
		assertEquals("1001", paramsOf(shadowOf(search).getNextStartedActivity()).getValue("id"));
		// Clearing the history hides the clear button and empties the "value" entry of the
		// "history" preferences.
		tap(search.findViewById(R.id.tv_clear_search_history));
		assertEquals(View.GONE, search.findViewById(R.id.tv_clear_search_history).getVisibility());
		assertEquals("", context.getSharedPreferences("history", 0).getString("value", ""));

		tap(search.findViewById(R.id.btn_voice));
		Intent voice = shadowOf(search).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
		// A recognizer result containing a full-width comma; the box receives the text with the
		// comma removed.
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("梦幻，西游");
		shadowOf(search).receiveResult(voice, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("梦幻西游", box.getText().toString());
		// With activity checking on, a start that no activity resolves throws instead of being
		// recorded; none handles speech recognition here, so the second voice tap ends in a
		// dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(search.findViewById(R.id.btn_voice));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void gameListIsSortedByPinyinWithTheLetterBar() throws Exception {
		GameRechargeActivity games = gameList(R.id.main_recharge_game_linear_layout);
		QueryListView list = (QueryListView) games.findViewById(R.id.list_view);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
			names.append(((Map<?, ?>) list.listView.getAdapter().getItem(i)).get("text1")).append(' ');
		}
		// The rows come in the order the list gives once the pinyin table is loaded, each followed
		// by a space, so the expected string ends with one.
		assertEquals("骏网一卡通 梦幻西游 魔兽世界 天龙八部 问道 征途 ", names.toString());
		// Position 2 is 魔兽世界, the same game the search test picks, so its id is 1001 again.
		list.listView.performItemClick(null, 2, 2);
		assertEquals("1001", paramsOf(shadowOf(games).getNextStartedActivity()).getValue("id"));
	}

	/** Home (the first tab), a game tile: the game list, loaded. */
	private GameRechargeActivity gameList(int tile) throws Exception {
		// toPinyin returning the character unchanged means the table is not loaded yet; building
		// the tab host starts the load, and the loop polls for up to about 5 s until the character
		// converts. Once loaded it stays, so later calls skip this branch.
		if ("骏".equals(PinyinUtil.toPinyin("骏"))) {
			// The app's start (the tab host) loads the pinyin table once, in the background.
			Robolectric.buildActivity(TabHostActivity.class).setup();
			for (int i = 0; i < 500 && "骏".equals(PinyinUtil.toPinyin("骏")); i++) {
				Thread.sleep(10);
			}
		}
		// Home is opened from a plain intent; the tile tap starts the list screen, whose intent
		// open then checks.
		MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class));
		tap(home.findViewById(tile));
		GameRechargeActivity games = open(GameRechargeActivity.class, shadowOf(home).getNextStartedActivity());
		settle(games);
		return games;
	}

	/** Home, the game tile, the game of that name in the list: its product type screen, loaded. */
	private ChooseProductTypeActivity chooseGame(String name) throws Exception {
		// Always starts from the game tile, so the name must be one of the six games in that list.
		return pick(gameList(R.id.main_recharge_game_linear_layout), name);
	}

	private static ChooseProductTypeActivity pick(GameRechargeActivity games, String name) throws Exception {
		// Every row whose "text1" equals the name is clicked; if none matches, nothing is started
		// and open below fails on a null intent.
		ListView list = ((QueryListView) games.findViewById(R.id.list_view)).listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("text1"))) {
				list.performItemClick(null, i, i);
			}
		}
		// The started intent is used even with the server down, as
		// eachListSaysSoWhenTheServerIsDown does; the type screen then reports its missing amounts
		// itself.
		ChooseProductTypeActivity type = open(ChooseProductTypeActivity.class, shadowOf(games).getNextStartedActivity());
		settle(type);
		return type;
	}

	/** The product type screen of that game, the type and amount chosen, next: the inputs screen. */
	private RechargeGameMoreInputsActivity inputsFor(String name, int typeId, int amount) throws Exception {
		ChooseProductTypeActivity type = chooseGame(name);
		// typeId is the direct or card radio button; amount is a spinner position, not a sum of
		// money.
		tap(type.findViewById(typeId));
		((Spinner) type.findViewById(R.id.product_amount_spinner)).setSelection(amount);
		// Submitting starts the inputs screen with the chosen product's params and the "prods"
		// text.
		tap(type.findViewById(R.id.product_submit_button));
		RechargeGameMoreInputsActivity inputs = open(RechargeGameMoreInputsActivity.class,
				shadowOf(type).getNextStartedActivity());
		settle(inputs);
		return inputs;
	}

	@Test
	public void productTypeOffersTheGamesCardsAndDirectAmounts() throws Exception {
		// 梦幻西游 offers two direct amounts and one card amount, and direct starts checked.
		ChooseProductTypeActivity type = chooseGame("梦幻西游");
		Spinner amounts = (Spinner) type.findViewById(R.id.product_amount_spinner);
		assertTrue(((RadioButton) type.findViewById(R.id.record_type_direct)).isChecked());
		assertEquals(2, amounts.getCount());
		// Switching type refills the spinner from the other list, here leaving the single "30".
		tap(type.findViewById(R.id.record_type_card));
		assertEquals(1, amounts.getCount());
		assertEquals("30", amounts.getSelectedItem());
		tap(type.findViewById(R.id.record_type_direct));
		// Position 1 among the direct amounts is the product with id 100202 and sale price 29.7;
		// useType is 3 for this direct choice.
		amounts.setSelection(1);
		tap(type.findViewById(R.id.product_submit_button));
		Intent next = shadowOf(type).getNextStartedActivity();
		RequestParams params = paramsOf(next);
		assertEquals(3, params.getIntValue("useType", 0));
		assertEquals("100202", params.getValue("prodID"));
		assertEquals("29.7", params.getValue("salePrice"));
		// The prods extra is JSON text that includes an "inputs" key.
		assertTrue(next.getStringExtra("prods").contains("\"inputs\""));
		assertEquals(RechargeGameMoreInputsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void gameInputsFetchServersAndRolesThenOpenThePaymentChoice() throws Exception {
		// Direct recharge of the first amount for 魔兽世界, whose inputs include an account, its
		// confirmation and a server.
		RechargeGameMoreInputsActivity inputs = inputsFor("魔兽世界", R.id.record_type_direct, 0);
		((EditText) inputs.findInputByTarget("useraccount")).setText("zhangsan");
		((EditText) inputs.findInputByTarget("useraccountaffirm")).setText("zhangsan");
		// The server spinner holds two servers for this game.
		assertEquals(2, ((Spinner) inputs.findInputByTarget("server")).getCount());
		// The first OK with an account on server position 0 fetches roles instead of moving on;
		// settle waits for that request.
		tap(inputs.findViewById(R.id.btn_ok));
		settle(inputs);
		Spinner role = (Spinner) inputs.findInputByTarget("role");
		// The role row, the spinner's parent, becomes visible once roles are loaded.
		assertEquals(View.VISIBLE, ((View) role.getParent()).getVisibility());
		role.setSelection(1);
		// The second OK, with a role chosen, starts the payment choice; position 1 carries role
		// code R1002.
		tap(inputs.findViewById(R.id.btn_ok));
		Intent next = shadowOf(inputs).getNextStartedActivity();
		assertEquals(RechargeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("R1002", paramsOf(next).getValue("RoleCode"));
		// Rows from the product screen keep a " ：" in their label, while the rows added from the
		// inputs do not.
		assertEquals("充值产品 ：魔兽世界;充值面额 ：30;产品类型 ：直充;游戏账号zhangsan;游戏区电信一区;服务器燃烧军团;角色人类法师;",
				rows());
	}

	/** The order's rows that the payment choice shows. */
	private static String rows() {
		// Reads the static summary the last screen stored in CommonUtils.cardList; startServer
		// sets it to null, so this is only called after a screen has filled it.
		StringBuilder rows = new StringBuilder();
		// Each row becomes label, value and ';' with nothing between label and value, e.g. "QQ号码
		// ：" + "10001234" + ";".
		for (int i = 0; i < CommonUtils.cardList.size(); i++) {
			rows.append(CommonUtils.cardList.get(i).getLabel()).append(CommonUtils.cardList.get(i).getValue()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void qqProductNumberAndAmountOpenThePaymentChoice() throws Exception {
		// The QQ tile lists four products; position 1 opens a detail screen with four amounts.
		MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class));
		tap(home.findViewById(R.id.main_recharge_qq_linear_layout));
		QQRechargeActivity qq = open(QQRechargeActivity.class, shadowOf(home).getNextStartedActivity());
		settle(qq);
		ListView list = (ListView) qq.findViewById(R.id.qqList);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		QQRechargeDetailActivity detail = open(QQRechargeDetailActivity.class, shadowOf(qq).getNextStartedActivity());
		Spinner amounts = (Spinner) detail.findViewById(R.id.amount);
		assertEquals(4, amounts.getCount());
		// An empty number is refused with a toast and nothing is started.
		tap(detail.findViewById(R.id.itemSubmit));
		assertEquals("QQ号码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		EditText number = (EditText) detail.findViewById(R.id.qqNo);
		// A three-digit number passes this screen; the payment choice it starts shows the refusal
		// once opened and settled.
		number.setText("123");
		tap(detail.findViewById(R.id.itemSubmit));
		settle(open(RechargeDetailActivity.class, shadowOf(detail).getNextStartedActivity()));
		assertEquals("QQ号码不正确：123", ShadowToast.getTextOfLatestToast());
		number.setText("10001234");
		// Amount position 2 appears in the summary as "60 元".
		amounts.setSelection(2);
		tap(detail.findViewById(R.id.itemSubmit));
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(RechargeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("QQVIP", paramsOf(next).getValue("code"));
		assertEquals("充值产品 ：QQ会员;充值金额 ：60 元;QQ号码 ：10001234;", rows());
	}

	@Test
	public void phoneNumberShowsItsProvinceThenOpensThePaymentChoice() throws Exception {
		MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class));
		tap(home.findViewById(R.id.main_recharge_phone_linear_layout));
		PhoneRechargeActivity phone = open(PhoneRechargeActivity.class, shadowOf(home).getNextStartedActivity());
		settle(phone);
		EditText number = (EditText) phone.findViewById(R.id.mobilePhoneNo);
		// The number field gets focus both on the view and as the shadow's current focus before
		// submitting, the same steps the refuse test takes before its lookups.
		number.requestFocus();
		shadowOf(phone).setCurrentFocus(number);
		number.setText("13800138000");
		tap(phone.findViewById(R.id.amount_2));
		// The first submit with a valid number and an amount fills the province and operator
		// spinners and starts nothing.
		tap(phone.findViewById(R.id.itemSubmit));
		settle(phone);
		Spinner province = (Spinner) phone.findViewById(R.id.province);
		assertEquals(View.VISIBLE, province.getVisibility());
		assertEquals("北京直辖市", province.getSelectedItem());
		assertEquals("移动", ((Spinner) phone.findViewById(R.id.operator)).getSelectedItem());
		assertNull(shadowOf(phone).getNextStartedActivity());
		// A second submit with the same number opens the payment choice, with amount_2 shown as 20
		// yuan.
		tap(phone.findViewById(R.id.itemSubmit));
		Intent next = shadowOf(phone).getNextStartedActivity();
		assertEquals(RechargeDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("手机号码 ：13800138000;充值面额 ：20 元;运营商 ：移动;所属省份 ：北京直辖市;", rows());
	}

	@Test
	public void letterBarShowsTheLetterAndJumpsToItsFirstPageGame() throws Exception {
		// The J-point tile opens the same list screen, here with two games.
		QueryListView list = (QueryListView) gameList(R.id.main_recharge_jpoint_linear_layout).findViewById(R.id.list_view);
		assertEquals(2, list.listView.getAdapter().getCount());
		// The first cell's height is used as the step for every cell; y = cell × 18.5 is the
		// middle of the cell at index 18.
		int cell = list.alphabetBar.getChildAt(0).getHeight();
		assertTrue(cell > 0);
		// ACTION_DOWN on cell index 18 shows "S" and selects list position 1.
		list.alphabetBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, cell * 18.5f, 0));
		assertEquals("S", list.letterHint.getText().toString());
		assertEquals(View.VISIBLE, list.letterHint.getVisibility());
		assertEquals(1, list.listView.getSelectedItemPosition());
		// Moving to the middle of the first cell leaves the hint at "S", while moving to cell
		// index 17 changes it to "R".
		list.alphabetBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, cell * 0.5f, 0));
		assertEquals("S", list.letterHint.getText().toString());
		list.alphabetBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, cell * 17.5f, 0));
		assertEquals("R", list.letterHint.getText().toString());
		// Advancing the main looper by one second lets the pending hide run, and the hint turns
		// invisible.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.INVISIBLE, list.letterHint.getVisibility());
	}

	@Test
	public void inputsRefuseAMissingOrUnconfirmedAccountAndAnAccountWithoutRoles() throws Exception {
		// The same inputs screen as above, but with server position 1, which is settled before the
		// first tap.
		RechargeGameMoreInputsActivity inputs = inputsFor("魔兽世界", R.id.record_type_direct, 0);
		EditText account = (EditText) inputs.findInputByTarget("useraccount");
		EditText again = (EditText) inputs.findInputByTarget("useraccountaffirm");
		((Spinner) inputs.findInputByTarget("server")).setSelection(1);
		settle(inputs);
		// An empty account is refused by toast before the confirmation is compared.
		tap(inputs.findViewById(R.id.btn_ok));
		assertEquals("游戏账号不能为空", ShadowToast.getTextOfLatestToast());
		account.setText("zhangsan");
		// A confirmation that differs by one letter brings a dialog titled with the mismatch, and
		// nothing starts.
		again.setText("zhangsam");
		tap(inputs.findViewById(R.id.btn_ok));
		assertEquals("重复输入的内容不一致！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(inputs).getNextStartedActivity());
		again.setText("zhangsan");
		// With a matching confirmation, server position 1 (埃德萨拉) goes straight to the payment
		// choice without a role fetch.
		tap(inputs.findViewById(R.id.btn_ok));
		assertEquals("埃德萨拉", paramsOf(shadowOf(inputs).getNextStartedActivity()).getValue("ServerName"));

		((Spinner) inputs.findInputByTarget("server")).setSelection(0);
		settle(inputs);
		// Back on server position 0, OK fetches roles for "lisi", and the server has none for that
		// account.
		account.setText("lisi");
		tap(inputs.findViewById(R.id.btn_ok));
		settle(inputs);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户名不正确/还未创建角色", shadowOf(none).getMessage());
		// Confirming the dialog finishes the inputs screen; idling the looper lets the click's
		// handler run.
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(inputs.isFinishing());
	}

	@Test
	public void cardPinsTakeACountOfOneToFive() throws Exception {
		// Card recharge has no account input, and the count spinner offers five choices.
		RechargeGameMoreInputsActivity inputs = inputsFor("梦幻西游", R.id.record_type_card, 0);
		Spinner count = (Spinner) inputs.findViewById(R.id.cardsCountSpinner);
		assertEquals(5, count.getCount());
		assertNull(inputs.findInputByTarget("useraccount"));
		// Position 2 means three cards, sent as productNum 3 and shown as "3 张".
		count.setSelection(2);
		tap(inputs.findViewById(R.id.btn_ok));
		assertEquals(3, paramsOf(shadowOf(inputs).getNextStartedActivity()).getIntValue("productNum", 0));
		assertEquals("提卡产品 ：梦幻西游;提卡面额 ：30;提卡数量 ：3 张;", rows());
	}

	@Test
	public void aChosenGameFetchesItsRegionsAndARegionItsServers() throws Exception {
		// For 梦幻西游 the inputs start with two regions and the server 紫禁之巅 selected.
		RechargeGameMoreInputsActivity inputs = inputsFor("梦幻西游", R.id.record_type_direct, 0);
		Spinner region = (Spinner) inputs.findInputByTarget("region");
		Spinner server = (Spinner) inputs.findInputByTarget("server");
		assertEquals(2, region.getCount());
		assertEquals("紫禁之巅", server.getSelectedItem());
		((Spinner) inputs.findInputByTarget("game")).setSelection(1);
		// Choosing the second game refetches its regions and then the servers of the selected
		// region; settle waits for both.
		settle(inputs);
		assertEquals("怀旧一区", region.getSelectedItem());
		assertEquals("花果山", server.getSelectedItem());
		((EditText) inputs.findInputByTarget("useraccount")).setText("wangwu");
		tap(inputs.findViewById(R.id.btn_ok));
		RequestParams params = paramsOf(shadowOf(inputs).getNextStartedActivity());
		// The codes sent are those of the newly chosen game and server.
		assertEquals("MHHD", params.getValue("GameCode"));
		assertEquals("MHHD-1-01", params.getValue("ServerCode"));
	}

	@Test
	public void phoneRefusesABadNumberOrAMissingAmountAndAsksAgainForANewNumber() throws Exception {
		MainActivity home = open(MainActivity.class, new Intent(context, MainActivity.class));
		tap(home.findViewById(R.id.main_recharge_phone_linear_layout));
		PhoneRechargeActivity phone = open(PhoneRechargeActivity.class, shadowOf(home).getNextStartedActivity());
		settle(phone);
		EditText number = (EditText) phone.findViewById(R.id.mobilePhoneNo);
		// Checks come in order: an empty number (toast), a length other than 11 (dialog title), an
		// invalid 11-digit number (dialog message), then a missing amount.
		tap(phone.findViewById(R.id.itemSubmit));
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		number.setText("1380013800");
		tap(phone.findViewById(R.id.itemSubmit));
		assertEquals("请输入11位的手机号码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		number.setText("12345678901");
		tap(phone.findViewById(R.id.itemSubmit));
		assertEquals("不合法的手机号码！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		number.setText("13800138000");
		tap(phone.findViewById(R.id.itemSubmit));
		settle(phone);
		// A valid number without an amount is refused, and the province spinner stays hidden.
		assertEquals("请选择充值面额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Spinner province = (Spinner) phone.findViewById(R.id.province);
		assertEquals(View.GONE, province.getVisibility());

		// With focus and an amount, the lookup runs and fills the province.
		number.requestFocus();
		shadowOf(phone).setCurrentFocus(number);
		tap(phone.findViewById(R.id.amount_1));
		tap(phone.findViewById(R.id.itemSubmit));
		settle(phone);
		assertEquals("北京直辖市", province.getSelectedItem());
		// Submitting a changed number looks it up again instead of opening the payment choice, so
		// the province follows the new number.
		number.setText("13907551234");
		tap(phone.findViewById(R.id.itemSubmit));
		settle(phone);
		assertEquals("广东省", province.getSelectedItem());
		assertNull(shadowOf(phone).getNextStartedActivity());
	}

	@Test
	public void eachListSaysSoWhenTheServerIsDown() throws Exception {
		// The game list is loaded while the server is up; stopping it then makes every later
		// request fail.
		GameRechargeActivity games = gameList(R.id.main_recharge_game_linear_layout);
		server.stop();
		// The product type screen still opens but finds no amounts, and says so by toast.
		pick(games, "征途");
		assertEquals("没有可选择的金额", ShadowToast.getTextOfLatestToast());

		// Clearing the cached game list makes the search screen request it, and the request fails.
		client.gameList = null;
		settle(open(SearchActivity.class, new Intent(context, SearchActivity.class)));
		assertEquals("获取数据失败,稍后请重试...", ShadowToast.getTextOfLatestToast());
		// The QQ list fails with its own toast text.
		settle(open(QQRechargeActivity.class, new Intent(context, QQRechargeActivity.class)));
		assertEquals("数据加载失败,请检查网络或稍后请重试...", ShadowToast.getTextOfLatestToast());
		// The list screen itself now fails to load; its dialog's confirm button finishes it.
		games = gameList(R.id.main_recharge_game_linear_layout);
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可选择的游戏！", shadowOf(none).getTitle());
		none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(games.isFinishing());
	}
}

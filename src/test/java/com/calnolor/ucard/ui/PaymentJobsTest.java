/*
 * Runs the payment flows end to end under Robolectric: choosing a payment method, paying by game
 * card, phone card, the bound HeepayService or quick pay, then the result, history and complaint
 * screens. They work against a StubServer whose URL is stored in the shared preferences. Each test
 * builds the payment choice with payChoice(), moves on with choose() or pick(), and waits with
 * loops of settle() that sleep for the background threads and run the main looper. At most 250
 * rounds, about five seconds, are allowed before the test asserts. The static menu and card modes,
 * the card cache and HeepayService are reset before each test, because they outlive the
 * activities.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolor.heepay.service.HeepayService;
import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.update.CommonUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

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
 * Paying for an order and seeing the result, from the screens that start each step,
 * against the server stand-in and the payment-service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
	/**
	 * The Robolectric application; its package manager and bound services are set up for the
	 * payment-service tests.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private UCardClient client;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, and the URL is stored before client.init.
		server = StubServer.start(0);
		app.getSharedPreferences("Calnolor_UCard_DATA", 0).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
		client = UCardClient.getInstance();
		client.init(app);
		client.memberInfo = null;
		CommonUtils.cardList = null;
		GlobalData.menuMode = 0;
		GlobalData.cardMode = 0;
		// Clears the paid state and the last payment info, so setPaid from one test cannot leak
		// into the next.
		HeepayService.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void settle() throws InterruptedException {
		// Sleeping first gives worker threads time to post their results, and the looper idle that
		// follows delivers them.
		Thread.sleep(20);
		ShadowLooper.idleMainLooper();
	}

	private static void click(View view) throws Exception {
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Clicks and returns the toast that follows, once the work behind it is done. */
	private static String toastAfter(View view) throws Exception {
		// Without this reset, a toast from an earlier step would end the loop at once and be
		// returned.
		ShadowToast.reset();
		click(view);
		for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
			settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The screen the activity starts next, once its work is done. */
	private static Intent next(Activity activity) throws InterruptedException {
		// peek does not use up the intent, so the loop can check again and again. get then takes
		// it, so the next call waits for the following start.
		for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			settle();
		}
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The dialog of this title, once it shows. */
	private static AlertDialog dialog(String title) throws InterruptedException {
		// Loops until the latest alert dialog has this title. On timeout it returns whatever
		// dialog is latest, or null.
		for (int i = 0; i < 250 && (ShadowAlertDialog.getLatestAlertDialog() == null
				|| !title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())); i++) {
			settle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The texts the view shows, each followed by "|". */
	private static String texts(View view) {
		// A depth-first walk in which a parent's text comes before its children's. For a layout
		// holding TextViews "A" and "B" the result is "A|B|". Buttons and EditTexts are TextViews,
		// so their texts are included.
		StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Q币 20 元 for QQ 123456, from the QQ list: the payment choice with its grid loaded. */
	private static RechargeDetailActivity payChoice() throws Exception {
		QQRechargeActivity list = Robolectric.buildActivity(QQRechargeActivity.class).setup().get();
		ListView items = (ListView) list.findViewById(R.id.qqList);
		// The QQ list fills from the server, so row 0 can only be clicked once the adapter has
		// items.
		for (int i = 0; i < 250 && items.getAdapter().getCount() == 0; i++) {
			settle();
		}
		items.performItemClick(null, 0, 0);
		QQRechargeDetailActivity qq = open(QQRechargeDetailActivity.class, next(list));
		((EditText) qq.findViewById(R.id.qqNo)).setText("123456");
		((Spinner) qq.findViewById(R.id.amount)).setSelection(3);
		click(qq.findViewById(R.id.itemSubmit));
		RechargeDetailActivity detail = open(RechargeDetailActivity.class, next(qq));
		// The pay buttons are built after a server call; an empty list means it has not returned
		// yet.
		for (int i = 0; i < 250 && detail.payButtons.isEmpty(); i++) {
			settle();
		}
		return detail;
	}

	/** Taps the pay button of the given type and next: the next button, to be tapped again. */
	private static View pick(RechargeDetailActivity detail, int payType) throws Exception {
		// Takes the first button whose product resolves to payType. If none matches, nothing is
		// chosen and only the next button is clicked.
		for (int i = 0; i < detail.payButtons.size(); i++) {
			if (RechargeDetailActivity.resolvePayType(detail.filteredProducts.get(i)) == payType) {
				click(detail.payButtons.get(i));
				break;
			}
		}
		View next = detail.findViewById(R.id.recharge_confirm_next);
		click(next);
		return next;
	}

	/** The screen of the given pay type, as the payment choice opens it. */
	private static Intent choose(RechargeDetailActivity detail, int payType) throws Exception {
		// The next button is clicked a second time, and only then is a started screen awaited.
		click(pick(detail, payType));
		return next(detail);
	}

	@Test
	public void paymentChoiceListsTheServersMethodsAndOpensTheChosenOnesScreen() throws Exception {
		RechargeDetailActivity detail = payChoice();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < detail.payButtons.size(); i++) {
			labels.append(detail.payButtons.get(i).getText()).append(',');
		}
		// In label order, index 0 is the first label, index 1 the J-point one, indexes 2 to 5 the
		// phone-card ones and 6 and 7 the bank-card ones. The later picks by index rely on this
		// order.
		assertEquals("骏卡,会员J点,话费卡支付,话费卡支付,话费卡支付,话费卡支付,银行卡支付,银行卡支付,", labels.toString());
		// Next with no method chosen gives a toast and starts nothing.
		assertEquals("请选择支付方式", toastAfter(detail.findViewById(R.id.recharge_confirm_next)));

		click(detail.payButtons.get(0));
		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.recharge_detail_container);
		// The last row of the expanded detail shows the price for the chosen method; after index 0
		// it is given in J points.
		click(detail.findViewById(R.id.recharge_detail_collapse));
		View last = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("所需 J 点 ：", ((TextView) last.findViewById(R.id.charge_detail_row_label)).getText());
		assertEquals("1980 J点 (星通支付 )", ((TextView) last.findViewById(R.id.charge_detail_row_value)).getText());
		// After index 6, the first bank-card button, the same row shows an amount in yuan.
		click(detail.payButtons.get(6));
		last = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("所需金额 ：", ((TextView) last.findViewById(R.id.charge_detail_row_label)).getText());
		assertEquals("19.8 元 (银行卡支付 )", ((TextView) last.findViewById(R.id.charge_detail_row_value)).getText());

		Intent bank = choose(detail, 16);
		assertEquals(ShortPayTypeActivity.class.getName(), bank.getComponent().getClassName());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private int remain(String card, String password) throws Exception {
		// The query answer's data is JSON whose RemainJPoint is the card's remaining balance.
		return new JSONObject(client.queryInfo(app, card, password).getData()).getInt("RemainJPoint");
	}

	@Test
	public void ucardsPayAfterTheThreeStepConfirmAndAWrongPasswordIsRefused() throws Exception {
		UCardRechargeDetailActivity pay = open(UCardRechargeDetailActivity.class, choose(payChoice(), 3));
		// Clicked once before the card fields are filled.
		click(pay.findViewById(R.id.btn_next));
		// A card number is split into 13 digits and a 3-digit suffix, so this card is
		// "1001200130014" + "008" = "1001200130014008", as remain() is asked below.
		type(pay, R.id.et_num, "1001200130014");
		type(pay, R.id.et_num_suffix, "008");
		type(pay, R.id.et_pw, "9182736450918273");
		type(pay, R.id.et_num2, "1001200130014");
		type(pay, R.id.et_num2_suffix, "003");
		// 15 digits, one short, so the second password is refused before anything is sent.
		type(pay, R.id.et_pw2, "662048193756104");
		Button ok = (Button) pay.findViewById(R.id.btn_ok);
		assertEquals("卡密2请输入16位有效卡密", toastAfter(ok));
		type(pay, R.id.et_pw2, "6620481937561040");
		click(ok);
		String shown = texts(pay.getWindow().getDecorView());
		// The first card's label must not appear twice on the screen after the second card is
		// added.
		assertEquals(shown.indexOf("骏卡卡号1"), shown.lastIndexOf("骏卡卡号1"));
		// Submitting takes three taps. The first valid tap moves to this confirm step, the second
		// changes the button's text, and the third sends the payment.
		assertEquals("确认充值信息", ok.getText());
		click(ok);
		assertEquals("立即充值", ok.getText());
		assertTrue(toastAfter(ok).contains("骏卡卡号或卡密错误"));

		// Back returns from the confirm steps to the form, so the three taps start again with the
		// corrected password.
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		type(pay, R.id.et_pw2, "6620481937561048");
		click(ok);
		click(ok);
		click(ok);
		Intent result = next(pay);
		assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
		// The first card ends with no J points left and the second with 2020.
		assertEquals(0, remain("1001200130014008", "9182736450918273"));
		assertEquals(2020, remain("1001200130014003", "6620481937561048"));
		List<Map<String, String>> records = new ChargeHistoryTable(app).getAll();
		assertEquals(1, records.size());
		// The result screen gets the id of the one stored record.
		assertEquals(records.get(0).get("record_id"), String.valueOf(result.getLongExtra("recid", -1)));
		assertEquals(1, new JSONObject(result.getStringExtra("result")).getInt("billStatus"));
	}

	@Test
	public void phoneCardsOfTheChosenTypePayAndAnotherTypesCardIsRefused() throws Exception {
		InAppRechargeDetailActivity pay = open(InAppRechargeDetailActivity.class, choose(payChoice(), 13));
		// A 16-digit card number with a 16-digit password, refused under the spinner's default
		// card type.
		type(pay, R.id.card1, "1300123456789012");
		type(pay, R.id.pwd1, "2234567890123456");
		Button ok = (Button) pay.findViewById(R.id.inapp_card_submit_button);
		click(ok);
		click(ok);
		assertTrue(toastAfter(ok).contains("充值卡卡号或密码错误"));

		pay.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		((Spinner) pay.findViewById(R.id.card_type_spinner)).setSelection(1);
		ShadowLooper.idleMainLooper();
		click(ok);
		click(ok);
		click(ok);
		Intent result = next(pay);
		assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(1, new JSONObject(result.getStringExtra("result")).getInt("billStatus"));
		assertEquals(1, new ChargeHistoryTable(app).getAll().size());
		// The params passed on carry saleType 0; 3 is only the value returned if the key were
		// missing.
		assertEquals(0, RequestParams.parse(result.getStringExtra("params")).getIntValue("saleType", 3));
	}

	@Test
	public void thePaymentServiceIsBoundAndItsUnpaidThenPaidAnswersAreShown() throws Exception {
		PackageInfo heepay = new PackageInfo();
		heepay.packageName = "com.calnolor.heepay";
		// Installing the package and binding its component to HeepayService make the payment app
		// look installed and reachable.
		shadowOf(app.getPackageManager()).installPackage(heepay);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(heepay.packageName, HeepayService.class.getName()),
				Robolectric.setupService(HeepayService.class).onBind(null));
		RechargeDetailActivity detail = payChoice();
		// Until setPaid is called the service reports the order as unpaid, so no record is stored.
		assertEquals("支付未完成", toastAfter(pick(detail, 12)));
		assertEquals(0, new ChargeHistoryTable(app).getAll().size());

		HeepayService.setPaid("20.79");
		click(detail.findViewById(R.id.recharge_confirm_next));
		Intent result = next(detail);
		JSONObject answer = new JSONObject(result.getStringExtra("result"));
		assertEquals(1, answer.getInt("billStatus"));
		assertEquals("20.79", answer.getString("pay_amt"));
		// The bill number of the result is the "bn" of the payment info that the service last
		// received.
		assertEquals(HeepayService.getLastPayInfo().getString("bn"), answer.getString("billNo"));
		assertEquals(1, new ChargeHistoryTable(app).getAll().size());
	}

	@Test
	public void withoutThePaymentAppItsApkIsFetchedFromTheServerAndOfferedForInstall() throws Exception {
		RechargeDetailActivity detail = payChoice();
		// With no package installed, choosing type 12 shows an install dialog instead of binding.
		click(pick(detail, 12));
		click(dialog("安全支付服务安装").getButton(DialogInterface.BUTTON_POSITIVE));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a downloaded, non-empty file with the APK MIME type.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	/** The first line of a page of the stand-in (an SMS code it "sent", a bind page). */
	private static String get(String url) throws Exception {
		HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
		Scanner body = new Scanner(get.getInputStream(), "UTF-8");
		// Only the first line of the body is read, which is all that the callers use.
		String line = body.nextLine();
		body.close();
		return line;
	}

	@Test
	public void debitQuickPaySendsACodeRefusesAWrongOneAndPaysWithTheRightOne() throws Exception {
		ShortPayTypeActivity type = open(ShortPayTypeActivity.class, choose(payChoice(), 16));
		click(type.findViewById(R.id.storage_card));
		Intent sms = next(type);
		ShortPayActivity pay = open(ShortPayActivity.class, sms);
		// The second send falls within the waiting time after the first, so it is refused with a
		// countdown message.
		assertEquals("短信验证码已发送", toastAfter(pay.findViewById(R.id.tv_send_code)));
		assertTrue(toastAfter(pay.findViewById(R.id.tv_send_code)).endsWith("秒后可再次发送验证码"));
		assertEquals("请输入短信验证码!", toastAfter(pay.findViewById(R.id.btn_submit)));
		String code = get(server.getBaseUrl() + "shortpay/lastcode?uid=" + sms.getStringExtra("hyAuthUid"));
		// Picks a wrong code that surely differs from the real one: 111111 if the real code is
		// 000000, otherwise 000000.
		type(pay, R.id.et_shortpay_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("短信验证码错误", toastAfter(pay.findViewById(R.id.btn_submit)));
		type(pay, R.id.et_shortpay_code, code);
		assertEquals("支付成功!", toastAfter(pay.findViewById(R.id.btn_submit)));
	}

	@Test
	public void creditQuickPayOpensTheBindPageAndTheHistoryShowsEachOrdersState() throws Exception {
		ShortPayTypeActivity type = open(ShortPayTypeActivity.class, choose(payChoice(), 18));
		click(type.findViewById(R.id.credit_card));
		ShortPayBindActivity bind = open(ShortPayBindActivity.class, next(type));
		String page = shadowOf((WebView) bind.findViewById(R.id.shortpay_bind_container)).getLastLoadedUrl();
		// The bind page is loaded from the server's shortpay/bind.html with query parameters.
		assertTrue(page, page.startsWith(server.getBaseUrl() + "shortpay/bind.html?"));

		click(type.findViewById(R.id.historyLink));
		ShortPayHistoryActivity history = open(ShortPayHistoryActivity.class, next(type));
		ListView bills = (ListView) history.findViewById(R.id.shortpay_history_list);
		assertEquals(1, bills.getAdapter().getCount());
		bills.performItemClick(null, 0, 0);
		dialog("查询结果");
		JSONObject order = new JSONObject(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The list item is the order's agent_bill_id, and a billStatus of 0 marks it as still
		// unpaid.
		assertEquals(bills.getAdapter().getItem(0), order.getString("agent_bill_id"));
		assertEquals(0, order.getInt("billStatus"));
	}

	/** Two credit-card quick-pay orders, left pending: their bind pages, oldest first. */
	private static String[] twoPendingOrders() throws Exception {
		// Clicking credit card twice makes two orders, whose bind-page URLs are returned in the
		// order they were made.
		ShortPayTypeActivity type = open(ShortPayTypeActivity.class, choose(payChoice(), 18));
		click(type.findViewById(R.id.credit_card));
		String first = next(type).getStringExtra("redirect_url");
		click(type.findViewById(R.id.credit_card));
		return new String[] { first, next(type).getStringExtra("redirect_url") };
	}

	private int storedStatus(int row) throws Exception {
		// The stored result_data is JSON; its billStatus is 0 while the order is pending and 1
		// once it is paid.
		return new JSONObject(new ChargeHistoryTable(app).getAll().get(row).get("result_data")).getInt("billStatus");
	}

	@Test
	public void aHistoryRowOpensItsResultWhichRequeriesThePendingBillAndUpdatesTheRecord() throws Exception {
		String[] pages = twoPendingOrders();
		get(pages[0] + "&pay=1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(home.findViewById(R.id.main_trade_history_linear_layout));
		TradeHistoryActivity history = open(TradeHistoryActivity.class, next(home));
		ListView rows = (ListView) history.findViewById(R.id.historyList);
		assertEquals(2, rows.getAdapter().getCount());
		// The assertions below expect the first order's record at row 1 and the second's at row 0.
		rows.performItemClick(null, 1, 1);
		RechargeResultActivity result = open(RechargeResultActivity.class, next(history));
		TextView state = (TextView) result.findViewById(R.id.result_status_text);
		// The result screen asks the server again in the background, so the stored status is
		// polled until it leaves 0.
		for (int i = 0; i < 250 && storedStatus(1) == 0; i++) {
			settle();
		}
		assertEquals(result.getString(R.string.recharge_success), state.getText());
		assertEquals(1, storedStatus(1));
		// Only the tapped bill is queried again; the other record stays pending.
		assertEquals(0, storedStatus(0));
	}

	@Test
	public void theRefreshIconOfAHistoryRowOpenedFromTheMenuQueriesThatRowsOwnBill() throws Exception {
		String[] pages = twoPendingOrders();
		get(pages[0] + "&pay=1");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening the options panel creates menuDialog, whose grid item 6 opens the trade history.
		home.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		((GridView) home.menuDialog.findViewById(R.id.gViewOption)).performItemClick(null, 6, 6);
		TradeHistoryActivity history = open(TradeHistoryActivity.class, next(home));
		ListView rows = (ListView) history.findViewById(R.id.historyList);
		// getView builds a new row for position 1, and the click on its refresh icon queries only
		// that row's bill.
		click(rows.getAdapter().getView(1, null, rows).findViewById(R.id.tradeHistoryItem_ivRefresh));
		for (int i = 0; i < 250 && storedStatus(1) == 0; i++) {
			settle();
		}
		assertEquals(1, storedStatus(1));
		// The adapter's BillRecord is updated as well as the stored record.
		assertEquals(1, ((BillRecord) rows.getAdapter().getItem(1)).getStatus());
		assertEquals(0, storedStatus(0));
	}

	@Test
	public void theResultShowsTheBoughtCardPinsAndItsButtonsGoWhereTheCodeSays() throws Exception {
		RequestParams order = new RequestParams();
		// An order built by hand for product 1004, face value 100411, costing 1000 J points.
		order.putString("type", "common", "", "游戏", 3);
		order.putString("id", "1004", "产品名称", "骏网一卡通", 0);
		order.putInt("useType", 1, "充值方式", "卡密");
		order.putString("prodID", "100411", "充值面额", "10元", 0);
		order.putInt("RetailJPoint", 1000, "应付Ｊ点", "1000");
		// An empty card list rather than null.
		CommonUtils.cardList = new ArrayList<CardItem>();
		RechargeDetailActivity detail = open(RechargeDetailActivity.class,
				new Intent(app, RechargeDetailActivity.class).putExtra("params", order.toString()));
		for (int i = 0; i < 250 && detail.payButtons.isEmpty(); i++) {
			settle();
		}
		UCardRechargeDetailActivity pay = open(UCardRechargeDetailActivity.class, choose(detail, 3));
		type(pay, R.id.et_num, "1001200130014");
		type(pay, R.id.et_num_suffix, "001");
		type(pay, R.id.et_pw, "8472615930481726");
		// The three taps of the game-card flow: check the fields, confirm, then pay.
		for (int i = 0; i < 3; i++) {
			click(pay.findViewById(R.id.btn_ok));
		}
		Intent shown = next(pay);
		JSONObject bill = new JSONObject(shown.getStringExtra("result"));
		RechargeResultActivity result = open(RechargeResultActivity.class, shown);
		ListView rows = (ListView) result.findViewById(R.id.result_list);
		StringBuilder text = new StringBuilder();
		// Each result row is joined as label + value + "|", so a row is matched whole by its text.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			CardItem row = (CardItem) rows.getAdapter().getItem(i);
			text.append(row.getLabel()).append(row.getValue()).append('|');
		}
		assertTrue(text.toString(), text.indexOf("提卡单号 ：" + bill.getString("billNo") + "|") >= 0);
		assertTrue(text.toString(), text.indexOf("卡密 ：" + bill.getString("cardData") + "|") >= 0);
		assertEquals(result.getString(R.string.lift_card_success), ((TextView) result.findViewById(R.id.result_status_text)).getText());

		Button again = (Button) result.findViewById(R.id.result_secondary_button);
		assertEquals(result.getString(R.string.BtnBuyCardsAgain), again.getText());
		click(again);
		// Buy again opens the payment choice again.
		assertEquals(RechargeDetailActivity.class.getName(), next(result).getComponent().getClassName());
		click(result.findViewById(R.id.result_primary_button));
		Intent complain = next(result);
		assertEquals(NewComplaintsActivity.class.getName(), complain.getComponent().getClassName());
		// The complaint gets the record id as charge_id and the same result JSON.
		assertEquals(shown.getLongExtra("recid", -1), complain.getLongExtra("charge_id", 0));
		assertEquals(bill.getString("billNo"), new JSONObject(complain.getStringExtra("charge_result")).getString("billNo"));
	}

	@Test
	public void theBillPickerListsTheRecordsAndOpensTheComplaintForTheTappedOne() throws Exception {
		twoPendingOrders();
		ComplaintsActivity complaints = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(complaints.findViewById(R.id.billNo_layout));
		// The bill-number field of the complaint form opens the bill picker, which lists the two
		// records.
		ChooseBillNoActivity picker = open(ChooseBillNoActivity.class, next(complaints));
		ListView bills = (ListView) picker.findViewById(R.id.billRecordLv);
		assertEquals(2, bills.getAdapter().getCount());
		bills.performItemClick(null, 1, 1);
		Intent complain = next(picker);
		Map<String, String> record = new ChargeHistoryTable(app).getAll().get(1);
		assertEquals(ReceiptComplaintsActivity.class.getName(), complain.getComponent().getClassName());
		assertEquals(record.get("record_id"), String.valueOf(complain.getLongExtra("charge_id", 0)));
		// The picker passes the tapped record's id and stored result to the receipt complaint.
		assertEquals(record.get("result_data"), complain.getStringExtra("charge_result"));
		// Its first page, as ReceiptComplaintsActivity embeds it (LocalActivityManager can't run here).
		NewComplaintsActivity page = open(NewComplaintsActivity.class,
				new Intent(app, NewComplaintsActivity.class).putExtras(complain.getExtras()));
		String billNo = new JSONObject(record.get("result_data")).getString("billNo");
		// The bill number must be the whole text of one view, which is why it is matched between
		// "|" marks.
		assertTrue(texts(page.getWindow().getDecorView()).contains("|" + billNo + "|"));
	}

	@Test
	public void theCardScreensRefuseIncompleteCardNumbersAndPasswords() throws Exception {
		RechargeDetailActivity detail = payChoice();
		UCardRechargeDetailActivity ucard = open(UCardRechargeDetailActivity.class, choose(detail, 3));
		Button ok = (Button) ucard.findViewById(R.id.btn_ok);
		// Checks run suffix first: a 2-digit suffix is refused before the 12-digit number is
		// looked at.
		type(ucard, R.id.et_num_suffix, "01");
		assertEquals("卡号1请输入最后3位卡号", toastAfter(ok));
		type(ucard, R.id.et_num_suffix, "001");
		type(ucard, R.id.et_num, "100120013001");
		assertEquals("卡号1请输入前13位卡号", toastAfter(ok));
		type(ucard, R.id.et_num, "1001200130014");
		// With both number parts complete, the empty password is the next field refused.
		assertEquals("卡密1请输入16位有效卡密", toastAfter(ok));

		InAppRechargeDetailActivity phone = open(InAppRechargeDetailActivity.class, choose(detail, 14));
		ok = (Button) phone.findViewById(R.id.inapp_card_submit_button);
		// 15 digits, one short of the 16 that the phone-card number needs; once it is fixed, the
		// empty password is refused.
		type(phone, R.id.card1, "130012345678901");
		assertEquals("卡号1请输入16位有效卡号", toastAfter(ok));
		type(phone, R.id.card1, "1300123456789012");
		assertEquals("卡密1请输入16位有效卡密", toastAfter(ok));
	}
}

/*
 * Drives the app's complaint screens under Robolectric against a local StubServer, each test
 * starting from the screen the app starts it from. A test clicks and types through real activities
 * and follows each started intent with open or start. It lets background work finish by waiting on
 * the screen's progress dialog, then checks the toasts or alert dialogs shown, the JSON stored in
 * ChargeComplainTable and, where relevant, what the server holds. Setup points the client's saved
 * server host at the stub and clears the logged-in member, so a test that needs a member logs in
 * itself. The helpers at the end pay a bill, file a complaint without the UI, register and log in,
 * and flatten the visible text of a view tree for comparison.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.ChargeComplainTable;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.update.CommonUtils;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The complaint jobs, each started where the app starts it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxAuthority.class)
public class ComplaintJobsTest {
	/**
	 * The card number and password that pass the card check in these tests; other passwords or
	 * card numbers are refused, as the refusal tests show.
	 */
	private static final String CARD = "1001200130014001";
	private static final String CARD_PWD = "8472615930481726";
	private static final String MOBILE = "13800138000";

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * UCardClient is a singleton, so its state, memberInfo included, outlives a single test unless
	 * setup resets it.
	 */
	private final UCardClient client = UCardClient.getInstance();
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		// Asks for port 0 and reads the port actually used back with getPort when building the
		// host URL below.
		server = StubServer.start(0);
		// The host is committed before client.init runs, so the client starts out aimed at this
		// test's server and not at a host saved by an earlier run.
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", "http://127.0.0.1:" + server.getPort() + "/").commit();
		client.init(context);
		// Clears any member left logged in by an earlier test; without this the member checks in
		// the J-point and account tests would pass or fail by test order.
		client.memberInfo = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theMenuItemAndMoreOpenTheComplaintMenuWhoseRowsOpenTheirScreens() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Both the More screen's complaints row and the options-menu grid item at position 4 must
		// start ComplaintsActivity; each open consumes the started intent, so the second open sees
		// only the menu's start.
		click(more, R.id.llComplaints);
		open(more, ComplaintsActivity.class);
		// Opening the options panel is what builds menuDialog, whose grid holds the item clicked
		// next.
		more.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		((GridView) more.menuDialog.findViewById(R.id.gViewOption)).performItemClick(null, 4, 4);
		ComplaintsActivity menu = open(more, ComplaintsActivity.class);

		click(menu, R.id.ucard_layout);
		open(menu, UcardComplaintActivity.class);
		click(menu, R.id.account_layout);
		AccountComplaintActivity account = open(menu, AccountComplaintActivity.class);
		assertNotNull(account.findViewById(R.id.btnLogin));
		click(menu, R.id.scratch_layout);
		open(menu, ScratchComplaintActivity.class);
		click(menu, R.id.billNo_layout);
		open(menu, ChooseBillNoActivity.class);
		click(menu, R.id.history_layout);
		// The history row of the general menu passes saleType 1, unlike the account form's history
		// button, whose list shows only saleType 4 rows.
		assertEquals(1, open(menu, ComplaintsReplyListActivity.class).getIntent().getIntExtra("saleType", 0));
	}

	@Test
	public void aComplaintAboutACardPaidBillAsksForTheCardAndIsStored() throws Exception {
		// Card payment leaves exactly one row in the trade history, which openBillComplaint opens
		// as row 0.
		long chargeId = payBill();
		NewComplaintsActivity screen = openBillComplaint();
		View rows = screen.findViewById(R.id.ucard_layout_items);
		String billNo = new ChargeHistoryTable(context).getById(chargeId).get("bill_no");
		// Before expanding, only the bill number and product rows are visible; texts skips hidden
		// views, so the card number appears only after the expand button is clicked.
		assertEquals("充值单号 ：|" + billNo + "|充值产品 ：|魔兽世界|", texts(rows));
		click(screen, R.id.expand_button);
		assertTrue(texts(rows).contains("支付卡号 ：|" + CARD + "|"));
		// Choosing the renew type is what makes the sent appeal "3", checked further down.
		click(screen, R.id.new_complaints_type_renew);
		type(screen, R.id.new_complaints_content, "充值未到账");
		type(screen, R.id.ucard_mobileno, MOBILE);
		// Submitting a card-paid bill first opens the card dialog; the complaint is sent only
		// after checkCard presses its positive button with a card the server accepts.
		click(screen, R.id.trade_check_button_1);
		checkCard(screen, CARD, CARD_PWD);

		// After a successful send, the screen starts the result activity, whose own query must
		// finish before the status text and server-issued complaint number are shown.
		ComplaintsResultActivity result = open(screen, ComplaintsResultActivity.class);
		waitFor(result);
		Map<String, String> row = new ChargeComplainTable(context).queryComplains().get(0);
		JSONObject sent = new JSONObject(row.get("complain_data"));
		assertEquals(billNo, sent.getString("tradeBillNo"));
		// The password is sent in the same "number=password" form that payBill stored in the
		// order's ucardPwds.
		assertEquals(CARD + "=" + CARD_PWD, sent.getString("pwd"));
		assertEquals(CARD, sent.getString("ucardNo"));
		assertEquals("3", sent.getString("appeal"));
		// The stored complaint is linked to the bill through its history row id.
		assertEquals(Long.toString(chargeId), row.get("charge_id"));
		String complaintNo = new JSONObject(row.get("complain_result")).getString("billNo");
		assertTrue(texts(result.getWindow().getDecorView()).contains("处理中|处理信息 ：|投诉已受理，客服将尽快处理，请耐心等候。|投诉单号 ：|" + complaintNo));
	}

	@Test
	public void aBillComplaintIsRefusedWithoutContentWhilePendingAndWithAWrongCard() throws Exception {
		payBill();
		NewComplaintsActivity screen = openBillComplaint();
		click(screen, R.id.trade_check_button_1);
		assertEquals("请输入投拆内容！", alertTitle());

		type(screen, R.id.new_complaints_content, "充值未到账");
		type(screen, R.id.ucard_mobileno, MOBILE);
		click(screen, R.id.trade_check_button_1);
		// An empty card number is caught on the device, so the card dialog stays the latest dialog
		// and is filled again right away.
		checkCard(screen, "", "");
		assertEquals("请输入骏卡卡号!", ShadowToast.getTextOfLatestToast());
		checkCard(screen, CARD, "0000000000000000");
		assertEquals("骏卡卡号或卡密错误", alertTitle());
		// A server refusal shows its own alert, which becomes the latest dialog, so submit is
		// pressed again to make the card dialog the one checkCard fills.
		click(screen, R.id.trade_check_button_1);
		checkCard(screen, "1001200130014003", "6620481937561048");
		assertEquals("骏卡卡号或卡密错误", alertTitle());
		// None of the refused checks may leave a complaint row behind.
		assertTrue(new ChargeComplainTable(context).queryComplains().isEmpty());

		click(screen, R.id.trade_check_button_1);
		checkCard(screen, CARD, CARD_PWD);
		// The complaint for this bill is now stored and pending, so a second submit must be
		// refused before any card check.
		click(screen, R.id.trade_check_button_1);
		assertEquals("投诉处理中，请耐心等候", alertTitle());
	}

	@Test
	public void aJPointBillComplaintIsOnlyTakenFromTheMemberWhoPaid() throws Exception {
		// The bill is stored as the member's J-point payment, with saleType 2 and the paying
		// account tester01, so that it shows up in the member's document list.
		logIn("tester01");
		RequestParams order = new RequestParams();
		order.putString("type", "common", "", "", 0);
		order.putString("id", "1001", "游戏", "魔兽世界", 1);
		order.putInt("saleType", 2, "支付方式", "会员J点");
		order.putString("loginAccount", "tester01", "会员帐号", "", 0);
		new ChargeHistoryTable(context).insertHistory("", "1001", "JP0001", order.toJsonArray().toString(),
				"{\"billStatus\":1,\"billNo\":\"JP0001\"}", JsonUtil.now());
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		click(member, R.id.member_document_query_linear_layout);
		DocumentQueryActivity bills = open(member, DocumentQueryActivity.class);
		waitFor(bills);
		clickRow(bills, R.id.list, 0);
		NewComplaintsActivity screen = open(bills, NewComplaintsActivity.class);
		type(screen, R.id.new_complaints_content, "J点已扣未到账");
		type(screen, R.id.ucard_mobileno, MOBILE);

		// The member check happens at submit time, not when the form is opened, so switching
		// members after filling the form is enough to trigger it.
		logIn("tester02");
		click(screen, R.id.trade_check_button_1);
		assertEquals("当前会员账号与单据不符", ShadowToast.getTextOfLatestToast());
		// A null memberInfo is how the client reports that no member is logged in.
		client.memberInfo = null;
		click(screen, R.id.trade_check_button_1);
		assertEquals("会员未登陆", ShadowToast.getTextOfLatestToast());
		logIn("tester01");
		click(screen, R.id.trade_check_button_1);
		waitFor(screen);
		open(screen, ComplaintsResultActivity.class);
		JSONObject sent = new JSONObject(new ChargeComplainTable(context).queryComplains().get(0).get("complain_data"));
		assertEquals(2, sent.getInt("saleType"));
		// The ticket sent is the current login's, so it must be read after the final logIn.
		assertEquals(client.memberInfo.getTicket(), sent.getString("ticket"));
	}

	@Test
	public void aPendingComplaintIsAskedAgainAndItsLocalStateUpdated() throws Exception {
		long chargeId = payBill();
		String complaintNo = fileComplaint(chargeId);
		server.answerComplaint(complaintNo, 1, "已为您补充到账");
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.history_layout);
		ComplaintsReplyListActivity list = open(menu, ComplaintsReplyListActivity.class);
		clickRow(list, R.id.colmn_listview, 0);

		ComplaintsResultActivity result = open(list, ComplaintsResultActivity.class);
		waitFor(result);
		assertTrue(texts(result.getWindow().getDecorView()).contains("成功|处理信息 ：|已为您补充到账|"));
		Map<String, String> row = new ChargeComplainTable(context).queryComplains().get(0);
		assertEquals("1", row.get("status"));
		assertEquals(1, new JSONObject(row.get("complain_result")).getInt("billStatus"));
	}

	@Test
	public void theReplyListShowsTheComplaintsOfItsKindAndAccountAndARowOpensItsStatus() throws Exception {
		logIn("tester01");
		ChargeComplainTable table = new ChargeComplainTable(context);
		table.insertComplain(100, "{\"saleType\":4,\"loginAccount\":\"other\",\"mob\":\"1\",\"note\":\"别人的\",\"ct\":2,\"appeal\":\"1\"}",
				"{\"billStatus\":0,\"billNo\":\"TS1\"}", 0, JsonUtil.now());
		table.insertComplain(100, "{\"saleType\":5,\"mob\":\"1\",\"note\":\"刮花卡\",\"ct\":3,\"appeal\":\"11\"}",
				"{\"billStatus\":0,\"billNo\":\"TS2\"}", 0, JsonUtil.now());
		table.insertComplain(100, "{\"saleType\":4,\"loginAccount\":\"tester01\",\"mob\":\"1\",\"note\":\"我的\",\"ct\":2,\"appeal\":\"1\"}",
				"{\"billStatus\":0,\"billNo\":\"TS3\"}", 0, JsonUtil.now());
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.account_layout);
		AccountComplaintActivity form = open(menu, AccountComplaintActivity.class);
		click(form, R.id.history_button);
		ComplaintsReplyListActivity list = open(form, ComplaintsReplyListActivity.class);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.colmn_listview);
		assertEquals(1, rows.getAdapter().getCount());
		// replaceFirst drops everything up to the first "|", so the row's leading field is not
		// compared; for example "X|TS3|处理中|我的|" becomes "TS3|处理中|我的|".
		assertEquals("TS3|处理中|我的|", texts(rows.getAdapter().getView(0, null, rows)).replaceFirst("^[^|]*\\|", ""));

		clickRow(list, R.id.colmn_listview, 0);
		ComplaintsResultActivity result = open(list, ComplaintsResultActivity.class);
		// The stored values are shown before the screen's query returns, which is why this check
		// comes before waitFor.
		assertTrue(texts(result.getWindow().getDecorView()).contains("处理中|投诉单号 ：|TS3|投拆信息 ：|我的|"));
		waitFor(result);
		assertEquals("没有找到该投诉：TS3", alertTitle());
		// A failed query leaves the local status untouched.
		assertEquals("0", table.queryComplains().get(0).get("status"));
	}

	@Test
	public void aUCardComplaintChecksTheCardThenStoresTheComplaint() throws Exception {
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.ucard_layout);
		UcardComplaintActivity check = open(menu, UcardComplaintActivity.class);
		type(check, R.id.cardno, CARD);
		type(check, R.id.password3, CARD_PWD);
		click(check, R.id.btn_ok);
		waitFor(check);
		UcardComplaintDetailActivity detail = open(check, UcardComplaintDetailActivity.class);
		assertEquals(CARD, ((TextView) detail.findViewById(R.id.cardNoView)).getText().toString());
		fillUCardComplaint(detail);
		waitFor(detail);

		JSONObject sent = new JSONObject(new ChargeComplainTable(context).queryComplains().get(0).get("complain_data"));
		// The whole JSON string is compared, so the key order and every value, including the
		// province at spinner index 2 and the appeal text of the chosen radio, must match what the
		// form builds.
		assertEquals("{\"realName\":\"张三\",\"mob\":\"" + MOBILE + "\",\"ucardNo\":\"" + CARD + "\",\"pwd\":\""
				+ CARD_PWD + "\",\"note\":\"卡密无法使用\",\"ct\":1,\"prov\":\"北京直辖市\",\"appeal\":\"续充\",\"saleType\":3}",
				sent.toString());
		assertStoredAtServer(MOBILE);
	}

	@Test
	public void aUCardComplaintIsRefusedForAnEmptyOrWrongCardAMissingNameAndAPendingComplaint() throws Exception {
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.ucard_layout);
		UcardComplaintActivity check = open(menu, UcardComplaintActivity.class);
		click(check, R.id.btn_ok);
		assertEquals("请输入骏卡卡号", ShadowToast.getTextOfLatestToast());
		type(check, R.id.cardno, CARD);
		type(check, R.id.password3, "0000000000000000");
		click(check, R.id.btn_ok);
		waitFor(check);
		assertEquals("骏卡卡号或卡密错误", ShadowToast.getTextOfLatestToast());

		// The detail screen is started directly with the card number and password as extras under
		// these keys, skipping the card check screen.
		Intent next = new Intent(context, UcardComplaintDetailActivity.class).putExtra("mUcardNo", CARD)
				.putExtra("mUcardPwd", CARD_PWD);
		UcardComplaintDetailActivity detail = Robolectric.buildActivity(UcardComplaintDetailActivity.class, next)
				.setup().get();
		click(detail, R.id.submitButton);
		assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
		fillUCardComplaint(detail);
		waitFor(detail);
		click(detail, R.id.submitButton);
		waitFor(detail);
		assertEquals("投诉处理中，请耐心等候", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new ChargeComplainTable(context).queryComplains().size());
	}

	@Test
	public void anAccountComplaintAsksForTheLoginThenStoresTheComplaint() throws Exception {
		register("tester01");
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.account_layout);
		AccountComplaintActivity login = open(menu, AccountComplaintActivity.class);
		type(login, R.id.edtAccount, "tester01");
		type(login, R.id.edtPassword, "abc123");
		click(login, R.id.btnLogin);
		waitFor(login);
		// A successful login starts a second AccountComplaintActivity, the form, which shows the
		// logged-in account name.
		AccountComplaintActivity form = open(login, AccountComplaintActivity.class);
		assertEquals("tester01", ((TextView) form.findViewById(R.id.account_name)).getText().toString());
		click(form, R.id.submit);
		assertEquals("请输入电话号码!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.phone_input, MOBILE);
		type(form, R.id.content_input, "账号被盗");
		click(form, R.id.submit);
		waitFor(form);

		JSONObject sent = new JSONObject(new ChargeComplainTable(context).queryComplains().get(0).get("complain_data"));
		assertEquals("tester01", sent.getString("loginAccount"));
		assertEquals(4, sent.getInt("saleType"));
		assertStoredAtServer(MOBILE);
		// The same account's complaint is now pending, so submitting again gives the pending toast
		// and stores nothing new.
		click(form, R.id.submit);
		waitFor(form);
		assertEquals("投诉处理中，请耐心等候", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScratchedCardComplaintSendsTheCroppedPhoto() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.scratch_layout);
		ScratchComplaintActivity form = open(menu, ScratchComplaintActivity.class);
		type(form, R.id.name_edt, "张三");
		type(form, R.id.tel_edt, MOBILE);
		type(form, R.id.card_no_edt, CARD);
		// Unreadable digits are typed as "*", which keeps the password at 16 characters.
		type(form, R.id.card_pwd_edt, "84726159304817**");
		type(form, R.id.recharge_note, "卡密刮花");
		click(form, R.id.radio2);
		click(form, R.id.photo_view_layout);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera's result carries no data; the form responds by starting the crop intent read
		// next.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		click(form, R.id.submit_btn);
		assertEquals("请上传刮花卡照片", ShadowToast.getTextOfLatestToast());
		// The crop result delivers the bitmap in the "data" extra, which the form keeps as the
		// photo.
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		// "847261593048" has 12 characters, so the 16-character rule refuses it even with the
		// photo present.
		type(form, R.id.card_pwd_edt, "847261593048");
		click(form, R.id.submit_btn);
		assertEquals("请输入16位卡密,模糊处请用*代替!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.card_pwd_edt, "84726159304817**");
		type(form, R.id.card_no_edt, "1001200130019999");
		click(form, R.id.submit_btn);
		waitFor(form);
		assertEquals("骏卡卡号不存在：1001200130019999", ShadowToast.getTextOfLatestToast());
		type(form, R.id.card_no_edt, CARD);
		click(form, R.id.submit_btn);
		waitFor(form);

		JSONObject sent = new JSONObject(new ChargeComplainTable(context).queryComplains().get(0).get("complain_data"));
		assertEquals("点卡印刷问题", sent.getString("appeal"));
		assertEquals(5, sent.getInt("saleType"));
		assertStoredAtServer(MOBILE);
	}

	@Test
	public void theBillListOpensTheNewComplaintAndTheListAsTabs() throws Exception {
		long chargeId = payBill();
		fileComplaint(chargeId);
		ComplaintsActivity menu = Robolectric.buildActivity(ComplaintsActivity.class).setup().get();
		click(menu, R.id.billNo_layout);
		ChooseBillNoActivity bills = open(menu, ChooseBillNoActivity.class);
		((AdapterView<?>) bills.findViewById(R.id.billRecordLv)).performItemClick(null, 0, 0);
		ActivityController<ReceiptComplaintsActivity> tabsScreen = start(bills, ReceiptComplaintsActivity.class);
		ReceiptComplaintsActivity tabs = tabsScreen.get();
		String pages = texts(tabs.getWindow().getDecorView());
		assertTrue(pages, pages.contains("充值单号 ："));
		assertTrue(pages, pages.contains("充值未到账|"));
		click(tabs, R.id.receipt_tab_list_text);
		assertEquals(1, tabs.viewPager.getCurrentItem());
		click(tabs, R.id.receipt_tab_new_text);
		assertEquals(0, tabs.viewPager.getCurrentItem());
		NewComplaintsActivity screen = null;
		// Keeps the last pager child that holds the content field; the context of that view is the
		// embedded complaint activity.
		for (int i = 0; i < tabs.viewPager.getChildCount(); i++) {
			View content = tabs.viewPager.getChildAt(i).findViewById(R.id.new_complaints_content);
			screen = content == null ? screen : (NewComplaintsActivity) content.getContext();
		}
		// Only the content is typed here, because the complaint filed above makes the screen stop
		// at the pending alert before any other check.
		type(screen, R.id.new_complaints_content, "充值未到账");
		click(screen, R.id.trade_check_button_1);
		assertEquals("投诉处理中，请耐心等候", alertTitle());
		// Leaving the tabs closes the pages they hold.
		tabsScreen.pause().stop().destroy();
		assertTrue(screen.isDestroyed());
	}

	// ---------------------------------------------------------------- helpers

	/** Pays an order with the test card and stores it as the card payment screen does. */
	private long payBill() throws Exception {
		// Builds the same order fields the card payment screen uses; submitRequest pays it at the
		// server, and the reply's billNo is stored with the order and the reply, as a history row
		// whose id is returned.
		RequestParams order = new RequestParams();
		order.putString("type", "common", "", "", 0);
		order.putString("id", "1001", "游戏", "魔兽世界", 1);
		order.putString("prodID", "100101", "面额", "30.00", 1);
		order.putString("UserAccount", "zhangsan", "游戏账号", "zhangsan", 1);
		order.putInt("saleType", 3, "支付方式", "骏卡");
		order.putString("ucardPwds", CARD + "=" + CARD_PWD, "骏卡卡号卡密", CARD + "=" + CARD_PWD, 0);
		order.putString("ucardNo", CARD, "充值卡号", CARD, 0);
		String paid = client.submitRequest(context, order).getData();
		return new ChargeHistoryTable(context).insertHistory("", "1001",
				new JSONObject(paid).getString("billNo"), order.toJsonArray().toString(), paid, JsonUtil.now());
	}

	/** Files a complaint about the stored bill at the server and stores it as the screen does. */
	private String fileComplaint(long chargeId) throws Exception {
		// The fields match a card-paid bill complaint (saleType 1, appeal "1", no type chosen as
		// ct -1); the row is stored with status 0, and the server's complaint number is returned.
		JSONObject json = new JSONObject();
		json.put("mob", MOBILE);
		json.put("tradeBillNo", new ChargeHistoryTable(context).getById(chargeId).get("bill_no"));
		json.put("ucardNo", CARD);
		json.put("note", "充值未到账");
		json.put("ct", -1);
		json.put("appeal", "1");
		json.put("saleType", 1);
		json.put("pwd", CARD + "=" + CARD_PWD);
		String reply = client.submitComplaint(context, json).getData();
		new ChargeComplainTable(context).insertComplain(chargeId, json.toString(), reply, 0, JsonUtil.now());
		return new JSONObject(reply).getString("billNo");
	}

	/** From the trade history, through the bill's result screen, to its complaint screen. */
	private NewComplaintsActivity openBillComplaint() throws Exception {
		TradeHistoryActivity history = Robolectric.buildActivity(TradeHistoryActivity.class).setup().get();
		clickRow(history, R.id.historyList, 0);
		RechargeResultActivity result = open(history, RechargeResultActivity.class);
		click(result, R.id.result_primary_button);
		return open(result, NewComplaintsActivity.class);
	}

	private void checkCard(NewComplaintsActivity screen, String number, String password) throws Exception {
		// The dialog's inputs are fields of the screen, and the positive button is taken from the
		// latest dialog, so the card dialog must be the most recent one shown.
		screen.cardNoInput.setText(number);
		screen.cardPasswordInput.setText(password);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(screen);
	}

	private static void fillUCardComplaint(UcardComplaintDetailActivity detail) throws Exception {
		type(detail, R.id.nameInput, "张三");
		type(detail, R.id.phoneInput, MOBILE);
		type(detail, R.id.contentInput, "卡密无法使用");
		((Spinner) detail.findViewById(R.id.provinceSpinner)).setSelection(2);
		// Lets the spinner deliver its selection before the appeal is chosen and the form is
		// submitted.
		ShadowLooper.idleMainLooper();
		click(detail, R.id.appealRadioXu);
		click(detail, R.id.submitButton);
	}

	/** The server knows the newest stored complaint under the mobile the form sent. */
	private void assertStoredAtServer(String mobile) throws Exception {
		// Asks the server for the newest stored complaint under the given mobile and its complaint
		// number, then expects the latest dialog to be the screen's success message.
		Map<String, String> row = new ChargeComplainTable(context).queryComplains().get(0);
		JSONObject query = new JSONObject();
		query.put("mob", mobile);
		query.put("billNo", new JSONObject(row.get("complain_result")).getString("billNo"));
		assertFalse(client.queryComplaintResult(context, query).finished);
		assertEquals("提交成功，点击\"查看回复\"进一步查看结果!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	private void register(String account) {
		// Registers with the fixed passwords used throughout; the result is not checked.
		RequestParams registration = new RequestParams();
		registration.putString("loginAccount", account, "账号", account, 0);
		registration.putString("loginPwd", "abc123", "密码", "", 0);
		registration.putString("tradePwd", "654321", "", "", 0);
		registration.putString("phoneNo", MOBILE, "", "", 0);
		client.register(context, registration);
	}

	private void logIn(String account) {
		// Registers first so the account exists, and leaves client.memberInfo set for the tests
		// that read it.
		register(account);
		RequestParams login = new RequestParams();
		login.putString("loginAccount", account, "账号", account, 0);
		login.putString("loginPwd", "abc123", "密码", "", 0);
		assertFalse(client.login(context, login).finished);
	}

	private static String alertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static void click(Activity activity, int id) throws Exception {
		// Zeroes CommonUtils' static lastClickTime before each click, so clicks made in quick
		// succession, here or in an earlier test, are not compared with an earlier time.
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
		activity.findViewById(id).performClick();
	}

	private static void clickRow(Activity activity, int listId, int position) {
		((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, position);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	/** The screen the activity started, set up; its controller can take it down again. */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each start is consumed once.
		// The asserts fail when nothing was started or when another screen was.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " was not started", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		// setup runs the activity through create, start and resume with the intent that started
		// it.
		return Robolectric.buildActivity(type, next).setup();
	}

	/** Waits for the screen's background task: until its progress dialog is gone. */
	private static void waitFor(CommonActivity activity) throws Exception {
		// An idle first lets posted work run, such as showing the dialog. The loop then polls
		// every 20 ms for at most 250 rounds, about 5 s. A screen that never shows a dialog
		// returns after the first idle.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 250 && activity.progressDialog != null && activity.progressDialog.isShowing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertFalse("still waiting", activity.progressDialog != null && activity.progressDialog.isShowing());
	}

	/** The texts a view shows, each followed by "|". */
	private static String texts(View view) {
		// Walks the tree depth-first, skipping invisible views and their children; two visible
		// TextViews "A" and "B" in one layout give "A|B|".
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}

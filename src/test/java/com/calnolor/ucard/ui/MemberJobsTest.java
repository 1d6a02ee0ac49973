/*
 * Runs the member screens end to end under Robolectric against a StubServer started for each test,
 * whose address is stored in the shared preferences before the UCardClient singleton is
 * initialised. Each test builds real activities and types into their fields. It clicks through
 * click(), follows the intents they start with next() and open(), and waits for background
 * requests with settle(). Server-side state such as registered accounts, J-point balances and used
 * cards lasts for the whole test, so helpers like register() and member() set it up through the
 * client before any screen opens. Results are read from toasts, view visibility, adapter rows and
 * client.memberInfo, which a fresh logIn() reloads from the server.
 */
package com.calnolor.ucard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.ucard.R;
import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.charge.AwardRecord;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.update.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The member jobs: the member tab's login, registration, member centre, logout, avatar, member
 * info, passwords, trade history, document query, awards, UCard refill and J-point payment.
 * Robolectric can't run a TabActivity's children, so the member tab is built as a child of a
 * real TabHostActivity (its parent), as the tabs would hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The client is a process-wide singleton, so a login left by one test would carry into the
	 * next; startServer() clears memberInfo for that reason.
	 */
	private final UCardClient client = UCardClient.getInstance();
	private StubServer server;
	/**
	 * Set by openMemberTab() and kept so a test can pause and resume the member tab, which is how
	 * the tests make it show changed member data.
	 */
	private ActivityController<MemberActivity> memberTab;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; getBaseUrl() then reports the address actually
		// bound.
		server = StubServer.start(0);
		// commit() writes synchronously, so the host is stored before client.init runs on the next
		// statement.
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", server.getBaseUrl()).commit();
		client.init(context);
		// Starts every test logged out, whatever an earlier test in the same process left behind.
		client.memberInfo = null;
		// The order's detail rows, which the screens before the payment choice set.
		CommonUtils.cardList = new ArrayList<CardItem>();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits until no progress dialog shows, running what the workers posted. */
	private static void settle() throws InterruptedException {
		// Polls at most 250 times at 20 ms each, about five seconds, and then simply returns; a
		// request still running is caught by the test's next assertion rather than here.
		for (int i = 0; i < 250; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Stops as soon as the latest dialog is not a progress dialog or is no longer showing.
			// When no dialog has been shown at all, getLatestDialog() gives null, instanceof is
			// false, and the loop ends after one round.
			if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) {
				break;
			}
		}
		// One more round runs what was posted just as the progress dialog closed, such as the
		// toast or activity start that reports the result.
		Thread.sleep(20);
		ShadowLooper.idleMainLooper();
	}

	/** The tabs' own start-up may toast too, so a toast is looked for among those shown. */
	private static void assertToast(String text) {
		// The failure message shows the latest toast. Resetting afterwards stops a later
		// assertToast from matching a toast this call already accounted for.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
		ShadowToast.reset();
	}

	private static void click(Activity activity, int id) throws Exception {
		// Zeroing the static lastClickTime before every click makes each click start from the same
		// stored time, however quickly the test clicks in a row.
		ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
		activity.findViewById(id).performClick();
	}

	private static Intent next(Activity activity) {
		// Robolectric removes the intent from the queue of started activities, so successive calls
		// return successive intents and null once none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Builds the screen an intent names, as the system would start it. */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails at once if the flow starts a different screen than the test expects, before that
		// screen is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start, post-create, resume and making it
		// visible, as launching would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The tabs from the app's start with the member tab chosen, and that tab's screen. */
	private MemberActivity openMemberTab() {
		// Builds the real tab host and selects the member tab, checking its tag is "MEMBER".
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		tabs.findViewById(R.id.tab_btn_member).performClick();
		assertEquals("MEMBER", tabs.getTabHost().getCurrentTabTag());
		memberTab = Robolectric.buildActivity(MemberActivity.class);
		// The parent is set before setup(), so the member screen already has the tab host as
		// parent while it is created.
		shadowOf(memberTab.get()).setParent(tabs);
		return memberTab.setup().get();
	}

	private void register(String account, String password, String tradePassword) {
		RequestParams form = new RequestParams();
		form.putString("loginAccount", account, "", "", 0);
		form.putString("loginPwd", password, "", "", 0);
		form.putString("tradePwd", tradePassword, "", "", 0);
		form.putString("phoneNo", "13800138000", "", "", 0);
		// The test treats a false finished flag on the client's reply as a successful
		// registration.
		assertFalse(client.register(context, form).finished);
	}

	private boolean logIn(String account, String password) {
		RequestParams form = new RequestParams();
		form.putString("loginAccount", account, "", "", 0);
		form.putString("loginPwd", password, "", "", 0);
		// True when login succeeded; on success the client's memberInfo holds the logged-in
		// member, which later assertions read.
		return !client.login(context, form).finished;
	}

	/** A registered member, logged in, with a name. */
	private void member() {
		register("member01", "abc123", "trade456");
		assertTrue(logIn("member01", "abc123"));
		// Gives the member a real name, address and phone so the member centre and the info screen
		// have values to show.
		assertFalse(client.modifyMemberInfo(context, "张三", "北京", "13800138000").isFailed());
	}

	@Test
	public void logInFromTheMemberTabAndTheRememberedAccountComesBack() throws Exception {
		register("member01", "abc123", "trade456");
		MemberActivity tab = openMemberTab();
		type(tab, R.id.edtAccount, "member01");
		type(tab, R.id.edtPassword, "abc123");
		// Clicking these two rows ticks remember-account and remember-password; the second half of
		// the test checks that both are restored.
		click(tab, R.id.llayAcc);
		click(tab, R.id.llayPwd);
		click(tab, R.id.btnLogin);
		settle();
		assertEquals("member01", client.memberInfo.getLoginAccount());
		// The tabs come back to the front, and the member tab shows the member centre.
		assertEquals(TabHostActivity.class.getName(), next(tab).getComponent().getClassName());
		// Pausing and resuming makes the tab show the member-centre view, which has the
		// award-record tile.
		memberTab.pause().resume();
		assertNotNull(tab.findViewById(R.id.member_award_record_linear_layout));

		// Logging out locally makes a newly built tab show the login view, now filled from the
		// remembered account and password.
		client.memberInfo = null;
		tab = openMemberTab();
		assertEquals("member01", text(tab, R.id.edtAccount));
		assertEquals("abc123", text(tab, R.id.edtPassword));
		assertTrue(((CheckBox) tab.findViewById(R.id.cbPwd)).isChecked());
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		register("member01", "abc123", "trade456");
		MemberActivity tab = openMemberTab();
		click(tab, R.id.btnLogin);
		assertToast("会员账号不能为空!");
		type(tab, R.id.edtAccount, "member01");
		click(tab, R.id.btnLogin);
		assertToast("登录密码不能为空!");
		type(tab, R.id.edtPassword, "wrong1");
		click(tab, R.id.btnLogin);
		settle();
		assertToast("用户名或密码错误");
		// A failed login empties the password field but keeps the account.
		assertEquals("", text(tab, R.id.edtPassword));
		assertNull(client.memberInfo);
		assertNull(next(tab));
		// The password is only remembered with the account.
		CheckBox rememberPwd = (CheckBox) tab.findViewById(R.id.cbPwd);
		// Worked through: ticking account then password leaves both ticked; unticking account also
		// unticks password; clicking password alone while account is unticked leaves it unticked.
		click(tab, R.id.llayAcc);
		click(tab, R.id.llayPwd);
		assertTrue(rememberPwd.isChecked());
		click(tab, R.id.llayAcc);
		assertFalse(rememberPwd.isChecked());
		click(tab, R.id.llayPwd);
		assertFalse(rememberPwd.isChecked());
	}

	@Test
	public void memberCentreGreetsTheMemberAndEachTileOpensItsScreen() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		// The expected greeting is derived from the current hour, for example hour 9 gives index
		// 1, hour 13 gives 3, and hours from 19 through 4 all give 4.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String[] greetings = { "早上好!", "上午好!", "中午好!", "下午好!", "晚上好!" };
		int index = hour >= 5 && hour < 8 ? 0 : hour >= 8 && hour < 11 ? 1 : hour >= 11 && hour < 13 ? 2
				: hour >= 13 && hour < 19 ? 3 : 4;
		assertEquals(greetings[index], text(tab, R.id.tvHeaderGreeting));
		assertEquals("张三", text(tab, R.id.tvHeaderName));
		// A new member has no J points yet, so the header shows "0".
		assertEquals("0", text(tab, R.id.tvHeaderPoint));

		int[] tiles = { R.id.member_ucard_refill_linear_layout, R.id.member_document_query_linear_layout,
				R.id.member_account_manager_linear_layout, R.id.member_query_ucard_linear_layout,
				R.id.member_trade_history_linear_layout, R.id.member_complaints_linear_layout,
				R.id.member_award_record_linear_layout, R.id.member_logout_linear_layout };
		Class<?>[] screens = { UcardRefillActivity.class, DocumentQueryActivity.class,
				AccountManageActivity.class, UcardQueryActivity.class, MemberTradeHistoryActivity.class,
				ComplaintsReplyListActivity.class, AwardRecordActivity.class,
				AdvertisementWallActivity.class };
		// Each click's intent is consumed by next(), so every tile is checked against its own
		// screen in array order. The query tile (index 3) must carry member=1 and the complaints
		// tile (index 5) saleType=2.
		for (int i = 0; i < tiles.length; i++) {
			click(tab, tiles[i]);
			Intent intent = next(tab);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i == 3) {
				assertEquals(1, intent.getIntExtra("member", 0));
			} else if (i == 5) {
				assertEquals(2, intent.getIntExtra("saleType", 0));
			}
		}
	}

	@Test
	public void logOutAsksThenTheMemberTabShowsTheLoginView() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		// The header's right button asks for confirmation with an alert dialog instead of logging
		// out at once.
		click(tab, R.id.ibtnRight);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否注销", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled twice so that work posted while the first round ran is also executed
		// before the checks.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper();
		assertNull(client.memberInfo);
		assertToast("会员member01已注销");
		// After logout the same tab instance switches back to the login view; the member-centre
		// tile is no longer found.
		assertNotNull(tab.findViewById(R.id.btnLogin));
		assertNull(tab.findViewById(R.id.member_award_record_linear_layout));
	}

	@Test
	public void registerFromTheLoginViewThenTheNewAccountLogsIn() throws Exception {
		MemberActivity tab = openMemberTab();
		click(tab, R.id.btnRegister);
		Intent intent = next(tab);
		// Opening registration from the member tab marks it with entrance=1.
		assertEquals(1, intent.getIntExtra("entrance", -1));
		RegistActivity regist = open(RegistActivity.class, intent);
		fillRegistration(regist, "newbie01", "abc123", "trade456", "13900139000");
		click(regist, R.id.regist_btn);
		settle();
		assertToast("恭喜您,注册成功!");
		// A successful registration closes the screen, and the new account can then log in through
		// the client.
		assertTrue(regist.isFinishing());
		assertTrue(logIn("newbie01", "abc123"));
	}

	/**
	 * The fields are, in order, account, login password, trade password and phone number.
	 */
	private static void fillRegistration(Activity regist, String... fields) {
		type(regist, R.id.account_edt, fields[0]);
		type(regist, R.id.password_edt, fields[1]);
		type(regist, R.id.pwd_edt, fields[2]);
		type(regist, R.id.regist_tel_edit, fields[3]);
	}

	@Test
	public void registrationRefusesBadInputInOrderAndATakenAccount() throws Exception {
		// The J-point login's register button opens the screen without extras.
		MemberJPointRechargeActivity pay = Robolectric.buildActivity(MemberJPointRechargeActivity.class)
				.setup().get();
		click(pay, R.id.member_register);
		RegistActivity regist = open(RegistActivity.class, next(pay));
		// Each row fixes the problem that the previous row was refused for, so the rows also pin
		// down the order of the checks: account, login password and its length, trade password and
		// its length, phone, weak login password, weak trade password, then equal passwords. The
		// last row's trade password has a leading space and is still refused as the same as the
		// login password.
		String[][] refused = { { "", "", "", "", "请填写账号信息!" },
				{ "newbie01", "", "", "", "请设置登陆密码!" },
				{ "newbie01", "abc12", "", "", "登陆密码不能少于6位!" },
				{ "newbie01", "abc123", "", "", "请设置交易密码!" },
				{ "newbie01", "abc123", "trade", "", "交易密码不能少于6位!" },
				{ "newbie01", "abc123", "trade456", "", "请填写电话号码!" },
				{ "newbie01", "123456", "trade456", "139", "登录密码过于简单，请尝试数字和字母组合!" },
				{ "newbie01", "abc123", "654321", "139", "交易密码过于简单，请尝试数字和字母组合!" },
				{ "newbie01", "abc123", " abc123", "139", "登录密码和交易密码不能相同!" } };
		for (String[] form : refused) {
			fillRegistration(regist, form);
			click(regist, R.id.regist_btn);
			assertToast(form[4]);
		}
		// The account is taken through the client first, so the screen's own request reaches the
		// server and is refused there, and the screen stays open.
		register("newbie01", "xyz789", "trade789");
		fillRegistration(regist, "newbie01", "abc123", "trade456", "139");
		click(regist, R.id.regist_btn);
		settle();
		assertToast("该账号已被注册，请换一个账号");
		assertFalse(regist.isFinishing());
	}

	@Test
	public void avatarFromAPhotoOrAPickedImageIsScaledSavedAndShown() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		click(tab, R.id.fram_avatar);
		// Item 1 of the avatar dialog starts the camera with request code 4098; item 0 below
		// starts the picker with 4097.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(4098, camera.requestCode);
		Bitmap photo = Bitmap.createBitmap(180, 120, Bitmap.Config.ARGB_8888);
		// The camera result carries its bitmap as the "data" extra, 180 by 120.
		shadowOf(tab).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		memberTab.pause().resume();
		// Both expected widths match scaling to a height of 90 while keeping the shape: 180x120
		// times 0.75 gives 135 wide, and 400x300 times 0.3 gives 120 wide.
		assertEquals(135, avatarWidth(tab));

		click(tab, R.id.fram_avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult gallery = shadowOf(tab).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals(4097, gallery.requestCode);
		// The picked image is written as a PNG into the cache directory and returned as a file
		// URI, as a picker would return it.
		File picked = new File(context.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(tab).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		memberTab.pause().resume();
		assertEquals(120, avatarWidth(tab));
	}

	private static int avatarWidth(Activity tab) {
		// Also checks that the default portrait is hidden once an avatar has been set.
		assertEquals(View.GONE, tab.findViewById(R.id.ivHeaderDefaultPortrait).getVisibility());
		ImageView avatar = (ImageView) tab.findViewById(R.id.ivHeaderPortrait);
		return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth();
	}

	/** The account screen, from the member centre's tile. */
	private AccountManageActivity openAccountManage(MemberActivity tab) throws Exception {
		click(tab, R.id.member_account_manager_linear_layout);
		return open(AccountManageActivity.class, next(tab));
	}

	@Test
	public void changedMemberInfoIsStoredAndTheMemberCentreShowsIt() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		AccountManageActivity manage = openAccountManage(tab);
		click(manage, R.id.introduce_id);
		MemberInfoChangeActivity change = open(MemberInfoChangeActivity.class, next(manage));
		// The change screen opens already filled with the current real name.
		assertEquals("张三", text(change, R.id.modify_member_info_real_name));
		type(change, R.id.modify_member_info_real_name, "李四");
		type(change, R.id.modify_member_info_phone, "13911112222");
		type(change, R.id.modify_member_info_address, "上海");
		click(change, R.id.modify_member_info_button);
		settle();
		assertToast("信息修改成功");
		assertTrue(change.isFinishing());
		// The member centre shows the new name only after resuming; logging in again proves the
		// server stored the address and phone.
		memberTab.pause().resume();
		assertEquals("李四", text(tab, R.id.tvHeaderName));
		assertTrue(logIn("member01", "abc123"));
		assertEquals("上海", client.memberInfo.getAddr());
		assertEquals("13911112222", client.memberInfo.getMobile());
	}

	@Test
	public void afterAPasswordChangeOnlyTheNewPasswordLogsIn() throws Exception {
		member();
		AccountManageActivity manage = openAccountManage(openMemberTab());
		click(manage, R.id.logout_id);
		// The logout_id row opens the login-password change, as its title confirms; bind_id below
		// opens the trade-password change.
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, next(manage));
		assertEquals("修改登录密码", text(modify, R.id.txtTitle));
		fillPasswords(modify, "abc123", "newpass1", "newpass1");
		click(modify, R.id.bChange);
		settle();
		assertToast("恭喜您,修改成功!");
		assertTrue(modify.isFinishing());
		// Once the change has succeeded the old password fails and only the new one logs in.
		assertFalse(logIn("member01", "abc123"));
		assertTrue(logIn("member01", "newpass1"));
	}

	private static void fillPasswords(Activity modify, String... fields) {
		type(modify, R.id.etOldPassword, fields[0]);
		type(modify, R.id.etPassword, fields[1]);
		type(modify, R.id.etPasswordRepeat, fields[2]);
	}

	@Test
	public void accountChangesRefuseUnchangedInfoAndBadPasswords() throws Exception {
		member();
		AccountManageActivity manage = openAccountManage(openMemberTab());
		click(manage, R.id.introduce_id);
		MemberInfoChangeActivity change = open(MemberInfoChangeActivity.class, next(manage));
		click(change, R.id.modify_member_info_button);
		assertToast("信息无变化");
		// Unchanged info is refused before any request is sent, so no progress dialog ever
		// appears.
		assertNull(ShadowDialog.getLatestDialog());

		click(manage, R.id.bind_id);
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, next(manage));
		// Rows are ordered like the registration table: each row passes the check the previous one
		// failed, ending with a new password and a confirmation that differ.
		String[][] refused = { { "", "", "", "请输入原交易密码" },
				{ "trade456", "", "", "请填写新密码信息!" },
				{ "trade456", "newtrade1", "", "请填写确认密码信息!" },
				{ "trade456", "123456", "123456", "密码过于简单，请尝试数字和字母组合!" },
				{ "trade456", "newtrade1", "newtrade2", "两次密码信息输入不一致,请重新输入!" } };
		for (String[] form : refused) {
			fillPasswords(modify, form);
			click(modify, R.id.bChange);
			assertToast(form[3]);
		}
		// These fields pass every local check, so the wrong old password is only caught by the
		// server, and the screen stays open.
		fillPasswords(modify, "trade999", "newtrade1", "newtrade1");
		click(modify, R.id.bChange);
		settle();
		assertToast("原密码错误");
		assertFalse(modify.isFinishing());
	}

	/**
	 * Both values are 16 digits; the refusal rows below use 15-digit copies to reach the length
	 * checks.
	 */
	private static final String CARD = "1001200130014001";
	private static final String CARD_PWD = "8472615930481726";

	/** Refills the member's J points with the UCard on the screen that opened the refill. */
	private void refill(Intent intent, String number, String password) throws Exception {
		UcardRefillActivity refill = open(UcardRefillActivity.class, intent);
		type(refill, R.id.ucardNumEt, number);
		type(refill, R.id.ucardPwdEt, password);
		click(refill, R.id.ucardRefillBtn);
		// Waits for the refill request, whose toast the caller then asserts.
		settle();
	}

	@Test
	public void aUCardRefillAddsItsPointsToTheMember() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		click(tab, R.id.member_ucard_refill_linear_layout);
		refill(next(tab), CARD, CARD_PWD);
		assertToast("恭喜您,储值成功!");
		// The refill credits this card's 10000 points to the logged-in member's usable balance.
		assertEquals(10000, client.memberInfo.getCanUsedJPoint());
		memberTab.pause().resume();
		assertEquals("10000", text(tab, R.id.tvHeaderPoint));
	}

	@Test
	public void refillRefusesABadNumberOrPasswordAndAUsedCard() throws Exception {
		member();
		// The intent is built directly rather than through a tile, and the same intent is reused
		// for every attempt.
		Intent intent = new Intent(context, UcardRefillActivity.class);
		String[][] refused = { { "100120013001400", CARD_PWD, "请输入16位有效卡号" },
				{ CARD, "847261593048172", "请输入16位有效卡密" },
				{ CARD, "1111111111111111", "骏卡卡号或卡密错误" } };
		for (String[] card : refused) {
			refill(intent, card[0], card[1]);
			assertToast(card[2]);
		}
		// The first use succeeds; the second, with the same card, is refused and the balance stays
		// at 10000.
		refill(intent, CARD, CARD_PWD);
		refill(intent, CARD, CARD_PWD);
		assertToast("该骏卡已使用，不能储值");
		assertEquals(10000, client.memberInfo.getCanUsedJPoint());
	}

	@Test
	public void tradeHistoryListsTheMembersTradesSinceLastMonth() throws Exception {
		member();
		RequestParams card = new RequestParams();
		card.putString("ucardNo", CARD, "", "", 0);
		card.putString("ucardPwd", CARD_PWD, "", "", 0);
		card.putString("loginAccount", "member01", "", "", 0);
		// The refill is sent through the client with the logged-in member's ticket, so the history
		// screen has exactly one trade to list.
		card.putString("ticket", client.memberInfo.getTicket(), "", "", 0);
		assertFalse(client.submitRefill(context, card).finished);
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		// Expected as the first day of the previous month at midnight; Calendar.add rolls January
		// back to December of the year before.
		assertEquals(String.format("%tY-%<tm-01 00:00:00", lastMonth),
				MemberTradeHistoryActivity.getLastMonthStart());
		MemberActivity tab = openMemberTab();
		click(tab, R.id.member_trade_history_linear_layout);
		MemberTradeHistoryActivity history = open(MemberTradeHistoryActivity.class, next(tab));
		settle();
		ListView rows = (ListView) history.findViewById(R.id.lvTradeHistory);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("一卡通充账户", ((TextView) row.findViewById(R.id.txt_refuel_type)).getText().toString());
		assertEquals("10000", ((TextView) row.findViewById(R.id.txt_Jpoint)).getText().toString());
		// The no-record layer is hidden once the list has rows.
		assertEquals(View.GONE, history.findViewById(R.id.theardLayer).getVisibility());
	}

	/** The order RechargeDetailActivity pays: 魔兽世界 30.00 for 2970 J点. */
	private static RequestParams gameOrder() {
		RequestParams order = new RequestParams();
		order.putString("type", "common", "", "游戏", 3);
		order.putString("id", "1001", "游戏", "魔兽世界", 1);
		order.putString("prodID", "100101", "充值面额", "30.00", 0);
		order.putString("UserAccount", "zhangsan", "游戏账号", "zhangsan", 1);
		return order;
	}

	@Test
	public void documentQueryListsTheMembersOwnJPointBillsAndOpensAComplaint() throws Exception {
		member();
		ChargeHistoryTable table = new ChargeHistoryTable(context);
		String[] payers = { "member01", "other01", "member01" };
		int[] saleTypes = { 2, 2, 3 };
		for (int i = 0; i < payers.length; i++) {
			RequestParams bill = gameOrder();
			// Of the three bills only B0 is both paid by member01 and of sale type 2; B1 has
			// another payer and B2 sale type 3, and neither is listed.
			bill.putInt("saleType", saleTypes[i], "销售方式", "");
			bill.putString("loginAccount", payers[i], "会员帐号", "", 0);
			table.insertHistory("游戏", "1001", "B" + i, bill.toJsonArray().toString(),
					"{\"billStatus\":1,\"billNo\":\"B" + i + "\"}", "2024-01-0" + (i + 1) + " 10:00:00");
		}
		MemberActivity tab = openMemberTab();
		click(tab, R.id.member_document_query_linear_layout);
		DocumentQueryActivity query = open(DocumentQueryActivity.class, next(tab));
		settle();
		ListView rows = (ListView) query.findViewById(R.id.list);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("B0", ((BillRecord) rows.getAdapter().getItem(0)).getBillNo());
		assertEquals(View.GONE, query.findViewById(R.id.image).getVisibility());
		rows.performItemClick(null, 0, 0);
		Intent complaint = next(query);
		// Tapping a bill opens a new complaint carrying charge_id 1 for the chosen bill.
		assertEquals(1, complaint.getLongExtra("charge_id", 0));
		open(NewComplaintsActivity.class, complaint);
	}

	@Test
	public void emptyHistoriesShowTheNoRecordImage() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		click(tab, R.id.member_trade_history_linear_layout);
		MemberTradeHistoryActivity history = open(MemberTradeHistoryActivity.class, next(tab));
		// Both screens are opened before settle(), so their empty loads finish together and both
		// show their no-record image.
		click(tab, R.id.member_document_query_linear_layout);
		DocumentQueryActivity query = open(DocumentQueryActivity.class, next(tab));
		settle();
		assertEquals(View.VISIBLE, history.findViewById(R.id.theardLayer).getVisibility());
		assertEquals(View.VISIBLE, query.findViewById(R.id.image).getVisibility());
	}

	@Test
	public void awardRecordsListAndAWithdrawnRecordShowsItsNewState() throws Exception {
		member();
		MemberActivity tab = openMemberTab();
		click(tab, R.id.member_award_record_linear_layout);
		AwardRecordActivity awards = open(AwardRecordActivity.class, next(tab));
		settle();
		ListView rows = (ListView) awards.findViewById(R.id.record_list);
		Adapter list = rows.getAdapter();
		// The server returns four award records; row 1 is one still waiting to be claimed.
		assertEquals(4, list.getCount());
		// Ordered by state: the cancelled row, then those waiting, newest first.
		AwardRecord first = (AwardRecord) list.getItem(1);
		View row = list.getView(1, null, rows);
		assertEquals("等待领取", ((TextView) row.findViewById(R.id.memberAwardItem_tvStatus)).getText().toString());
		row.findViewById(R.id.memberAwardItem_btnSettle).performClick();
		settle();
		// Claiming changes the record to status 2, and the list is sorted again, so its new row is
		// found by identity rather than by index.
		assertEquals(2, first.getStatus());
		int at = 0;
		while (list.getItem(at) != first) {
			at++;
		}
		row = list.getView(at, null, rows);
		assertEquals("领取完成", ((TextView) row.findViewById(R.id.memberAwardItem_tvStatus)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.memberAwardItem_btnSettle).getVisibility());
		assertTrue(logIn("member01", "abc123"));
		// Logging in again shows the claim credited the member with the amount the record's
		// getType() holds.
		assertEquals(first.getType(), client.memberInfo.getCanUsedJPoint());
	}

	@Test
	public void payAnOrderWithJPointsAfterLoggingInAndRefilling() throws Exception {
		register("member01", "abc123", "trade456");
		RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class,
				new Intent().putExtra("params", gameOrder().toString())).setup().get();
		settle();
		// Chooses the payment button by its label "会员J点" before going on to the J-point screen.
		for (Button button : detail.payButtons) {
			if (button.getText().toString().equals("会员J点")) {
				button.performClick();
			}
		}
		click(detail, R.id.recharge_confirm_next);
		ActivityController<MemberJPointRechargeActivity> payScreen = Robolectric.buildActivity(
				MemberJPointRechargeActivity.class, next(detail)).setup();
		MemberJPointRechargeActivity pay = payScreen.get();
		type(pay, R.id.member_recharge_login_account_input, "member01");
		type(pay, R.id.login_password_input_id, "abc123");
		click(pay, R.id.member_login_button);
		settle();
		ListView rows = (ListView) pay.findViewById(R.id.member_recharge_record_listview);
		assertEquals("所需 J 点 ：", ((CardItem) rows.getAdapter().getItem(0)).getLabel());
		// The first row is the points needed and the last row the member's balance, which starts
		// at 0.
		assertEquals("0 J点", balance(pay));
		// Too few points: the refill button opens the refill, and the balance comes back.
		assertEquals(View.GONE, pay.findViewById(R.id.ucard_query_result_send).getVisibility());
		click(pay, R.id.ucard_query_recharge_retail);
		Intent intent = next(pay);
		assertEquals(1, intent.getIntExtra("flag", 0));
		refill(intent, CARD, CARD_PWD);
		// Resuming the payment screen reloads the balance after the refill.
		payScreen.pause().resume();
		assertEquals("10000 J点", balance(pay));

		// Leaving at the trade-password step and coming back starts that step again.
		click(pay, R.id.ucard_query_result_send);
		payScreen.pause().resume();
		click(pay, R.id.ucard_query_result_send);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.member_recharge_trade_password).getVisibility());
		type(pay, R.id.member_recharge_trade_password, "trade456");
		click(pay, R.id.ucard_query_result_send);
		settle();
		Intent result = next(pay);
		open(RechargeResultActivity.class, result);
		assertEquals(1, new JSONObject(result.getStringExtra("result")).getInt("billStatus"));
		// The stored history row for the payment must not contain the trade password.
		assertFalse(ChargeHistoryTable.resolveParams(new ChargeHistoryTable(context).getAll().get(0)).contains("trade456"));
		assertTrue(logIn("member01", "abc123"));
		// 10000 refilled minus the order's 2970 points leaves 7030.
		assertEquals(10000 - 2970, client.memberInfo.getCanUsedJPoint());
	}

	private static String balance(Activity pay) {
		ListView rows = (ListView) pay.findViewById(R.id.member_recharge_record_listview);
		// The balance is read from the last row of the detail list, whose label is checked first.
		CardItem last = (CardItem) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1);
		assertEquals("会员 J 点 ：", last.getLabel());
		return last.getValue();
	}

	@Test
	public void jPointPaymentRefusesAWrongLoginAndAWrongTradePassword() throws Exception {
		register("member01", "abc123", "trade456");
		RequestParams order = gameOrder();
		// Sets saleType 2 on the order passed straight to the payment screen, without going
		// through the detail screen.
		order.putInt("saleType", 2, "销售方式", "会员帐号支付");
		MemberJPointRechargeActivity pay = Robolectric.buildActivity(MemberJPointRechargeActivity.class,
				new Intent().putExtra("params", order.toString())).setup().get();
		click(pay, R.id.member_login_button);
		assertToast("会员账号不能为空!");
		type(pay, R.id.member_recharge_login_account_input, "member01");
		type(pay, R.id.login_password_input_id, "wrong1");
		click(pay, R.id.member_login_button);
		settle();
		assertToast("用户名或密码错误");
		// As on the member tab, a refused login empties the password field.
		assertEquals("", text(pay, R.id.login_password_input_id));
		type(pay, R.id.login_password_input_id, "abc123");
		click(pay, R.id.member_login_button);
		settle();
		click(pay, R.id.ucard_query_result_send);
		// The login password is given as the trade password, so the server refuses it and no
		// result screen starts.
		type(pay, R.id.member_recharge_trade_password, "abc123");
		click(pay, R.id.ucard_query_result_send);
		settle();
		assertToast("交易密码错误");
		assertNull(next(pay));
	}

	@Test
	public void memberScreensShowTheServersRefusalOfAnExpiredLogin() throws Exception {
		member();
		MemberInfo stale = client.memberInfo;
		assertTrue(logIn("member01", "abc123"));
		// The test restores the MemberInfo saved from the first login after logging in a second
		// time, and every screen below is expected to report the expired-login toast for it.
		client.memberInfo = stale;
		MemberActivity tab = openMemberTab();
		int[] tiles = { R.id.member_trade_history_linear_layout, R.id.member_award_record_linear_layout };
		Class<?>[] screens = { MemberTradeHistoryActivity.class, AwardRecordActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(tab, tiles[i]);
			open(screens[i].asSubclass(Activity.class), next(tab));
			settle();
			assertToast("登录已过期，请重新登录！");
		}
		AccountManageActivity manage = openAccountManage(tab);
		click(manage, R.id.introduce_id);
		MemberInfoChangeActivity change = open(MemberInfoChangeActivity.class, next(manage));
		type(change, R.id.modify_member_info_real_name, "李四");
		click(change, R.id.modify_member_info_button);
		settle();
		assertToast("登录已过期，请重新登录！");
		click(manage, R.id.logout_id);
		ModifyPasswordActivity modify = open(ModifyPasswordActivity.class, next(manage));
		fillPasswords(modify, "abc123", "newpass1", "newpass1");
		click(modify, R.id.bChange);
		settle();
		assertToast("登录已过期，请重新登录！");
		refill(new Intent(context, UcardRefillActivity.class), CARD, CARD_PWD);
		assertToast("登录已过期，请重新登录！");
		// Every change was refused, so the local member data still holds the first name.
		assertEquals("张三", client.memberInfo.getRealName());
	}
}

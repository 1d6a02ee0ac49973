/*
 * Calls the UCardClient instance over HTTP against a StubServer started for each test, whose
 * address is saved as LastServerHost before init. In these tests finished false marks a success,
 * and finished true comes with the server's refusal message. The tests cover registering and
 * logging in, list loading with the md5 cache, paying an order with a card and then reading the
 * bill and the card, and the error given when the server is down.
 */
package com.jalvatia.v4.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calnolor.ucard.server.StubServer;
import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.network.ResultResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app client against the server stand-in, over real HTTP.
 */
@RunWith(RobolectricTestRunner.class)
public class UCardClientTest {
	/**
	 * The card number and password the payment test expects to be accepted.
	 */
	private static final String CARD = "1001200130014003";
	private static final String CARD_PWD = "6620481937561048";

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;
	private UCardClient client;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE).edit()
				.putString("LastServerHost", "http://127.0.0.1:" + server.getPort()).commit();
		client = UCardClient.getInstance();
		client.init(context);
		client.memberInfo = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static RequestParams account(String account, String password) {
		RequestParams params = new RequestParams();
		params.putString("loginAccount", account, "账号", account, 0);
		params.putString("loginPwd", password, "密码", "", 0);
		return params;
	}

	@Test
	public void registerThenLogInAndReadTheMember() throws Exception {
		RequestParams registration = account("tester01", "abc123");
		registration.putString("tradePwd", "654321", "", "", 0);
		registration.putString("phoneNo", "13800138000", "", "", 0);
		// The first registration succeeds; the same account a second time is refused with a
		// non-empty message.
		assertFalse(client.register(context, registration).finished);
		ResultResponse again = client.register(context, registration);
		assertTrue(again.finished);
		assertTrue(again.getMessage().length() > 0);

		// A wrong password is refused with a message and leaves memberInfo null; the right one
		// fills it with the account and a non-empty ticket.
		ResultResponse wrong = client.login(context, account("tester01", "nope"));
		assertTrue(wrong.finished);
		assertEquals("用户名或密码错误", wrong.getMessage());
		assertNull(client.memberInfo);

		assertFalse(client.login(context, account("tester01", "abc123")).finished);
		MemberInfo member = client.memberInfo;
		assertEquals("tester01", member.getLoginAccount());
		assertTrue(member.getTicket().length() > 0);

		// The user info query sends the ticket and account id from the login and must fill in the
		// mobile number given at registration.
		RequestParams query = new RequestParams();
		query.putString("loginAccount", member.getLoginAccount(), "", "", 0);
		query.putString("ticket", member.getTicket(), "", "", 0);
		query.putString("accountID", Long.toString(member.getAccountId()), "", "", 0);
		assertFalse(client.queryUserInfo(context, query).finished);
		assertEquals("13800138000", client.memberInfo.getMobile());
	}

	@Test
	public void listsLoadOnceThenComeFromTheCache() throws Exception {
		// Passing true loads each list from the server; the mobile prices come back as one
		// comma-separated string.
		client.getGameListWithWait(context, true);
		client.getQqListWithWait(context, true);
		client.getMobileListWithWait(context, true);
		int games = client.gameList.getCount();
		assertTrue(games > 0);
		assertFalse(client.qqList.getItems().isEmpty());
		assertTrue(client.mobileList.getPrices().contains(","));

		// The cached md5 goes along: the server sends no items, and the cache fills them in.
		client.init(context);
		// After init runs again, the cache holds the same number of games, yet a direct load sends
		// back no items.
		assertEquals(games, client.cache.gameChargeList.getCount());
		assertEquals(0, client.loadGameList(context, false).getCount());
		client.gameList = null;
		// With gameList cleared, the waiting loader takes the items from the cache, and the list
		// keeps the cached md5.
		client.getGameListWithWait(context, false);
		assertEquals(games, client.gameList.getCount());
		assertEquals(client.cache.gameChargeList.getMd5(), client.gameList.getMd5());
	}

	@Test
	public void payAnOrderWithAUCardThenQueryTheBillAndTheCard() throws Exception {
		RequestParams order = new RequestParams();
		order.putString("type", "common", "", "", 0);
		order.putString("id", "1001", "游戏", "魔兽世界", 1);
		order.putString("prodID", "100101", "面额", "30.00", 1);
		order.putString("UserAccount", "zhangsan", "游戏账号", "zhangsan", 1);
		order.putInt("saleType", 3, "支付方式", "骏卡");

		// A wrong card password is refused, and the message names the card password error.
		order.putString("ucardPwds", CARD + "=0000", "", "", 0);
		ResultResponse refused = client.submitRequest(context, order);
		assertTrue(refused.finished);
		assertTrue(refused.getMessage().contains("卡密错误"));

		order.putString("ucardPwds", CARD + "=" + CARD_PWD, "", "", 0);
		// With the right password the order is paid, and its bill number is read from the reply
		// data.
		ResultResponse paid = client.submitRequest(context, order);
		assertFalse(paid.getMessage(), paid.finished);
		String billNo = new JSONObject(paid.getData()).getString("billNo");

		JSONObject bill = new JSONObject();
		bill.put("billNo", billNo);
		bill.put("ucardNo", CARD);
		// Querying that bill with the card number must report billStatus 1.
		JSONObject found = new JSONObject(client.queryBill(context, bill).getData());
		assertEquals(1, found.getInt("billStatus"));

		// The card query must show 30 remaining points and list this bill as the first trade; an
		// unknown card number is refused.
		JSONObject card = new JSONObject(client.queryInfo(context, CARD, CARD_PWD).getData());
		assertEquals(30, card.getInt("RemainJPoint"));
		assertEquals(billNo, card.getJSONArray("trades").getJSONObject(0).getString("Trade_Bill_No"));
		assertTrue(client.queryInfo(context, "1001200130019999", CARD_PWD).finished);
	}

	@Test
	public void aServerThatIsDownGivesTheDefaultError() {
		// With the server stopped first, the version request fails: the message is the client's
		// default error and the data is null.
		server.stop();
		Response reply = client.getVersionInfo(context);
		assertTrue(reply.isFailed());
		assertEquals(client.getDefaultError(), reply.getMessage());
		assertNull(reply.getData());
	}
}

/*
 * Checks the app's local records under Robolectric with the application context: the charge
 * history, bill number and complaint tables, and how a stored history row gives back its params.
 * It also covers the order, hiding and JSON round trip of RequestParams, and the recent games list
 * saved in preferences. Each test builds its own objects, writes through them and reads the
 * results back.
 */
package com.jalvatia.v4.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalvatia.v4.network.CryptoUtil;

/**
 * The local records the screens rest on: the SQLite tables, the order parameters and the saved
 * preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void chargeHistoryStoresListsAndUpdatesOrders() {
		ChargeHistoryTable table = new ChargeHistoryTable(context);
		// insertHistory returns the new row id, and updateResult returns how many rows changed, so
		// an unknown id such as 999 gives 0.
		long first = table.insertHistory("phone", "", "B1", "[]", "{\"billStatus\":0}", "t1");
		long second = table.insertHistory("qq", "", "B2", "[]", "{\"billStatus\":1}", "t2");
		assertEquals(1, table.updateResult(first, "{\"billStatus\":1}"));
		assertEquals(0, table.updateResult(999, "x"));

		// getAll lists the newest row first, so B2, inserted second, is at index 0, and record_id
		// holds its id as text.
		List<Map<String, String>> rows = table.getAll();
		assertEquals("B2", rows.get(0).get("bill_no"));
		assertEquals("{\"billStatus\":1}", table.getById(first).get("result_data"));
		assertEquals(Long.toString(second), rows.get(0).get("record_id"));
		assertNull(table.getById(999));
		// The bill number table also lists B2 first, so inserting a history row must record its
		// bill number there too.
		assertEquals("B2", new ChargeBillNoTable(context).getBillNos().get(0));
	}

	@Test
	public void storedParamsResolvePlainPreferredOrDecrypted() throws Exception {
		// With data2 empty, the params column is returned as it is; once data2 has text, data2 is
		// returned instead.
		Map<String, String> row = new HashMap<String, String>();
		row.put("params", "[{\"name\":\"mob\"}]");
		row.put("data2", "");
		assertEquals("[{\"name\":\"mob\"}]", ChargeHistoryTable.resolveParams(row));
		row.put("data2", "[1]");
		assertEquals("[1]", ChargeHistoryTable.resolveParams(row));

		// An encrypted column: Triple-DES under the key the row's own fields give, as hex text.
		row.put("data2", "");
		row.put("charge_type", "phone");
		row.put("game_id", "g");
		row.put("bill_no", "B9");
		row.put("create_time", "t");
		// The key is the lowercase hash of charge_type, game_id, bill_no and create_time joined
		// with a fixed suffix, cut to 24 characters, which gives a 24-byte DESede key;
		// resolveParams must rebuild it from the same row fields.
		String key = CryptoUtil.hash("phone/g_B9/t_BBF526A3-65B0-4265-A1A3-6B6FEFE54D8F")
				.toLowerCase().substring(0, 24);
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal("[{\"name\":\"qq\"}]".getBytes("UTF-8"))) {
			// Masking with 0xff keeps negative bytes from turning into long sign-extended hex, so
			// each byte gives exactly two digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		row.put("params", hex.toString());
		assertEquals("[{\"name\":\"qq\"}]", ChargeHistoryTable.resolveParams(row));
	}

	@Test
	public void complaintsAreStoredListedAndUpdated() {
		ChargeComplainTable table = new ChargeComplainTable(context);
		// The complaint is inserted for charge 7, then given a result and status 1; queryComplains
		// returns every column as a string.
		long id = table.insertComplain(7, "{\"note\":\"x\"}", "", 0, "t1");
		table.updateComplain(id, "已处理", 1);
		Map<String, String> row = table.queryComplains().get(0);
		assertEquals("7", row.get("charge_id"));
		assertEquals("已处理", row.get("complain_result"));
		assertEquals("1", row.get("status"));
	}

	@Test
	public void requestParamsKeepOrderHideSecretsAndRoundTrip() throws Exception {
		RequestParams params = new RequestParams();
		// Putting "mob" a second time moves it to the end, so the order becomes chargeAmt,
		// loginPwd, gamePrompt, ucardPwds, mob and indexOf gives 4; getValueName(0) on the copy is
		// chargeAmt's display value.
		params.putString("mob", "13800000000", "手机号", "13800000000", 1);
		params.putInt("chargeAmt", 50, "金额", "50元");
		params.putString("loginPwd", "secret", "", "", 0);
		params.putString("gamePrompt", "提示", "", "", 3);
		params.putString("ucardPwds", "1111=a,2222=b", "", "", 0);
		params.putString("mob", "13900000000", "手机号", "13900000000", 1);

		assertEquals(4, params.indexOf("mob"));
		assertEquals(50, params.getIntValue("chargeAmt", 0));
		assertEquals(7, params.getIntValue("missing", 7));
		// toJsonObject keeps chargeAmt as a number and leaves out gamePrompt, the entry put with
		// flag 3.
		JSONObject object = params.toJsonObject();
		assertEquals(50, object.getInt("chargeAmt"));
		assertFalse(object.has("gamePrompt"));
		// The array form leaves out the password value and shows ucardPwds as the card numbers
		// alone, "1111,2222".
		String array = params.toJsonArray().toString();
		assertFalse(array.contains("secret"));
		assertTrue(array.contains("\"1111,2222\""));

		// Parsing toString restores the full pairs and the flags, while text that is not JSON
		// parses to null.
		RequestParams copy = RequestParams.parse(params.toString());
		assertEquals("1111=a,2222=b", copy.getValue("ucardPwds"));
		assertEquals("50元", copy.getValueName(0));
		assertEquals(1, copy.getFlags(4));
		assertNull(RequestParams.parse("not json"));
	}

	@Test
	public void recentGamesAreSavedAndLoadedAgain() {
		// Adding G1 after g1 leaves one entry: the newest spelling moves to the front, so the
		// saved order is G1 then g2.
		UCardManager manager = new UCardManager();
		manager.context = context;
		manager.recentGames.addGame("g1");
		manager.recentGames.addGame("g2");
		manager.recentGames.addGame("G1");
		manager.saveRecentGames();

		String saved = context.getSharedPreferences("Calnolor_UCard_DATA", Context.MODE_PRIVATE)
				.getString("recentgames", "");
		assertEquals("{\"games\":[{\"id\":\"G1\"},{\"id\":\"g2\"}]}", saved);
		// The saved text parses back to the same string, and unreadable text parses to an empty
		// list whose string is empty.
		assertEquals(saved, RecentGameList.parse(saved).toString());
		assertEquals("", RecentGameList.parse("broken").toString());
	}
}

/*
 * Wraps every call to the card-charge server behind one lazily made instance, which also holds the
 * session: the logged-in member, the device and the cached charge lists. Each public method builds
 * a JSON body, often starting from memberJson so the member's account and ticket go along, and
 * passes it to request. request posts the body and turns the reply envelope into a ResultResponse
 * whose finished flag is set on any refusal or failure. Callers get that ResultResponse, a
 * Response carrying parsed objects or raw data text, or, for the list and data methods, the data
 * text with an IOException on failure.
 */
package com.jalvatia.v4.charge;

import android.content.Context;
import android.util.Log;

import com.calnolor.ucard.R;
import com.jalvatia.v4.network.DeviceInfo;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.Response;
import com.jalvatia.v4.network.ResultResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of the UCard server and its session: the logged-in member, the device and the
 * charge lists. Every call posts the request's JSON object to {base}api/{action} and reads the
 * reply envelope {"ok": true|false, "msg": "...", "data": ...}. The base is the LastServerHost
 * preference, else the string calnolor_server.
 */
public final class UCardClient {
	/**
	 * Made on the first getInstance call and kept for the life of the process.
	 */
	private static UCardClient instance = null;

	/**
	 * Set by login, queryUserInfo and modifyMemberInfo when they succeed. While it is null,
	 * memberJson sends no account fields.
	 */
	public MemberInfo memberInfo = null;
	public DeviceInfo deviceInfo = DeviceInfo.getInstance();
	/**
	 * Holds the context, the preferences and the lists that init restores. A null context in it is
	 * how getBaseUrl tells that init has not run yet.
	 */
	public UCardManager cache = new UCardManager();
	public GameChargeList gameList = null;
	public QqChargeList qqList = null;
	public PhoneChargeList mobileList = null;

	/**
	 * One client is shared by all requests. The thread-safe connection manager lets the list
	 * loader threads post at the same time.
	 */
	private DefaultHttpClient httpClient;

	private UCardClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = new BasicHttpParams();
		// Connecting may take up to 15 s and each read may wait up to 30 s, so one call can block
		// its thread for well over half a minute.
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	/**
	 * Synchronized so that two threads racing on first use still end up sharing one client.
	 */
	public static synchronized UCardClient getInstance() {
		if (instance == null) {
			instance = new UCardClient();
		}
		return instance;
	}

	/**
	 * Reads the device, the saved preferences and the lists cached by an earlier run.
	 */
	public final void init(Context context) {
		// Keeps the application context rather than the caller's, so this long-lived singleton
		// does not hold on to an activity.
		cache.context = context.getApplicationContext();
		cache.loadAutoCheck();
		deviceInfo.init(cache.context);
		// When no recent games were saved, RecentGameList.parse gets an empty string.
		cache.recentGames = RecentGameList.parse(cache.context.getSharedPreferences(
				"Calnolor_UCard_DATA", Context.MODE_PRIVATE).getString("recentgames", ""));
		GameDataStore store = new GameDataStore(cache.context);
		// Each list is restored only when the store has a saved config for it; otherwise that
		// cache field is left as it was.
		Map<String, String> saved = store.getConfig("games", "common");
		if (saved != null) {
			cache.gameChargeList = GameChargeList.parse(saved.get("data"));
		}
		saved = store.getConfig("games", "qq");
		if (saved != null) {
			cache.qqChargeList = QqChargeList.parse(saved.get("data"));
		}
		saved = store.getConfig("games", "mobile");
		if (saved != null) {
			cache.phoneChargeList = PhoneChargeList.parse(saved.get("data"));
		}
	}

	/**
	 * This text is used by failure() and by any refusal that comes without a msg.
	 */
	public final String getDefaultError() {
		return "网络连接失败,请稍后重试!";
	}

	// ---------------------------------------------------------------- account

	/**
	 * On success the member is kept as the session's member.
	 */
	public final ResultResponse login(Context context, RequestParams params) {
		// finished is the failure flag: it is false only when the server replied ok, so the member
		// is replaced only on success.
		ResultResponse response = request(context, "login", params.toJsonObject());
		if (!response.finished) {
			memberInfo = MemberInfo.parse(response.getData());
		}
		return response;
	}

	public final ResultResponse register(Context context, RequestParams params) {
		return request(context, "register", params.toJsonObject());
	}

	/**
	 * Reads the member again, and keeps it as the session's member.
	 */
	public final ResultResponse queryUserInfo(Context context, RequestParams params) {
		ResultResponse response = request(context, "memberInfo", params.toJsonObject());
		if (!response.finished) {
			memberInfo = MemberInfo.parse(response.getData());
		}
		return response;
	}

	/**
	 * On success the changed member is kept as the session's member.
	 */
	public final Response modifyMemberInfo(Context context, String realName, String address,
			String mobile) {
		try {
			// Starts from memberJson so that the request carries the current member's account and
			// ticket next to the changed fields.
			JSONObject json = memberJson();
			json.put("realName", realName);
			json.put("addr", address);
			json.put("mob", mobile);
			ResultResponse reply = request(context, "modifyMemberInfo", json);
			if (!reply.finished) {
				memberInfo = MemberInfo.parse(reply.getData());
			}
			return toResponseWithData(reply);
		} catch (JSONException e) {
			// A JSONException while building the body, or while reading the reply, gives the
			// default error.
			return toResponse(failure(), null);
		}
	}

	/**
	 * mode 0 changes the login password, 1 the trade password.
	 */
	public final Response modifyPassword(Context context, int mode, String oldPassword,
			String newPassword) {
		try {
			JSONObject json = memberJson();
			json.put("mode", mode);
			json.put("oldPwd", oldPassword);
			json.put("newPwd", newPassword);
			return toResponseWithData(request(context, "modifyPassword", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * The member's trades since the given date (yyyy-MM-dd), as a GameBundle.
	 */
	public final Response queryTradeHistory(Context context, String beginDate) {
		try {
			JSONObject json = memberJson();
			json.put("beginDate", beginDate);
			ResultResponse reply = request(context, "tradeHistory", json);
			// bundle stays null on a refusal, so the Response then carries only the finished flag
			// and the server's message.
			GameBundle bundle = null;
			if (!reply.finished) {
				// The data must be a JSON object with an items array; otherwise a JSONException is
				// thrown and the call reports the default error even though the server answered
				// ok.
				JSONObject data = new JSONObject(reply.getData());
				bundle = new GameBundle();
				bundle.setId(data.optLong("id"));
				bundle.setCount(data.optInt("count"));
				ArrayList<ChargeOrder> orders = new ArrayList<ChargeOrder>();
				JSONArray items = data.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					ChargeOrder order = new ChargeOrder();
					order.setType(item.optInt("type"));
					order.setOrderId(item.optString("orderId"));
					order.setGameId(item.optString("gameId"));
					order.setAmount(item.optInt("amount"));
					order.setQuantity(item.optInt("quantity"));
					order.setParams(item.optString("params"));
					order.setProductCode(item.optString("productCode"));
					order.setExtra(item.optString("extra"));
					orders.add(order);
				}
				bundle.setItems(orders);
			}
			return toResponse(reply, bundle);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	// ---------------------------------------------------------------- lists

	/**
	 * Unless refresh is set, the cached list's md5 goes along, and an unchanged list comes back
	 * with the same md5 and no items.
	 */
	public final GameChargeList loadGameList(Context context, boolean refresh) throws Exception {
		// An empty md5 asks for the full list. For example, with a cached list whose md5 is "ab12"
		// and refresh false, "ab12" is sent and an unchanged list comes back with no items.
		String md5 = (refresh || cache.gameChargeList == null) ? "" : cache.gameChargeList.getMd5();
		// A refusal or failure becomes an IOException in dataOrThrow, so nothing is parsed.
		return GameChargeList.parse(listData(context, "gameList", md5));
	}

	public final QqChargeList loadQqList(Context context, boolean refresh) throws Exception {
		String md5 = (refresh || cache.qqChargeList == null) ? "" : cache.qqChargeList.getMd5();
		return QqChargeList.parse(listData(context, "qqList", md5));
	}

	public final PhoneChargeList loadMobileList(Context context, boolean refresh) throws Exception {
		String md5 = (refresh || cache.phoneChargeList == null) ? "" : cache.phoneChargeList.getMd5();
		return PhoneChargeList.parse(listData(context, "mobileList", md5));
	}

	/**
	 * Starts loading the game and QQ lists without waiting for them.
	 */
	public final void preloadData(Context context, boolean refresh) {
		// The two loader threads run at the same time and nothing here waits for them; the mobile
		// list is not part of this preload.
		new GameListLoader(this, context, refresh).start();
		new QqListLoader(this, context, refresh).start();
	}

	/**
	 * Blocks the calling thread until the game list loader thread ends.
	 */
	public final void getGameListWithWait(Context context, boolean refresh) {
		runAndWait(new GameListLoader(this, context, refresh));
	}

	public final void getQqListWithWait(Context context, boolean refresh) {
		runAndWait(new QqListLoader(this, context, refresh));
	}

	public final void getMobileListWithWait(Context context, boolean refresh) {
		runAndWait(new MobileListLoader(this, context, refresh));
	}

	/**
	 * Blocks the caller until the loader ends. An interrupt stops the wait early, and the
	 * interrupt flag is set again so that the caller can still see it.
	 */
	private static void runAndWait(Thread loader) {
		loader.start();
		try {
			loader.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The products of a game, with the inputs they need, as JSON text.
	 */
	public final String queryProductList(Context context, String gameId) throws Exception {
		// The body carries only the game id, and a refusal or failure throws IOException from
		// dataOrThrow.
		JSONObject json = new JSONObject();
		json.put("id", gameId);
		return dataOrThrow(request(context, "productList", json));
	}

	/**
	 * The caller builds the body, and the reply comes back as an unparsed ResultResponse.
	 */
	public final ResultResponse fetchRegions(Context context, JSONObject json) {
		return request(context, "regions", json);
	}

	public final ResultResponse fetchServers(Context context, JSONObject json) {
		return request(context, "servers", json);
	}

	public final ResultResponse fetchRoles(Context context, JSONObject json) {
		return request(context, "roles", json);
	}

	/**
	 * The province and operator of a phone number, with the price of the amount there.
	 */
	public final ResultResponse getLocation(Context context, String mobile, int amount) {
		try {
			JSONObject json = new JSONObject();
			json.put("mob", mobile);
			json.put("chargeAmt", amount);
			return request(context, "phoneLocation", json);
		} catch (JSONException e) {
			// A JSONException from put returns the default error before any request is sent.
			return failure();
		}
	}

	// ---------------------------------------------------------------- recharge

	public final Response queryCommonRecharge(Context context, String id, String prodId) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", "common");
			json.put("id", id);
			json.put("prodID", prodId);
			// payMethods posts the body to the payMethods action and turns each row of the reply
			// into a ChargeState.
			return payMethods(context, json);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	public final Response queryQqRecharge(Context context, String qq, String code, int amount) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", "qq");
			json.put("qq", qq);
			json.put("code", code);
			json.put("chargeAmt", amount);
			return payMethods(context, json);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	public final Response queryPhoneRecharge(Context context, String mobile, int amount,
			int provinceId) {
		try {
			JSONObject json = new JSONObject();
			json.put("type", "phone");
			json.put("mob", mobile);
			json.put("chargeAmt", amount);
			json.put("provinceID", provinceId);
			return payMethods(context, json);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * Opens a payment-service order for the order in params; the data is a PayResult whose channel
	 * is the trade id, token the bill number and orderId the agent's order id.
	 */
	public final Response initRecharge(Context context, RequestParams params, String title,
			String amount, String province, int payType, int pendingCount) {
		try {
			// The body starts from the order fields in params, and the fields below are added or
			// overwritten in it.
			JSONObject json = params.toJsonObject();
			json.put("title", title);
			json.put("amount", amount);
			json.put("province", province);
			json.put("payType", payType);
			json.put("pendingCount", pendingCount);
			json.put("heepay_type", 1);
			ResultResponse reply = request(context, "heepayInit", json);
			PayResult result = null;
			// On success the data must be an object; its four fields are copied into PayResult,
			// and missing ones become empty strings.
			if (!reply.finished) {
				JSONObject data = new JSONObject(reply.getData());
				result = new PayResult();
				result.setNotifyUrl(data.optString("notifyUrl"));
				result.setChannel(data.optString("channel"));
				result.setToken(data.optString("token"));
				result.setOrderId(data.optString("orderId"));
			}
			return toResponse(reply, result);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * Pays the order in params with what it names: UCards (ucardPwds), phone cards, or the quick
	 * pay of a bound bank card.
	 */
	public final ResultResponse submitRequest(Context context, RequestParams params) {
		// The reply comes back unparsed; what is paid with depends only on the fields already in
		// params.
		return request(context, "pay", params.toJsonObject());
	}

	public final ResultResponse payWithJPoint(Context context, RequestParams params) {
		return request(context, "jpointPay", params.toJsonObject());
	}

	public final ResultResponse submitRefill(Context context, RequestParams params) {
		return request(context, "refill", params.toJsonObject());
	}

	public final ResultResponse queryBill(Context context, JSONObject json) {
		return request(context, "billQuery", json);
	}

	public final Response sendShortPayCode(Context context, String authUid, String tokenId) {
		try {
			JSONObject json = new JSONObject();
			json.put("hy_auth_uid", authUid);
			json.put("hy_token_id", tokenId);
			return toResponseWithData(request(context, "shortPaySendCode", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	public final Response payShortPay(Context context, String authUid, String tokenId,
			String code) {
		try {
			JSONObject json = new JSONObject();
			json.put("hy_auth_uid", authUid);
			json.put("hy_token_id", tokenId);
			json.put("code", code);
			return toResponseWithData(request(context, "shortPayConfirm", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * The state of a quick-pay order; the data is the order as JSON text.
	 */
	public final Response queryOrder(Context context, String orderId) {
		try {
			JSONObject json = new JSONObject();
			json.put("agent_bill_id", orderId);
			return toResponseWithData(request(context, "shortPayQuery", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	// ---------------------------------------------------------------- cards and complaints

	public final ResultResponse queryInfo(Context context, String cardNo, String password) {
		try {
			JSONObject json = new JSONObject();
			json.put("ucardNo", cardNo);
			json.put("pwd", password);
			return request(context, "ucardQuery", json);
		} catch (JSONException e) {
			return failure();
		}
	}

	public final ResultResponse submitComplaint(Context context, JSONObject json) {
		return request(context, "complaint", json);
	}

	/**
	 * A UCard complaint (saleType 1, with the card) or an account complaint (saleType 2, for the
	 * logged-in member).
	 */
	public final Response submitComplaint(Context context, String ucardNo, String password,
			String province, String name, String mobile, int saleType, String appeal,
			String note) {
		try {
			// With saleType 2 the body starts from the member fields; any other saleType sends no
			// account and only the card and contact fields.
			JSONObject json = saleType == 2 ? memberJson() : new JSONObject();
			json.put("ucardNo", ucardNo);
			json.put("pwd", password);
			json.put("prov", province);
			json.put("realName", name);
			json.put("mob", mobile);
			json.put("saleType", saleType);
			json.put("appeal", appeal);
			json.put("note", note);
			return toResponseWithData(request(context, "accountComplaint", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * The photo goes as Base64 text.
	 */
	public final Response submitScratchComplaint(Context context, String status, String name,
			String mobile, String cardNo, String cardPassword, String photo, String appeal,
			String note) {
		try {
			JSONObject json = new JSONObject();
			json.put("status", status);
			json.put("realName", name);
			json.put("mob", mobile);
			json.put("ucardNo", cardNo);
			json.put("pwd", cardPassword);
			json.put("photo", photo);
			json.put("appeal", appeal);
			json.put("note", note);
			return toResponseWithData(request(context, "scratchComplaint", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	public final ResultResponse queryComplaintResult(Context context, JSONObject json) {
		return request(context, "complaintResult", json);
	}

	public final Response submitSuggestion(Context context, String content, String title,
			String contact, int type, String typeName) {
		try {
			JSONObject json = new JSONObject();
			json.put("content", content);
			json.put("title", title);
			json.put("contact", contact);
			json.put("type", type);
			json.put("typeName", typeName);
			return toResponseWithData(request(context, "suggestion", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	// ---------------------------------------------------------------- awards, offers, shops

	/**
	 * The member's award records, as a list of AwardRecord.
	 */
	public final Response queryAwardRecords(Context context) {
		try {
			ResultResponse reply = request(context, "awardRecords", memberJson());
			ArrayList<AwardRecord> records = null;
			if (!reply.finished) {
				records = new ArrayList<AwardRecord>();
				// Here the data is a JSON array text, unlike the object that tradeHistory returns.
				JSONArray rows = new JSONArray(reply.getData());
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					AwardRecord record = new AwardRecord();
					record.setId(row.optLong("id"));
					record.setType(row.optInt("type"));
					record.setData(row.optString("data"));
					record.setStatus(row.optInt("status"));
					records.add(record);
				}
			}
			return toResponse(reply, records);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	public final Response withdrawAward(Context context, long recordId) {
		try {
			JSONObject json = memberJson();
			json.put("id", recordId);
			return toResponseWithData(request(context, "withdrawAward", json));
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * The offer walls listed for the member, as ChargeItem rows whose price is the wall's type.
	 */
	public final Response loadActivityList(Context context) {
		try {
			ResultResponse reply = request(context, "offerList", memberJson());
			ArrayList<ChargeItem> offers = null;
			if (!reply.finished) {
				offers = new ArrayList<ChargeItem>();
				// Each row becomes one ChargeItem. Only count, price and amount are read, and
				// missing ones become 0.
				JSONArray rows = new JSONArray(reply.getData());
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					ChargeItem offer = new ChargeItem();
					offer.setCount(row.optInt("count"));
					offer.setPrice(row.optInt("price"));
					offer.setAmount(row.optInt("amount"));
					offers.add(offer);
				}
			}
			return toResponse(reply, offers);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	/**
	 * The card shops nearest to the point, as {"lists": [...]}.
	 */
	public final JSONObject queryNearbyShops(Context context, double latitude, double longitude) throws Exception {
		JSONObject json = new JSONObject();
		json.put("lat", latitude);
		json.put("lon", longitude);
		// Throws IOException on a refusal or failure, and JSONException when the data is not a
		// JSON object.
		return new JSONObject(dataOrThrow(request(context, "nearbyShops", json)));
	}

	/**
	 * The newest version of the app, as a VersionInfo.
	 */
	public final Response getVersionInfo(Context context) {
		try {
			ResultResponse reply = request(context, "version", new JSONObject());
			VersionInfo info = null;
			if (!reply.finished) {
				JSONObject data = new JSONObject(reply.getData());
				info = new VersionInfo();
				info.setVersionCode(data.optInt("versionCode"));
				info.setVersionName(data.optString("versionName"));
				info.setUpdateType(data.optInt("updateType"));
				info.setUpdateFlag(data.optInt("updateFlag"));
				// A missing downloadUrl stays null, and missing forceVersionCode and
				// optionalVersionCode become -1 rather than 0.
				info.setDownloadUrl(data.optString("downloadUrl", null));
				info.setLatestVersion(data.optInt("latestVersion"));
				info.setForceVersionCode(data.optInt("forceVersionCode", -1));
				info.setOptionalVersionCode(data.optInt("optionalVersionCode", -1));
				info.setExtra(data.optString("extra"));
			}
			return toResponse(reply, info);
		} catch (JSONException e) {
			return toResponse(failure(), null);
		}
	}

	// ---------------------------------------------------------------- transport

	private JSONObject memberJson() throws JSONException {
		// With no member logged in, the object is empty and the server gets no account fields.
		JSONObject json = new JSONObject();
		if (memberInfo != null) {
			json.put("accountID", memberInfo.getAccountId());
			json.put("loginAccount", memberInfo.getLoginAccount());
			json.put("ticket", memberInfo.getTicket());
		}
		return json;
	}

	/**
	 * Sends the cached md5 (or an empty one) and returns the raw list text. A refusal or failure
	 * becomes an IOException.
	 */
	private String listData(Context context, String action, String md5) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		json.put("md5", md5);
		return dataOrThrow(request(context, action, json));
	}

	private Response payMethods(Context context, JSONObject json) throws JSONException {
		ResultResponse reply = request(context, "payMethods", json);
		ArrayList<ChargeState> states = null;
		if (!reply.finished) {
			states = new ArrayList<ChargeState>();
			JSONArray rows = new JSONArray(reply.getData());
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ChargeState state = new ChargeState();
				// The server's fields are stored under other names: saleType as state, subType as
				// retry count, jpoint as max retry and price as message. Readers of ChargeState
				// must use this mapping.
				state.setState(row.optInt("saleType"));
				state.setRetryCount(row.optInt("subType"));
				state.setMaxRetry(row.optInt("jpoint"));
				state.setMessage(row.optString("price"));
				states.add(state);
			}
		}
		return toResponse(reply, states);
	}

	/**
	 * Carries the finished flag and the message over unchanged. data is whatever the caller built,
	 * which is null after a refusal.
	 */
	private static Response toResponse(ResultResponse reply, Object data) {
		return new Response(reply.finished, reply.getMessage(), data);
	}

	/**
	 * The data stays JSON text.
	 */
	private static Response toResponseWithData(ResultResponse reply) {
		// On a refusal the data is the envelope's data text, usually empty.
		return toResponse(reply, reply.getData());
	}

	/**
	 * Turns a refusal or failure into an IOException carrying the server's message or the default
	 * one, so the list and data methods need not test finished.
	 */
	private static String dataOrThrow(ResultResponse reply) throws IOException {
		if (reply.finished) {
			throw new IOException(reply.getMessage());
		}
		return reply.getData();
	}

	private String getBaseUrl(Context context) {
		// Runs init on demand, so the first request can come from any context before the app has
		// called init.
		if (cache.context == null) {
			init(context);
		}
		// The host preference is read again on every request, so a changed host takes effect on
		// the next call.
		cache.loadLastServerHost();
		String base = cache.getLastServerHost();
		if (base == null || base.length() == 0) {
			base = cache.context.getString(R.string.calnolor_server);
		}
		// Makes sure the base ends in one slash. For example, a base ending in "/ucard" becomes
		// "/ucard/", and a login then posts to "/ucard/api/login".
		return base.endsWith("/") ? base : base + "/";
	}

	private ResultResponse failure() {
		// finished set to true marks the failure, and the data is empty text.
		return new ResultResponse(true, getDefaultError(), "");
	}

	/**
	 * Posts the request and reads the envelope. A refusal by the server comes back with finished
	 * set and the server's message; a failed connection or a broken reply with the default error.
	 */
	private ResultResponse request(Context context, String action, JSONObject json) {
		try {
			HttpPost post = new HttpPost(getBaseUrl(context) + "api/" + action);
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			entity.setContentType("application/json; charset=UTF-8");
			post.setEntity(entity);
			HttpResponse response = httpClient.execute(post);
			// The body is read in full before the status is checked.
			String text = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status other than 200 gives the default error, whatever the body says.
			if (response.getStatusLine().getStatusCode() != 200) {
				return failure();
			}
			JSONObject reply = new JSONObject(text);
			// A reply with no "ok" field counts as a refusal.
			boolean ok = reply.optBoolean("ok", false);
			Object data = reply.opt("data");
			// finished is the inverse of ok. The message is the server's msg if present, else
			// empty on success and the default error on a refusal. Missing or JSON null data
			// becomes empty text, and objects or arrays are kept as their JSON text.
			return new ResultResponse(!ok, reply.optString("msg", ok ? "" : getDefaultError()),
					data == null || data == JSONObject.NULL ? "" : data.toString());
		} catch (Exception e) {
			// Every exception, from the connection, the body read or the JSON parsing, is logged
			// with the action name and reported as the default error, so request never throws.
			Log.e("UCardClient", action + "\n" + ExceptionLog.stackTraceToString(e));
			return failure();
		}
	}
}

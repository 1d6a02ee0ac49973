/*
 * Stand-in for the UCard server, which can't be had: a plain program for tests and the start
 * launcher. This file: the server's in-memory state; each start() gets a fresh one.
 */
package com.calnolor.ucard.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members, orders, UCards, complaints and suggestions. Not thread-safe by itself: ApiHandler and
 * the page handlers lock the store while they use it.
 */
public class Store {
	public final Catalog catalog;
	private final Map<String, Member> membersByAccount = new LinkedHashMap<String, Member>();
	private final Map<Long, Member> membersById = new HashMap<Long, Member>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, UCard> cards = new LinkedHashMap<String, UCard>();
	private final Map<String, Complaint> complaints = new LinkedHashMap<String, Complaint>();
	private final Set<String> usedPhoneCards = new HashSet<String>();
	private final List<JSONObject> suggestions = new ArrayList<JSONObject>();
	/** The last SMS code sent for each quick-pay authorisation id (read by tests only). */
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private long nextAccountId = 10001;
	private long nextAwardId = 1;
	private int billSequence = 0;
	private int tradeSequence = 0;
	private int complaintSequence = 0;

	public Store(Catalog catalog) {
		this.catalog = catalog;
		JSONArray seeds = catalog.getUCards();
		for (int i = 0; i < seeds.length(); i++) {
			UCard card = UCard.fromSeed(seeds.optJSONObject(i));
			cards.put(card.number, card);
		}
	}

	// ---------------------------------------------------------------- members

	public Member findMember(String loginAccount) {
		return membersByAccount.get(loginAccount.toLowerCase());
	}

	public Member addMember(String loginAccount, String loginPassword, String tradePassword,
			String mobile) {
		JSONObject defaults = catalog.getNewMember();
		Member member = new Member();
		member.accountId = nextAccountId++;
		member.loginAccount = loginAccount;
		member.loginPassword = loginPassword;
		member.tradePassword = tradePassword;
		member.mobile = mobile;
		member.grade = defaults.optInt("grade", 1);
		member.reality = defaults.optInt("reality", 0);
		member.jpoint = defaults.optInt("accountJPoint", 0);
		member.amount = defaults.optInt("accountAmt", 0);
		member.created = System.currentTimeMillis();
		JSONArray seeds = catalog.getAwardSeeds();
		for (int i = 0; i < seeds.length(); i++) {
			JSONObject seed = seeds.optJSONObject(i);
			AwardRecord award = new AwardRecord();
			award.id = nextAwardId++;
			award.jpoint = seed.optInt("jpoint");
			award.status = seed.optInt("status");
			award.time = member.created - seed.optLong("daysAgo") * 24L * 3600L * 1000L;
			member.awards.add(award);
		}
		membersByAccount.put(loginAccount.toLowerCase(), member);
		membersById.put(Long.valueOf(member.accountId), member);
		return member;
	}

	/**
	 * The member named by the request's accountID, loginAccount and ticket; refuses a missing
	 * session, an unknown member or a ticket that is not the member's current one.
	 */
	public Member checkMember(ApiRequest request) throws ApiException {
		String ticket = request.text("ticket");
		String account = request.text("loginAccount");
		long accountId = request.longValue("accountID", 0);
		if (ticket.length() == 0 || (account.length() == 0 && accountId == 0)) {
			throw new ApiException("会员还没有登录，请先登录！");
		}
		Member member = accountId != 0 ? membersById.get(Long.valueOf(accountId)) : findMember(account);
		if (member == null || (account.length() > 0 && !member.loginAccount.equalsIgnoreCase(account))) {
			throw new ApiException("会员账号不存在，请重新登录！");
		}
		if (member.ticket == null || !member.ticket.equals(ticket)) {
			throw new ApiException("登录已过期，请重新登录！");
		}
		return member;
	}

	/**
	 * The member when the request carries a valid session, else null (for actions where a member
	 * is optional).
	 */
	public Member optionalMember(ApiRequest request) {
		if (request.text("ticket").length() == 0) {
			return null;
		}
		try {
			return checkMember(request);
		} catch (ApiException e) {
			return null;
		}
	}

	public Member getMember(long accountId) {
		return membersById.get(Long.valueOf(accountId));
	}

	public static String newTicket() {
		return Texts.randomHex(16);
	}

	/**
	 * Adds a line to the member's trade history; jpoint is what the trade moved (negative when
	 * spent), already applied to the member.
	 */
	public void addTrade(Member member, int orderType, int kind, String billNo, int jpoint,
			String amountText, String remark) {
		MemberTrade trade = new MemberTrade();
		trade.orderType = orderType;
		trade.kind = kind;
		trade.billNo = billNo;
		trade.time = System.currentTimeMillis();
		trade.jpoint = jpoint;
		trade.balance = member.jpoint;
		trade.amountText = amountText;
		trade.remark = remark;
		member.trades.add(trade);
	}

	// ---------------------------------------------------------------- orders

	/**
	 * A new bill number: the date and a sequence, e.g. "2024061500000001".
	 */
	public String newBillNo() {
		billSequence++;
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		return date + String.format("%08d", Integer.valueOf(billSequence));
	}

	public Order newOrder(Quote quote, int saleType, Member member) {
		Order order = new Order();
		order.billNo = newBillNo();
		order.quote = quote;
		order.saleType = saleType;
		order.time = System.currentTimeMillis();
		order.memberId = member == null ? 0 : member.accountId;
		orders.put(order.billNo, order);
		return order;
	}

	public Order findOrder(String billNo) {
		return orders.get(billNo);
	}

	/**
	 * A fresh trade id for the payment service (numeric text) and an agent id (a small int).
	 */
	public String newTradeId() {
		tradeSequence++;
		return String.valueOf(300000 + tradeSequence);
	}

	public int newAgentId() {
		return 1000 + tradeSequence;
	}

	public Order findOrderByTradeId(String tradeId) {
		for (Order order : orders.values()) {
			if (order.tradeId.length() > 0 && order.tradeId.equals(tradeId)) {
				return order;
			}
		}
		return null;
	}

	public Order findOrderByAgentBill(String agentBillId) {
		for (Order order : orders.values()) {
			if (order.agentBillId.length() > 0 && order.agentBillId.equals(agentBillId)) {
				return order;
			}
		}
		return null;
	}

	public Order findOrderByToken(String tokenId) {
		for (Order order : orders.values()) {
			if (order.tokenId.length() > 0 && order.tokenId.equals(tokenId)) {
				return order;
			}
		}
		return null;
	}

	public void putLastCode(String authUid, String code) {
		lastCodes.put(authUid, code);
	}

	public String getLastCode(String authUid) {
		return lastCodes.get(authUid);
	}

	// ---------------------------------------------------------------- cards

	public UCard findCard(String number) {
		return cards.get(number);
	}

	/**
	 * The card for a "number=password" entry as the pay screens send it: a 16-digit number must
	 * match exactly; a shorter one (the last digits, or "" when only the password is asked for)
	 * matches the end of the number. The password must always match. Null when none does.
	 */
	public UCard matchCard(String number, String password) {
		if (number.length() == 16) {
			UCard card = cards.get(number);
			return card != null && card.password.equals(password) ? card : null;
		}
		for (UCard card : cards.values()) {
			if (card.password.equals(password) && card.number.endsWith(number)) {
				return card;
			}
		}
		return null;
	}

	public void addCard(UCard card) {
		cards.put(card.number, card);
	}

	/**
	 * A new 16-digit UCard number that is not taken yet.
	 */
	public String newCardNumber() {
		String number;
		do {
			number = "1001" + Texts.randomDigits(12);
		} while (cards.containsKey(number));
		return number;
	}

	public boolean isPhoneCardUsed(int type, String number) {
		return usedPhoneCards.contains(type + ":" + number);
	}

	public void markPhoneCardUsed(int type, String number) {
		usedPhoneCards.add(type + ":" + number);
	}

	// ---------------------------------------------------------------- complaints

	public Complaint newComplaint(String kind, JSONObject params) {
		complaintSequence++;
		Complaint complaint = new Complaint();
		complaint.billNo = "TS" + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%06d", Integer.valueOf(complaintSequence));
		complaint.kind = kind;
		complaint.time = System.currentTimeMillis();
		complaint.status = 0;
		complaint.dealNote = "投诉已受理，客服将尽快处理，请耐心等候。";
		complaint.params = params;
		complaints.put(complaint.billNo, complaint);
		return complaint;
	}

	public Complaint findComplaint(String billNo) {
		return complaints.get(billNo);
	}

	/**
	 * The complaint of the given kind and subject (bill number, card number or account) that is
	 * still being handled, or null.
	 */
	public Complaint findPendingComplaint(String kind, String subject) {
		for (Complaint complaint : complaints.values()) {
			if (complaint.status == 0 && complaint.kind.equals(kind) && complaint.subject.equals(subject)) {
				return complaint;
			}
		}
		return null;
	}

	public int addSuggestion(JSONObject suggestion) {
		suggestions.add(suggestion);
		return suggestions.size();
	}
}

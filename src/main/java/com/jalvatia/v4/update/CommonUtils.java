/*
 * Static helpers used around the app: hiding the keyboard on touch, SD card and network checks,
 * regex checks of phone and card numbers, string cleanup, boolean flags and an ad timestamp kept
 * in shared preferences, a double-click guard and a map from reason text to codes. The state they
 * share is the cached input method manager, the last click time and two public lists.
 */
package com.jalvatia.v4.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommonUtils {

	/**
	 * Public lists that other code may fill; no method here reads or writes them.
	 */
	public static ArrayList<ChargeItem> recordList;
	public static ArrayList<CardItem> cardList;
	/**
	 * Cached on first use by hideKeyboard and overwritten on every touch by HideKeyboardListener.
	 */
	static InputMethodManager inputMethodManager;
	/**
	 * Preferences file for loadFlag and saveFlag; renaming it loses every flag already saved.
	 */
	private static String prefsName = "Calnolor_UCard_DATA";

	/**
	 * Hides the keyboard whenever the scroll view is touched; the context must be an Activity,
	 * since the listener casts it.
	 */
	public static void installKeyboardHider(Context context,
			ScrollView scrollView) {
		HideKeyboardListener keyboardListen = new HideKeyboardListener(context);
		scrollView.setOnTouchListener(keyboardListen);
	}

	/**
	 * 点击屏幕空白区域隐藏软键盘
	 */
	public static void hideKeyboard(MotionEvent ev, Activity mActivity) {

		// Only the down event acts, so one tap hides the keyboard once instead of on every move.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (inputMethodManager == null) {
				inputMethodManager = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			View v = mActivity.getCurrentFocus();

			// With no focused view there is no window token to hide from.
			if (v == null) {
				return;
			}
			if (v.getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * sd卡是否存在
	 */
	public static boolean isSdCardMounted() {
		String status = Environment.getExternalStorageState();

		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 网络是否可用
	 * 
	 * @return 网络状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// No active network and a network that is present but unavailable both give false.
		if (network != null && network.isAvailable())
			return true;
		else
			return false;
	}

	/**
	 * 验证手机号码有效性
	 * 
	 * @return 是否有效性
	 */
	public static boolean isValidPhone(String phone) {
		// Accepts 11 digits: prefix 13x, 147, 15x except 154, or 18x, then eight digits. For
		// example 13812345678 matches, 15412345678 does not.
		String reg = "^((13[0-9])|(14[7])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
		Pattern pat = Pattern.compile(reg);
		Matcher match = pat.matcher(phone);
		return match.matches();
	}

	/* 加载本地标识 */
	public static boolean loadFlag(String flagName, Context context) {
		// Unknown flags read as false, so a flag only turns true through saveFlag.
		SharedPreferences settings = context.getSharedPreferences(prefsName,
				Activity.MODE_PRIVATE);
		return settings.getBoolean(flagName, false);

	}

	/* 保存本地标识 */
	public static void saveFlag(String flagName, Context context) {
		// Only ever writes true, so a flag cannot be reset here; commit writes synchronously.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				prefsName, Activity.MODE_PRIVATE).edit();
		editor.putBoolean(flagName, true);
		editor.commit();
	}

	/**
	 * Time of the last click that was not treated as a double click.
	 */
	private static long lastClickTime;

	/**
	 * 连续点击操作
	 */
	public static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A call within 500 ms of the last accepted click returns true and leaves the timestamp
		// alone. Taps at 0, 300 and 600 ms: 300 is rejected, 600 is accepted. A gap of zero or
		// less counts as a new click.
		if ((0 < timeD) && (timeD < 500)) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 距上次加载广告是否已满24小时
	 */
	public static boolean isAdDue(Context context) {
		long now = System.currentTimeMillis();
		// A missing timestamp defaults to 0, so the first call reports the ad as due.
		long last = context.getSharedPreferences("com.calnolor.ucard.ui",
				Context.MODE_PRIVATE).getLong("last_ad_time", 0);
		// Integer division floors to whole hours: 23 h 59 min gives 23, so the ad is not due until
		// a full 24 hours pass.
		long dis = (now - last) / (1000 * 60 * 60);
		if (dis >= 24) {
			return true;
		}
		return false;
	}

	/**
	 * 验证卡号有效性
	 */
	public static boolean isValidCardNumber(String cardNo) {
		// Exactly 16 characters, each a digit or an asterisk, so masked numbers such as
		// 1234********5678 pass.
		String reg = "^[0-9\\*]{16}$";
		Pattern pat = Pattern.compile(reg);
		Matcher match = pat.matcher(cardNo);
		return match.matches();
	}

	/**
	 * 去除手机号码特殊样式
	 */
	public static String normalizePhone(String phone) {
		// Removes plus signs and hyphens, then drops everything before the first 1. Example:
		// +86-138-1234-5678 becomes 8613812345678, then 13812345678.
		String target = "";
		if (phone.contains("+")) {
			target = phone.replace("+", "");
		} else {
			target = phone;
		}
		if (target.contains("-")) {
			target = target.replace("-", "");
		}
		if (!target.startsWith("1")) {
			if (target.contains("1")) {
				target = target.substring(target.indexOf("1"));
			}
		}
		return target.trim();
	}

	/**
	 * 记录是否加载过广告
	 */
	public static void recordAdTime(Context context) {
		// Stores the current time that isAdDue measures from.
		Editor editor = context.getSharedPreferences("com.calnolor.ucard.ui",
				Context.MODE_PRIVATE).edit();
		editor.putLong("last_ad_time", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * 去掉String 中的特殊字符和空格，只保留文字和数字及简单的符号
	 *
	 */
	public static String stripSymbols(String value) {
		// Every character listed in this class, ASCII and full-width punctuation and the space
		// among them, is removed wherever it occurs, then the ends are trimmed.
		String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(value);
		return matcher.replaceAll("").trim();
	}

	/**
	 * 原因编号
	 */
	public static String toReasonCode(String reason) {

		// Empty or unknown reasons give -1; four exact labels give 1, 3, 11 and 12, so any extra
		// space also yields -1.
		String code = "-1";
		if (!TextUtils.isEmpty(reason)) {
			if (reason.equals("补卡")) {
				code = "1";
			} else if (reason.equals("续充")) {
				code = "3";
			} else if (reason.equals("个人原因")) {
				code = "11";
			} else if (reason.equals("点卡印刷问题")) {
				code = "12";
			}
		}

		return code;
	}

}

/*
 * Base class for business screens, holding the shared state and helpers they use. It turns the
 * shared RequestParams into label/value CardItem rows for phone, QQ and product orders, and writes
 * sale prices back into those params. It saves orders through ChargeHistoryTable and rebuilds them
 * as BillRecord objects from stored history rows. It runs a login form whose remembered account
 * and password live in SharedPreferences, and it also builds the page header, the grid menu
 * dialog, avatar selection and the standard alert dialogs. params and paramsHistory travel between
 * screens as strings in a Bundle (buildParamsBundle or buildCurrentBundle, then restoreParams).
 * The prefs helpers only work after initLoginView has run, and clearHeader only after initHeader.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calnolor.ucard.R;
import com.jalvatia.v4.charge.CardItem;
import com.jalvatia.v4.charge.ChargeHistoryTable;
import com.jalvatia.v4.charge.ChargeState;
import com.jalvatia.v4.charge.JsonUtil;
import com.jalvatia.v4.charge.MemberInfo;
import com.jalvatia.v4.charge.ProvinceUtil;
import com.jalvatia.v4.charge.RequestParams;
import com.jalvatia.v4.charge.UCardClient;
import com.jalvatia.v4.data.GlobalData;
import com.jalvatia.v4.model.BillRecord;
import com.jalvatia.v4.model.Shop;
import com.jalvatia.v4.network.ExceptionLog;
import com.jalvatia.v4.network.ResultResponse;
import com.jalvatia.v4.update.ActivityCollector;
import com.jalvatia.v4.update.BitmapUtil;
import com.jalvatia.v4.update.CommonUtils;
import com.jalvatia.v4.update.ExecutorUtil;
import com.jalvatia.v4.update.UpdateChecker;
import com.jalvatia.v4.update.UpdateManager;

/**
 * 业务界面基类
 * 
 */
@SuppressLint("HandlerLeak")
public abstract class CommonActivity extends Activity {
	/** 应用上下文 */
	protected UCardClient appContext = UCardClient.getInstance();
	/** 标题栏按钮监听器 */
	protected CommonClickListener backListener = new CommonClickListener(this);
	/** 等待对话框是否被关闭 */
	protected boolean progressCancelled = false;
	/** 等待对话框的关闭监听器 */
	protected DialogInterface.OnCancelListener progressCancelListener = new CommonCancelListener(this);
	/** 等待对话框 */
	protected ProgressDialog progressDialog = null;
	/** 请求参数 */
	protected RequestParams params = new RequestParams();
	/** 历史请求参数 */
	protected RequestParams paramsHistory = new RequestParams();
	/** 主页下方功能菜单名称 */
	private String[] menuItemNames = new String[] { "主页", "搜索", "会员", "查星通",
			"留言投诉", "客服热线", "交易历史", "附近购卡", "帮助中心", "意见建议", "更多", "退出" };
	/** 主页下方功能菜单图标 */
	private int[] menuItemIcons = new int[] {
			R.drawable.menu_home,
			R.drawable.menu_search,
			R.drawable.menu_vip,
			R.drawable.menu_card_check,
			R.drawable.menu_message,
			R.drawable.menu_hotline,
			R.drawable.menu_pay_history,
			R.drawable.menu_nearby,
			R.drawable.menu_help,
			R.drawable.menu_suggest,
			R.drawable.menu_more,
			R.drawable.menu_quit };
	/** 菜单对话框 */
	AlertDialog menuDialog;
	/** 头像选择对话框内容 */
	String[] photoOptions = new String[] { "选择本地图片", "拍照" };
	/** 菜单视图 */
	private View menuView;
	/** 菜单网格视图 */
	private GridView menuGrid;
	/** 消息处理器 */
	Handler messageHandler = new MessageHandler(this);
	/** 结果处理器 */
	private Handler resultHandler = new ResultHandler(this);
	/** application配置存储对象，用于存储登录和记住账户信息 */
	protected SharedPreferences prefs;
	/** application配置存储对象编辑器，用于存储登录和记住账户信息 */
	protected SharedPreferences.Editor prefsEditor;
	/** 手机号码归属地信息 */
	protected static String mobileNote;
	/** 附近购卡返回信息 */
	protected ArrayList<Shop> nearbyShops;
	/** 业务数据处理对象 */
	protected ResultResponse dataProvider;
	/** 头像图片 */
	private Bitmap avatarBitmap;
	/** 头像缓存图片字节数组 */
	private byte[] imageBytes;
	/** 是否正在处理请求 */
	public boolean pending;
	/** 界面是否已销毁 */
	boolean destroyed;
	/** 用户登录账户文本框 */
	EditText accountInput;
	/** 用户登录密码文本框 */
	EditText passwordInput;
	/** 动态密码文本框 */
	EditText dynPwdInput;
	/** 账户清除按钮 */
	ImageButton clearAccountButton;
	/** 密码清除按钮 */
	ImageButton clearPasswordButton;
	/** 动态密码清除按钮 */
	ImageButton clearDynButton;
	/** 记住账户控制 */
	CheckBox rememberAccountBox;
	/** 记住密码控制 */
	CheckBox rememberPwdBox;
	/** 版本更新管理器 */
	private UpdateManager appUpdater;
	/** 头像view */
	private ImageView avatarView;
	/** 头像frame */
	private FrameLayout headerFrame;
	/** 默认头像view */
	private ImageView defaultAvatarView;
	/** 用户名称文本view */
	private TextView nameView;
	/** 问候语文本view */
	private TextView greetingView;
	/** 用户积分view */
	private TextView pointsView;
	/** 登录btn */
	private Button loginButton;
	/** 注册btn */
	private Button registerButton;
	/** 动态密码文字链接 */
	private TextView forgotPwdLink;
	/** 记住账户控制栏布局 */
	private LinearLayout rememberAccountLayout;
	/** 记住密码控制栏布局 */
	LinearLayout rememberPwdLayout;
	/** 页面header的类型 */
	int headerType;
	/** 版本更新检查器 */
	private UpdateChecker updateChecker;

	
	/**
	 * 获取菜单GridView Adapter
	 * @param item 菜单图标资源id
	 * @param menuName 菜单名称
	 * @return GridView Adapter
	 */
	private SimpleAdapter buildMenuAdapter(int[] item, String[] menuName) {
		// Builds one map per menu name, keyed by the names the adapter binds. item must have at
		// least as many entries as menuName, or indexing it throws ArrayIndexOutOfBoundsException.
		ArrayList<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
		for (int i=0;i<menuName.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", item[i]);
			map.put("itemName", menuName[i]);
			menuList.add(map);
		}
		// The key array and the view-id array pair up by position: "itemImage" fills menuImg and
		// "itemName" fills menuTxt in each grid cell of activity_menu_item.
		return new SimpleAdapter(this, menuList, R.layout.activity_menu_item,
				new String[] { "itemImage", "itemName" }, new int[] {
						R.id.menuImg, R.id.menuTxt });
	}

	protected abstract void initContent();

	
	/**
	 * 实例化业务详情项
	 * @param params 订单请求参数
	 * @return ArrayList 业务详情项
	 */
	protected final ArrayList<CardItem> buildDetailItems(
			RequestParams params) {
		// The argument only picks the branch; each builder reads the instance field params, not
		// this argument. Any type other than "phone" or "qq" gets the product layout.
		String type = params.getValue("type");
		if (type.equals("phone")) {
			return buildPhoneDetails();
		} else if (type.equals("qq")) {
			return buildQqDetails();
		} else {
			return buildProductDetails();
		}
	}

	
	/**
	 * 实例化话费类别业务详情项
	 * 
	 * @return ArrayList 业务详情项
	 */
	protected final ArrayList<CardItem> buildPhoneDetails() {
		ArrayList<CardItem> detailItems = new ArrayList<CardItem>();

		CardItem item1 = new CardItem();
		item1.setLabel("手机号码 ：");
		// mobileNote is static, so one carrier/region note is shared by all screens. When it is
		// set, it is appended in parentheses after the number, for example "<mob> (<note>)".
		if (mobileNote == null) {
			item1.setValue(params.getValue("mob"));
		} else {
			item1.setValue(params.getValue("mob") + " (" + mobileNote
					+ ")");
		}
		detailItems.add(item1);

		CardItem item2 = new CardItem();
		item2.setLabel("充值面额 ：");
		item2.setValue(params.getValue("chargeAmt") + " 元");
		detailItems.add(item2);

		// mobileType is stored 1-based, so subtracting 1 maps 1 to 移动 and 2 to 联通. Every other
		// value, including a missing one (default 0, giving -1), shows 电信.
		int mobileType = params.getIntValue("mobileType", 0) - 1;
		CardItem item3 = new CardItem();
		item3.setLabel("运营商 ：");
		item3.setValue(mobileType == 0 ? "移动" : mobileType == 1 ? "联通"
				: "电信");
		detailItems.add(item3);

		CardItem item4 = new CardItem();
		item4.setLabel("所属省份 ：");
		// A missing provinceID falls back to 0 before the lookup in ProvinceUtil.
		item4.setValue(ProvinceUtil.getProvinceName(params.getIntValue(
				"provinceID", 0)));
		detailItems.add(item4);

		return detailItems;
	}

	
	/**
	 * 实例化QQ充值类别业务详情项
	 * 
	 * @return ArrayList 业务详情项
	 */
	protected final ArrayList<CardItem> buildQqDetails() {
		ArrayList<CardItem> detailItems = new ArrayList<CardItem>();

		CardItem item1 = new CardItem();
		item1.setLabel("充值产品 ：");
		item1.setValue(params.getValue("id"));
		detailItems.add(item1);

		CardItem item2 = new CardItem();
		item2.setLabel("充值金额 ：");
		// The amount is read as an int and shown with a 元 suffix, for example 30 becomes "30 元".
		int price = params.getIntValue("chargeAmt", 0);
		item2.setValue(price + " 元");
		detailItems.add(item2);

		CardItem item3 = new CardItem();
		item3.setLabel("QQ号码 ：");
		item3.setValue(params.getValue("qq"));
		detailItems.add(item3);

		return detailItems;
	}

	
	/**
	 * 实例化产品类别业务详情项
	 * 
	 * @return ArrayList 业务详情项
	 */
	protected final ArrayList<CardItem> buildProductDetails() {
		ArrayList<CardItem> detailItems = new ArrayList<CardItem>();

		// 卡券业务
		String cardTitle = getUseTypeLabel();
		CardItem item1 = new CardItem();
		// indexOf finds the entry's position, and getValueName returns its display name rather
		// than the raw submitted value, so the row shows readable product text.
		int id = params.indexOf("id");
		item1.setLabel(cardTitle + "产品 ：");
		item1.setValue(params.getValueName(id));
		detailItems.add(item1);

		CardItem item2 = new CardItem();
		item2.setLabel(cardTitle + "面额 ：");
		int prodId = params.indexOf("prodID");
		item2.setValue(params.getValueName(prodId));
		detailItems.add(item2);

		// The product-type row only appears for the 充值 title, which means useType is not 1. Within
		// it, useType 5 shows 代充 and everything else, including the default 3, shows 直充.
		if (cardTitle.equals("充值")) {
			CardItem item3 = new CardItem();
			item3.setLabel("产品类型 ：");
			int useType = params.getIntValue("useType", 3);
			String typeLabel = "直充";
			if (useType == 1) {
				typeLabel = "卡密";
			} else if (useType == 5) {
				typeLabel = "代充";
			}
			item3.setValue(typeLabel);
			detailItems.add(item3);
		}

		// 提卡数量
		int useType = params.getIntValue("useType", 3);
		int num = params.getIntValue("productNum", 1);
		if (useType == 1) {
			CardItem item4 = new CardItem();
			item4.setLabel("提卡数量 ：");
			item4.setValue(num + " 张");
			detailItems.add(item4);
		} else {
			int tagCount = params.getCount();
			for (int i = 0; i < tagCount; i++) {
				// Only entries flagged 1 become rows, and an entry is skipped if its prompt or
				// display value is null or empty, so blank optional fields never show as empty
				// rows.
				if (params.getFlags(i) == 1) {
					String labelName = params.getPrompt(i);
					if (labelName == null || labelName.length() <= 0) {
						continue;
					}
					String labelValue = params.getValueName(i);
					if (labelValue == null || labelValue.length() <= 0) {
						continue;
					}
					CardItem item = new CardItem();
					item.setLabel(labelName);
					item.setValue(labelValue);
					detailItems.add(item);
				}
			}
		}

		return detailItems;
	}

	
	/**
	 * 获取当前业务使用类型标签
	 * 
	 * @return String 标签字符串
	 */
	protected final String getUseTypeLabel() {
		String cardTitle;
		// useType defaults to 3 when absent, so only an explicit 1 yields 提卡. This label prefixes
		// the product and denomination rows in buildProductDetails.
		if (params.getIntValue("useType", 3) == 1) {
			cardTitle = "提卡";
		} else {
			cardTitle = "充值";
		}
		return cardTitle;
	}
	
	
	/**
	 * 实例化产品销售类别支付项
	 * @param paymentItems 支付项List
	 * @param saleType 销售方式
	 * @param e 价格信息
	 * @return ArrayList 支付项列表
	 */
	protected final ArrayList<CardItem> appendPaymentItem(
			ArrayList<CardItem> paymentItems, int saleType, ChargeState e) {
		// The saleType stored in params decides whether the price is shown in J points or in
		// money. The saleType argument only chooses the payment name in the parentheses.
		int saleMethod = params.getIntValue("saleType", 3);
		// If the last row is a price row from an earlier call, it is removed first, so calling
		// this again replaces the price instead of stacking rows. An empty list skips the check.
		if (paymentItems.size() > 0) {
			CardItem paymentItem = paymentItems
					.get(paymentItems.size() - 1);
			if (paymentItem.getLabel().equals("所需 J 点 ：")
					|| paymentItem.getLabel().equals("所需金额 ：")) {
				paymentItems.remove(paymentItem);
			}
		}
		String typeName;
		// The codes map as follows: 2 is member J points, 12 to 15 (regex "1[2345]" on the decimal
		// text) is phone card, 16 and 18 are bank card, and 3 and all others get the default name.
		// For example 14 matches the phone-card pattern, while 17 falls to the default.
		if (saleType == 3) {
			typeName = "星通支付";
		} else if (saleType == 2) {
			typeName = "会员J点支付";
		} else if (String.valueOf(saleType).matches("1[2345]")) {
			typeName = "话费卡支付";
		} else if (String.valueOf(saleType).matches("1[68]")) {
			typeName = "银行卡支付";
		} else {
			typeName = "星通支付";
		}
		CardItem priceJPointItem = new CardItem();
		// With sale method 0 the row shows money: e.getMessage() is parsed as a double, so "50"
		// displays as "50.0 元 (...)". Any other method shows e.getMaxRetry() as J points. A
		// non-numeric message throws NumberFormatException here.
		if (saleMethod != 0) {
			priceJPointItem.setLabel("所需 J 点 ：");
			String jpoint = new StringBuilder(String.valueOf(e.getMaxRetry()))
					.append(" J点 (").append(typeName).append(" )").toString();
			priceJPointItem.setValue(jpoint);
		} else {
			priceJPointItem.setLabel("所需金额 ：");
			String price = new StringBuilder(
					String.valueOf(String.valueOf(Double.valueOf(e.getMessage()))))
					.append(" 元 (").append(typeName).append(" )").toString();
			priceJPointItem.setValue(price);
		}

		paymentItems.add(priceJPointItem);

		// Besides building the row, the same two price values are written into params as
		// RetailJPoint and salePrice, so the order carries them onward.
		setJPointPrice(e.getMaxRetry(), e.getMessage());

		return paymentItems;
	}

	
	/**
	 * 设置产品销售价格
	 * 
	 * @param jPoint
	 *            J点
	 * @param realPrice
	 *            RMB金额
	 */
	protected final void setJPointPrice(int jPoint, String realPrice) {
		// 设置所需J点项
		String point = new StringBuilder("<font color='#ff0000'>").append(jPoint)
				.append("Ｊ点</font>").toString();
		// The J-point amount is stored with a red HTML font wrapper as its display value, and the
		// plain integer as its value.
		params.putInt("RetailJPoint", jPoint, "应付Ｊ点",
				point);
		// 设置应付金额项
		double price = Double.parseDouble(realPrice);
		// The price goes through a double, so "50" is stored as "50.0", both as the raw string and
		// inside the red HTML display text. realPrice must parse as a number or this throws.
		String value = new StringBuilder("<font color='#ff0000'>").append(price)
				.append("元</font>").toString();
		params.putString("salePrice", String.valueOf(price),
				"应付金额", value, 0);
	}

	/**
	 * 设置销售方式
	 * @param params 请求参数
	 * @param saleType 销售方式
	 * @param saleName 显示值
	 */
	protected final void setSaleType(RequestParams params, int saleType, String saleName) {
		// The prompt text comes from a string resource and saleName is the display value. This
		// writes into the params argument, not the field.
		params.putInt("saleType", saleType, getResources().getString(2131296327), saleName);
	}

	/**
	 * 解析订单记录
	 * @param source 数据源
	 * @param localSaleType 本地销售方式
	 * @param serverSaleType 服务器端销售方式
	 * @return 订单记录
	 */
	protected static BillRecord parseBillRecord(
			Map<String, String> source, int localSaleType,
			int serverSaleType) {
		// Rebuilds the order's RequestParams from the stored history row; every field used below
		// comes from this copy, not from the instance params.
		RequestParams requestParams = RequestParams
				.parse(ChargeHistoryTable.resolveParams(source));
		int saleMethod = requestParams.getIntValue("saleType", 3);
		// Records whose sale type matches neither argument return null, so a caller can filter a
		// list by two accepted types. For example, with local 3 and server 2, a stored 0 is
		// dropped.
		if (saleMethod != localSaleType
				&& saleMethod != serverSaleType) {
			return null;
		}
		BillRecord record = new BillRecord();
		int saleType = requestParams.getIntValue("saleType", 3);
		// The payment details depend on the sale type. 3 records the ucardPwds value, 2 records
		// the login account's value, and 0 records the pay type (heepay_type 2 gives 2, anything
		// else gives 1). Other accepted types leave these fields unset.
		if (saleType == 3) {
			record.setSaleType(saleType);
			record.setPayAccount(requestParams.getValue("ucardPwds"));
		} else if (saleType == 2) {
			int passport = requestParams.indexOf("loginAccount");
			record.setSaleType(saleType);
			record.setPayAccount(requestParams.getStringValue(passport));
		} else if (saleType == 0) {
			int payType = requestParams.getIntValue("heepay_type", 2);
			if (payType == 2) {
				record.setPayType(2);
			} else {
				record.setPayType(1);
			}
			record.setSaleType(saleType);
		}

		// The server result is JSON in result_data, and a billStatus of -1 drops the record. If
		// parsing fails, the error is logged and the record is still built with status 0, an empty
		// billNo and useType 3.
		String result = source.get("result_data");
		int status = 0;
		String billNo = "";
		int useType = 3;
		try {
			JSONObject json = new JSONObject(result);
			status = json.getInt("billStatus");
			if (status == -1) {
				return null;
			}
			billNo = json.getString("billNo");
			useType = requestParams.getIntValue("useType", 3);
		} catch (Exception e) {
			Log.d("ChargeHistoryActivity", "strResult=" + result);
			Log.e("ChargeHistoryActivity",
					ExceptionLog.stackTraceToString(e));
		}

		String orderTime = source.get("create_time");
		String type = requestParams.getValue("type");
		String value = "";
		// The summary text depends on type. phone gives "<mob> <chargeAmt>元". qq gives the QQ
		// number, a space, the code's display name and the amount with no space between them.
		// common gives the product name, a space and the denomination.
		if (type.equals("phone")) {
			value = new StringBuilder(String.valueOf(requestParams.getValue("mob")))
					.append(" ")
					.append(requestParams.getValue("chargeAmt"))
					.append("元").toString();
		} else if (type.equals("qq")) {
			int code = requestParams.indexOf("code");
			String location = requestParams.getValueName(code);
			value = new StringBuilder(String.valueOf(requestParams.getValue("qq")))
					.append(" ").append(location)
					.append(requestParams.getValue("chargeAmt"))
					.append("元").toString();
		} else if (type.equals("common")) {
			int id = requestParams.indexOf("id");
			String cardTitle = requestParams.getValueName(id);
			int prodId = requestParams.indexOf("prodID");
			String value2 = requestParams.getValueName(prodId);
			useType = requestParams.getIntValue("useType", 3);
			value = new StringBuilder(String.valueOf(cardTitle)).append(" ")
					.append(value2).toString();

			// Flagged fields are sorted into the record by keywords in their prompts, checked in
			// order: 账号, then 区域, then 服务器, then 角色. The first match wins, and prompts containing
			// none of them are ignored.
			int tagCount = requestParams.getCount();
			for (int i = 0; i < tagCount; i++) {
				if (requestParams.getFlags(i) == 1) {
					String labelName = requestParams.getPrompt(i);
					if (labelName == null
							|| labelName.length() <= 0) {
						continue;
					}
					if (labelName.contains("账号")) {
						record.setAccount(requestParams.getValueName(i));
					} else if (labelName.contains("区域")) {
						record.setRegion(requestParams.getValueName(i));
					} else if (labelName.contains("服务器")) {
						record.setServer(requestParams
								.getValueName(i));
					} else if (labelName.contains("角色")) {
						record.setRole(requestParams.getValueName(i));
					}
				}
			}
		}

		// The creation time is copied unchanged from the create_time column. Status, bill number
		// and use type keep their defaults if parsing failed above.
		record.setTime(orderTime);
		record.setStatus(status);
		record.setBillNo(billNo);
		record.setUseType(useType);
		record.setType(type);
		record.setValue(value);

		return record;
	}

	/**
	 * 校验输入并执行会员登录
	 * @param activity 当前界面
	 * @param target 启动类
	 */
	static void doLogin(CommonActivity activity, Class<?> target) {
		// This reads the three inputs that initLoginView binds, so it only works on a screen that
		// has called initLoginView.
		String account = activity.accountInput.getText().toString();
		String password = activity.passwordInput.getText().toString();
		String dynPwd = activity.dynPwdInput.getText().toString();
		// The account is checked before the password, so an empty account reports only the account
		// error. The dynamic password is optional and is added to params only when it is
		// non-empty.
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(activity, "会员账号不能为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(activity, "登录密码不能为空!", Toast.LENGTH_LONG).show();
		} else {
			// The credentials go into the activity's shared params before the background task
			// starts. The display value of each entry is the raw text that was typed.
			activity.params.putString("loginAccount", account, "帐号", account, 0);
			activity.params.putString("loginPwd", password, "密码", password, 0);
			if (dynPwd != null && dynPwd.length() > 0) {
				activity.params.putString("dyn", dynPwd, "动态口令", dynPwd, 0);
			}
			// The progress dialog is shown before the LoginTask is queued on the executor. The
			// task receives the activity and the class to start on success.
			activity.showProgress("登录中,请稍后...");
			ExecutorUtil.execute(new LoginTask(activity, target));
		}
	}

	/**
	 * 分享应用
	 * @param activity 当前界面
	 */
	static void shareApp(CommonActivity activity) {
		// Sends a plain-text ACTION_SEND through a chooser, so the user picks the receiving app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				"我发现了一款很赞的应用,星通移动客户端!网游,页游,手机话费,QQ充值/提卡,支付超方便,喜欢的朋友一起来试试吧!@星通客户端 http://www.app.example/Phone");
		activity.startActivity(Intent.createChooser(intent, "分享到："));
	}

	
	/**
	 * 检查是否为QQ号码
	 * 
	 * @param account
	 *            待检查账号
	 * @return 检查结果
	 */
	public static boolean isQqNumber(String account) {
		if (account == null) {
			return false;
		}
		// matches() has to match the whole string, so only six or more digits pass. For example
		// "123456" is true, while "12345" and "12a456" are false.
		Matcher matcher = Pattern.compile("[\\d]{6,}").matcher(account);
		return matcher.matches();
	}

	/**
	 * 设置密码显示
	 * 
	 * @param visible
	 *            是/否显示
	 * @param input
	 *            密码文本框
	 */
	protected static void setPasswordVisible(boolean visible, EditText input) {
		// Hidden mode masks the characters. Both modes keep the numeric input class, and the
		// visible mode drops the password variation.
		if (!visible) {
			input.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		} else {
			input.setTransformationMethod(null);
		}
		input.setInputType(visible ? InputType.TYPE_CLASS_NUMBER
				: InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// After the input type changes, the cursor is moved to the end of the current text.
		Editable pwd = input.getText();
		Selection.setSelection(pwd, pwd.length());
	}

	/**
	 * 保存订单信息
	 * @param params 下单信息
	 * @param dataProvider 业务数据获取封装
	 * @param paymentInfo 支付信息
	 * @return long 行id
	 */
	protected final long saveOrderRecord(RequestParams params,
			ResultResponse dataProvider, String paymentInfo) {
		// Each row stores the type's display name, the product id, the payment info, the whole
		// params as a JSON array, the trade number from dataProvider.getData() and the current
		// timestamp. The static enabled flag is set after every insert, and the row id from
		// insertHistory is returned.
		String charge = JsonUtil.now();

		String id = params.getValueName(params.indexOf("type"));
		String query = paymentInfo;
		String payment = params.toJsonArray().toString();
		String tradeNo = dataProvider.getData();
		ChargeHistoryTable helper = new ChargeHistoryTable(this);
		long insertId = helper.insertHistory(id, params.getValue("id"),
				query, payment, tradeNo, charge);
		ChargeHistoryTable.enabled = true;
		return insertId;
	}

	/**
	 * 保存订单信息
	 * @param params 下单信息
	 * @param tradeNo 交易流水号
	 * @param description 订单描述信息
	 * @return long 行ID
	 */
	protected final long saveOrderRecord(RequestParams params, String tradeNo,
			String description) {
		// This overload matches the one above, except that the trade number is passed in directly
		// instead of coming from a ResultResponse.
		String charge = JsonUtil.now();

		String id = params.getValueName(params.indexOf("type"));
		String query = description;
		String payment = params.toJsonArray().toString();
		ChargeHistoryTable helper = new ChargeHistoryTable(this);
		long insertId = helper.insertHistory(id, params.getValue("id"),
				query, payment, tradeNo, charge);
		ChargeHistoryTable.enabled = true;
		return insertId;
	}

	/**
	 * 解析附近商店列表
	 * @param jsonData json数据
	 * @return ArrayList 商店数据列表
	 * @throws JSONException 异常
	 */
	protected final ArrayList<Shop> parseShopList(
			JSONObject jsonData) throws JSONException {
		// A null input returns null and leaves nearbyShops untouched. Otherwise nearbyShops is
		// replaced by a new list, so earlier results are dropped.
		if (jsonData == null) {
			return null;
		}

		// A missing "lists" array, or a shop without numeric lat or lon, throws JSONException out
		// of this method. No partial list is returned.
		JSONArray shops = jsonData.getJSONArray("lists");
		nearbyShops = new ArrayList<Shop>();
		int shopNum = shops.length();
		for (int i = 0; i < shopNum; i++) {
			Shop shopInfo = new Shop();
			JSONObject shop = shops.getJSONObject(i);
			shopInfo.setLatitude(shop.getDouble("lat"));
			shopInfo.setLongitude(shop.getDouble("lon"));
			shopInfo.setName(JsonUtil.getStringOrNull(shop, "name"));

			String mobile = JsonUtil.getStringOrNull(shop, "mobile");
			// Empty or absent mobile and phone numbers become 暂无数据 so the UI always has text to
			// show. name, addr and distance may stay null.
			if (mobile == null || mobile.length() <= 0) {
				mobile = "暂无数据";
			}
			shopInfo.setMobile(mobile);
			String phone = JsonUtil.getStringOrNull(shop, "phone");
			if (phone == null || phone.length() <= 0) {
				phone = "暂无数据";
			}
			shopInfo.setPhone(phone);
			shopInfo.setAddress(JsonUtil.getStringOrNull(shop, "addr"));
			shopInfo.setDistance(JsonUtil
					.getStringOrNull(shop, "distance"));
			shopInfo.setSelected(false);
			nearbyShops.add(shopInfo);
		}

		return nearbyShops;
	}

	/**
	 * 构建请求参数Bundle
	 * @param params 请求参数
	 * @return Bundle 数据包
	 */
	protected final Bundle buildParamsBundle(RequestParams params) {
		Bundle data = new Bundle();
		// The params argument is serialized here, but the history always comes from the
		// paramsHistory field. The history key is written only when it has entries, which
		// restoreParams checks with containsKey.
		data.putString("params", params.toString());
		if (paramsHistory != null && paramsHistory.getCount() > 0) {
			data.putString("paramsHistory", paramsHistory.toString());
		}
		return data;
	}

	/**
	 * 获取登录界面布局
	 * @param className 启动类
	 */
	protected final void initLoginView(final Class<?> className) {
		
		// The layout must be set first because every findViewById below looks into it. The header
		// uses style -1, the plain main header.
		setContentView(R.layout.activity_custom_login);

		setHeader(false, getResources().getString(R.string.ucard_login), -1);

		// prefs and prefsEditor are assigned only here, so every remember/save/get helper below
		// depends on this method having run.
		prefs = getSharedPreferences("username", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// 账户密码文本框
		accountInput = (EditText) findViewById(R.id.edtAccount);
		// Each input gets its own watcher instance bound to this activity.
		accountInput.addTextChangedListener(new LoginTextWatcher(this));
		passwordInput = (EditText) findViewById(R.id.edtPassword);
		passwordInput.addTextChangedListener(new LoginTextWatcher(this));
		dynPwdInput = (EditText) findViewById(R.id.edtDynPassword);
		dynPwdInput.addTextChangedListener(new LoginTextWatcher(this));
		// 点击动态密码文字事件
		forgotPwdLink = (TextView) findViewById(R.id.txtDynamicPwd);
		forgotPwdLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgotPwdLink.setOnClickListener(new DynamicPwdClickListener(this));

		// 清除按钮
		clearAccountButton = (ImageButton) findViewById(R.id.ibtnClearAcc);
		clearAccountButton.setOnClickListener(new ClearAccountClickListener(this));
		clearPasswordButton = (ImageButton) findViewById(R.id.ibtnClearPwd);
		clearPasswordButton.setOnClickListener(new ClearPasswordClickListener(this));
		clearDynButton = (ImageButton) findViewById(R.id.ibtnClearDynPwd);
		clearDynButton.setOnClickListener(new ClearDynPwdClickListener(this));

		// 登录、注册按钮
		loginButton = (Button) findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(new LoginClickListener(this, className));
		registerButton = (Button) findViewById(R.id.btnRegister);
		registerButton.setOnClickListener(new RegisterClickListener(this, className));

		rememberAccountBox = (CheckBox) findViewById(R.id.cbAcc);
		rememberPwdBox = (CheckBox) findViewById(R.id.cbPwd);
		rememberAccountLayout = (LinearLayout) findViewById(R.id.llayAcc);
		rememberPwdLayout = (LinearLayout) findViewById(R.id.llayPwd);

		rememberAccountBox.setOnCheckedChangeListener(new RememberAccountCheckedListener(this));
		rememberAccountLayout.setOnClickListener(new RememberAccountLayoutClickListener(this));
		rememberPwdLayout.setOnClickListener(new RememberPwdLayoutClickListener(this));

		// 初始化记住的账户和密码
		if (isAccountRemembered()) {
			accountInput.setText(getSavedAccount());
			rememberAccountBox.setChecked(true);
		}
		if (isPwdRemembered()) {
			passwordInput.setText(getSavedPassword());
			rememberPwdBox.setChecked(true);
		}
	}

	/**
	 * 保存商品类型
	 * @param type 类型
	 * @param typeName 类别名称
	 */
	protected final void putType(String type, String typeName) {
		// The type is stored with an empty prompt and typeName as its display value.
		// saveOrderRecord later reads this display value as the history's type column.
		params.putString("type", type, "",
				typeName, 3);
	}

	/**
	 * 记住账户状态
	 * @param remember 是否记住
	 */
	public final void setRememberAccount(boolean remember) {
		// commit() writes synchronously. Each setter commits by itself, so every flag or value
		// persists independently.
		prefsEditor.putBoolean("remember_acc", remember);
		prefsEditor.commit();
	}

	/**
	 * 记住密码状态
	 * @param remember 是否记住
	 */
	public final void setRememberPwd(boolean remember) {
		prefsEditor.putBoolean("remember_pwd", remember);
		prefsEditor.commit();
	}

	/**
	 * 保存账户
	 * @param account 账户
	 */
	public final void saveAccount(String account) {
		prefsEditor.putString("acc", account);
		prefsEditor.commit();
	}

	/**
	 * 保存密码
	 * @param password 密码
	 */
	public final void savePassword(String password) {
		prefsEditor.putString("pwd", password);
		prefsEditor.commit();
	}

	/**
	 * 记住账户状态
	 * @return boolean 是/否记住
	 */
	public final boolean isAccountRemembered() {
		// Nothing is remembered by default. The getters below return an empty string when no value
		// was saved.
		return prefs.getBoolean("remember_acc", false);
	}

	/**
	 * 判断密码是否保存
	 * @return 布尔结果
	 */
	public final boolean isPwdRemembered() {
		return prefs.getBoolean("remember_pwd", false);
	}

	/**
	 * 获取保存的账户
	 * @return String 账户
	 */
	public final String getSavedAccount() {
		return prefs.getString("acc", "");
	}

	/**
	 * 获取保存的密码
	 * @return String 密码
	 */
	public final String getSavedPassword() {
		return prefs.getString("pwd", "");
	}

	/**
	 * 打开外部广告墙
	 */
	public final void openAdvertisementWall() {
		Intent intent = new Intent(this,
				AdvertisementWallActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置标题
	 * @param hasBackButton 是否有返回按钮
	 * @param titleName 标题名称
	 * @param style 风格
	 */
	protected void setHeader(boolean hasBackButton, String titleName, int style) {
		// Each call registers this activity with ActivityCollector.
		ActivityCollector.register(this);
		// Initialize header background and back button.
		headerType = style;
		LinearLayout header = (LinearLayout) findViewById(R.id.llayHeader);
		ImageButton backButton;
		if (hasBackButton) {
			backButton = (ImageButton) findViewById(R.id.ibtnBack);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(backListener);
		}

		// Set header title.
		TextView titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(titleName);

		// Any style except -1 uses the common background and shows the right button with its own
		// drawable. Styles 2 and 5 share a drawable, and unlisted styles use a fallback. For
		// example, style 0 without a back button gets backableheader_bg, and the right button
		// shares backListener with the back button.
		if (headerType != -1) {
			header.setBackgroundResource(R.drawable.header_common_bg);
			backButton = (ImageButton) findViewById(R.id.ibtnRight);
			if (headerType == 0) {
				if (!hasBackButton) {
					header.setBackgroundResource(R.drawable.backableheader_bg);
				}
				backButton.setBackgroundResource(2130837671);
			} else if (headerType == 2) {
				if (!hasBackButton) {
					header.setBackgroundResource(R.drawable.backableheader_bg);
				}
				backButton.setBackgroundResource(2130837573);
			} else if (headerType == 3) {
				if (!hasBackButton) {
					header.setBackgroundResource(R.drawable.backableheader_bg);
				}
				backButton.setBackgroundResource(2130837597);
			} else if (headerType == 4) {
				if (!hasBackButton) {
					header.setBackgroundResource(R.drawable.backableheader_bg);
				}
				backButton.setBackgroundResource(2130837690);
			} else if (headerType == 5) {
				if (!hasBackButton) {
					header.setBackgroundResource(R.drawable.backableheader_bg);
				}
				backButton.setBackgroundResource(2130837573);
			} else {
				if (!hasBackButton) {
					header.setBackgroundResource(R.drawable.backableheader_bg);
				}
				backButton.setBackgroundResource(2130837536);
			}
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(backListener);
		} else {
			// Style -1 shows no right button. With a back button, the header keeps the background
			// from its layout.
			if (!hasBackButton) {
				header.setBackgroundResource(R.drawable.mainheader_bg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the framework teardown, so work that finishes later can check
		// destroyed before touching the UI.
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * 关闭业务
	 */
	protected void closeActivity() {
		finish();
	}

	/**
	 * 子类按需重写
	 */
	public void refreshView() {
	}

	/**
	 * 子类按需重写
	 */
	protected void onLoadHook() {
	}

	/**
	 * 子类按需重写
	 */
	public void onCreateHook() {
	}

	/**
	 * 显示等待对话框
	 * @param message 消息
	 */
	protected void showProgress(String message) {
		// The cancelled flag is reset before each new dialog. The dialog is cancelable, and
		// progressCancelListener receives the cancel.
		progressCancelled = false;
		progressDialog = ProgressDialog
				.show(this, "", message, false, true, progressCancelListener);
	}

	/**
	 * 关闭等待对话框
	 */
	protected void dismissProgress() {
		// Does nothing if no dialog was ever shown or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示对话框
	 * @param message 消息
	 */
	protected final void showAlert(String message) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定",
						new AlertConfirmListener(this)).show();
	}

	/**
	 * 显示拨打客服热线对话框
	 */
	protected final void showCallServiceDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("提示")
				.setMessage("是否拨打客服热线：\n010-55550100")
				.setPositiveButton("是",
						new CallHotlineConfirmListener(this))
				.setNegativeButton("否",
						new CallHotlineCancelListener(this)).show();
	}

	/**
	 * 显示注销对话框
	 */
	protected void showLogoutDialog() {
		// A logged-out user sees a plain notice whose button does nothing more. Otherwise the
		// confirm listener receives the member captured at this moment.
		final MemberInfo member = appContext.memberInfo;
		if (member == null) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("会员未登录，请先登录")
					.setPositiveButton("确定", null)
					.show();
		} else {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示")
					.setMessage("是否注销")
					.setPositiveButton("是",
							new LogoutConfirmListener(this, member))
					.setNegativeButton("否",
							new LogoutCancelListener(this)).show();
		}
	}

	/**
	 * 显示退出对话框
	 */
	protected final void showExitDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("提示")
				.setMessage("是否退出星通客户端？")
				.setPositiveButton("退出",
						new ExitConfirmListener(this))
				.setNegativeButton("取消",
						new ExitCancelListener(this)).show();
	}

	/**
	 * 初始化应用版本更新
	 */
	protected final void initUpdate() {
		// The manager is marked as checking before the checker is created, and requestCheck runs
		// before startCheck. Any exception is only logged, so the screen continues without an
		// update check.
		try {
			appUpdater = UpdateManager.getInstance();
			appUpdater.setChecking(true);
			updateChecker = new UpdateChecker(this);
			updateChecker.requestCheck();
			updateChecker.startCheck();
		} catch (Exception e) {
			Log.e("CommonActivity", ExceptionLog.stackTraceToString(e));
		}
	}

	/**
	 * 复制当前Activity参数
	 * 
	 * @return Bundle 数据包
	 */
	protected final Bundle buildCurrentBundle() {
		// Produces the same bundle as buildParamsBundle, but always from the instance params.
		Bundle data = new Bundle();
		data.putString("params", params.toString());
		if (paramsHistory != null && paramsHistory.getCount() > 0) {
			data.putString("paramsHistory", paramsHistory.toString());
		}
		return data;
	}

	/**
	 * 恢复Activity参数
	 */
	protected final void restoreParams() {
		// Keys missing from the extras keep the fields' initial empty RequestParams. A parse
		// failure is logged, and any field assigned before the failure keeps its new value.
		Bundle data = getIntent().getExtras();
		try {
			if (data != null && data.containsKey("params")) {
				String paramsString = data.getString("params");
				params = RequestParams.parse(paramsString);
			}
			if (data != null && data.containsKey("paramsHistory")) {
				String paramsString = data.getString("paramsHistory");
				paramsHistory = RequestParams
						.parse(paramsString);
				if (paramsHistory != null) {
					paramsHistory.getCount();
				}
			}
		} catch (Exception e) {
			Log.e("ChargeCommonActivity", ExceptionLog.stackTraceToString(e));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip both branches. The two request codes are the local-image pick
		// (4097) and the camera capture (4098).
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 选择本地图片
			case 4097:
				if (data != null) {
					try {
						// The whole stream is read into imageBytes and decoded with sampling. Only
						// a successful decode is scaled and saved under the member's login
						// account. Any exception, including one from a missing memberInfo, is
						// printed and ignored.
						Uri result = Uri.parse(data.getData().toString());
						InputStream is = getContentResolver().openInputStream(
								result);
						imageBytes = BitmapUtil.readStream(is);
						avatarBitmap = BitmapUtil.decodeSampledBytes(imageBytes);
						if (avatarBitmap != null) {
							avatarBitmap = BitmapUtil.scaleBitmap(avatarBitmap);
							BitmapUtil.saveBitmap(
									appContext.memberInfo.getLoginAccount(),
									avatarBitmap);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// 拍照
			case 4098:
				if (data != null) {
					try {
						// The camera bitmap is read from the "data" extra, then scaled and saved
						// under the login account the same way as a picked image.
						avatarBitmap = (Bitmap) data.getExtras().get("data");
						avatarBitmap = BitmapUtil.scaleBitmap(avatarBitmap);
						BitmapUtil.saveBitmap(appContext.memberInfo.getLoginAccount(),
								avatarBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In menu mode 0, a placeholder item is added so the menu key still opens the menu, and
		// onMenuOpened replaces it with the custom dialog.
		if (GlobalData.menuMode == 0) {
			menu.add("menu");
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (GlobalData.menuMode == 0) {
			// If showMenuDialog already built the dialog, it is reused. Otherwise a dialog is
			// built around menuView. Returning false stops the system options menu from showing.
			if (menuDialog == null) {
				menuDialog = new AlertDialog.Builder(this).setView(menuView)
						.show();
				fitDialogToWidth(menuDialog);
			} else {
				menuDialog.show();
				fitDialogToWidth(menuDialog);
			}
			return false;
		} else {
			return super.onMenuOpened(featureId, menu);
		}
	}

	/**
	 * 将对话框设置为与屏幕同宽
	 * 
	 * @param dialog
	 *            对话框
	 */
	private void fitDialogToWidth(Dialog dialog) {
		// Widens the dialog window to the full display width and pins it to the bottom with
		// content height. Both callers apply this after show().
		Display d = getWindowManager().getDefaultDisplay();
		Window w = dialog.getWindow();
		LayoutParams p = w.getAttributes();
		p.width = d.getWidth();
		p.height = LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.BOTTOM;
		w.setAttributes(p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumes hides the soft keyboard. Returning false leaves
		// the event unconsumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CommonUtils.hideKeyboard(event, this);
			break;
		}
		return false;
	}

	/**
	 * 初始化菜单对话框
	 */
	protected final void showMenuDialog() {
		// This builds the menu dialog, grid and listeners without showing it; onMenuOpened shows
		// it later. In menu mode 1 nothing is built.
		if (GlobalData.menuMode != 1) {
			menuView = View.inflate(this, R.layout.activity_menu, null);
			menuDialog = new AlertDialog.Builder(this).create();
			menuDialog.setView(menuView);
			menuDialog.setOnKeyListener(new MenuKeyListener(this));

			menuGrid = (GridView) menuView.findViewById(R.id.gViewOption);
			// The icon and name arrays have the same length, and their order is the order of the
			// grid cells.
			menuGrid.setAdapter(buildMenuAdapter(menuItemIcons, menuItemNames));

			menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
		}
	}

	/**
	 * 初始化头部界面
	 */
	protected final void initHeader() {
		headerFrame = (FrameLayout) findViewById(R.id.fram_avatar);
		headerFrame.setOnClickListener(new AvatarClickListener(this));

		avatarView = (ImageView) findViewById(R.id.ivHeaderPortrait);
		defaultAvatarView = (ImageView) findViewById(R.id.ivHeaderDefaultPortrait);
		MemberInfo member = appContext.memberInfo;
		nameView = (TextView) findViewById(R.id.tvHeaderName);
		greetingView = (TextView) findViewById(R.id.tvHeaderGreeting);
		// The greeting follows the hour of day: 5–7 早上, 8–10 上午, 11–12 中午, 13–18 下午, and
		// everything else 晚上. For example 12:30 gives hour 12, so 中午好, while 03:00 gives 晚上好.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour >= 5 && hour < 8) {
			greetingView.setText("早上好!");
		} else if (hour >= 8 && hour < 11) {
			greetingView.setText("上午好!");
		} else if (hour >= 11 && hour < 13) {
			greetingView.setText("中午好!");
		} else if (hour >= 13 && hour < 19) {
			greetingView.setText("下午好!");
		} else {
			greetingView.setText("晚上好!");
		}
		pointsView = (TextView) findViewById(R.id.tvHeaderPoint);
		// For a logged-in member, the name, usable J points and the avatar file "<account>.jpeg"
		// from external storage are shown. The default avatar is hidden only when that file
		// decodes, and any exception falls back to the default avatar.
		if (member != null && member.getLoginAccount() != null) {
			try {
				nameView.setText(member.getRealName());
				pointsView.setText(String.valueOf(member.getCanUsedJPoint()));

				Bitmap avatar = BitmapUtil.decodeFile(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/"
						+ member.getLoginAccount()
						+ ".jpeg");
				if (avatar != null) {
					avatarView.setImageBitmap(avatar);
					defaultAvatarView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				avatarView.setVisibility(View.INVISIBLE);
				defaultAvatarView.setVisibility(View.VISIBLE);
			}
		} else {
			avatarView.setVisibility(View.INVISIBLE);
			defaultAvatarView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 清空用户信息
	 */
	protected final void clearHeader() {
		// nameView and pointsView are assigned only in initHeader, so this must follow it. The
		// avatar views are left as they are.
		nameView.setText(null);
		pointsView.setText(null);
	}
}

/*
 * Builds and rotates the SDK's banner. createBanner makes an empty BannerView and records the top
 * activity, and startRotation starts a BannerLoopTask that keeps calling showNextBanner. Each
 * round fetches the ad list from the server, picks the first ad whose state is not 3, builds an
 * image or text view for it and hands it to the UI thread through a switch task, cycling through
 * the in and out animations. Static fields hold shared state: animations and their index, refresh
 * interval, top-activity name, score notifier, and the overlay views BannerAdClickListener reuses.
 * startRotation must run before showNextBanner, which reads the lists it fills.
 */
package com.ralvatro.offer.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.service.DownloadRecord;
import com.ralvatro.offer.sdk.util.AnimationHelper;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.ImageLoader;
import com.ralvatro.offer.sdk.util.ImageUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.view.AnimatedImageView;
import com.ralvatro.offer.sdk.view.BannerView;
import com.ralvatro.offer.sdk.widget.GeneralInfo;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerHelper {

	/**
	 * Index of the animation pair for the next switch; showNextBanner advances it and wraps it to
	 * 0 past the end.
	 */
	private static int currentIndex = 0;

	/**
	 * Seconds BannerLoopTask sleeps between rounds; set from each shown ad's interval, and reset
	 * to 5 by startRotation or when it is 0 or less.
	 */
	static int intervalSeconds = 5;

	/**
	 * Filled by startRotation from AnimationHelper; outAnimations is read with the same index as
	 * inAnimations, so it needs at least as many entries.
	 */
	private static List inAnimations;
	private static List outAnimations;

	/**
	 * Set by createImageBanner for the ad it builds, and used to choose the action button image.
	 */
	private static Boolean isInstalled = false;
	/**
	 * Activity the banner is tied to; empty until recordTopActivity or isTopActivityMatched fills
	 * it.
	 */
	private static String topActivityName = "";
	/**
	 * Overlay views of the most recently built image banner, shared with BannerAdClickListener;
	 * each createImageBanner call replaces them.
	 */
	static ImageView maskView;
	static ImageView actionButton;

	/**
	 * startRotation names each rotation thread with the current value and then increments it, so
	 * BannerLoopTask compares its name with threadSerial - 1 to know it is the newest.
	 */
	public static int threadSerial = 1;

	/**
	 * Set by startRotation and checked for null before each use.
	 */
	static UpdateScordNotifier scoreNotifier = null;

	private static int bannerHeight;

	/**
	 * Uses the image layout when resType is 0 and the text layout otherwise; any exception while
	 * building is swallowed and null returned, which showNextBanner reports as a display failure.
	 */
	private static final View createWallView(Context context, int bannerTag, WallInfo wallInfo) {

		View view = null;
		try {
			// 封装视图对象
			if (wallInfo.resType == 0) {
				view = createImageBanner(context, bannerTag, wallInfo);
			} else {
				view = createTextBanner(context, bannerTag, wallInfo);
			}
		} catch (Exception e) {
		}

		return view;
	}

	/**
	 * 创建Banner容器对象
	 */
	public static BannerView createBanner(Context context) {

		// 获取设备的显示密度
		Float density = DeviceUtil.getDensity(context);
		// A density of 0 means DeviceUtil has none yet, so it is read from the default display's
		// metrics and stored there.
		if (density.floatValue() == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			DeviceUtil.density = metrics.density;
		}

		bannerHeight = 50;
		// 创建ImageSwitcher中显示的View对象
		ImageView aBanner = new ImageView(context);
		// 动态指定容器的宽和高
		aBanner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, bannerHeight)));
		aBanner.setScaleType(ScaleType.FIT_XY);

		// ImageSwitcher容器具有ImageView切换内容特殊功能
		BannerView imageSwitcher = new BannerView(context);
		// 动态指定容器的宽和高
		imageSwitcher.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, bannerHeight)));
		// Gives the switcher one child until the first switch task replaces its content.
		imageSwitcher.addView(aBanner);

		// 记录顶层CMD
		recordTopActivity(context);

		return imageSwitcher;
	}

	/**
	 * 查找第一个未安装的广告,没有则返回null
	 */
	private static WallInfo pickAvailableInfo(Context context, List wallList) {
		WallInfo selectInfo = null;

		// Returns the first non-null entry whose state is not 3, which fetchAdList sets for
		// installed packages; e.g. states [3, 0, 2] pick the second entry.
		for (int i = 0; i < wallList.size(); ++i) {
			selectInfo = (WallInfo) wallList.get(i);
			if (selectInfo != null && selectInfo.state != 3) {
				return selectInfo;
			}
		}

		return null;

	}

	/**
	 * JSON 到 对象的转换
	 */
	private static WallInfo parseWallInfo(JSONObject data, int pageType) {
		WallInfo wallInfo = null;
		// Every key read below is required: getInt and getString throw on a missing key, and the
		// catch turns any failure into null so fetchAdList skips that ad.
		try {
			wallInfo = new WallInfo();

			wallInfo.id = data.getInt("id");
			wallInfo.ownerId = data.getInt("adv_id");
			wallInfo.resourceSize = data.getInt("resourceSize");
			wallInfo.title = data.getString("title");
			wallInfo.resourceUrl = data.getString("resourceUrl");
			wallInfo.fileName = data.getString("fileName");
			wallInfo.packageName = data.getString("packageName");

			wallInfo.page_type = data.getInt("page_type");
			wallInfo.interval = data.getInt("interval");

			// banner类型的额外参数
			wallInfo.adimage_url = data.getString("adimage_url");
			wallInfo.adimage_width = data.getInt("adimage_width");
			wallInfo.adimage_height = data.getInt("adimage_height");
			wallInfo.ad_url = data.getString("ad_url");
			wallInfo.ad_type = data.getInt("ad_type");
			wallInfo.resType = data.getInt("resType");
			// The JSON field "words" becomes bannerDesc, shown after the title in text banners.
			wallInfo.bannerDesc = data.getString("words");

			// The nested "general" object is required as well.
			JSONObject json = data.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = json.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = json.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = json.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = json.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = json.getString("wall_right");
			wallInfo.generalInfo.wall_desc = json.getString("wall_desc");

		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			return null;
		}
		return wallInfo;
	}

	public static List fetchAdList(Context context, int page_total, int page_type, int image_type) {

		// Returns null with no network, no response, a parse failure, a non-ok status or an empty
		// list; callers treat null like an empty list.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			return null;
		}

		// 发送请求
		byte[] data = ServerHttpClient.fetchData(context, ServerConfig.getBaseUrl(context) + "EScore_Service/visit/page_adlistE.do", "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context) + "&pageNo=" + page_total + "&pageSize=10" + "&page_type=" + page_type + "&image_type=" + image_type);

		// The request asks for page page_total with a page size of 10; showNextBanner passes -1
		// for the page, 4 for page_type and 0 for image_type.
		if (data == null) {
			return null;
		}

		try {
			// 根据返回值进行逻辑操作
			JSONObject returnJson = Util.Bytes2Json(data);
			LogUtil.info("[SDK]", "adListFromServer returnJson: " + returnJson.toString());

			String status = returnJson.getString("status");

			// Both "status" and "data" must be present, or the catch below logs the error and null
			// is returned.
			JSONObject payload = returnJson.getJSONObject("data");
			if (payload == null) {
				return null;
			}

			// 正常
			if (status.equalsIgnoreCase("ok")) {
				List adList = new ArrayList();

				JSONArray wallList = payload.getJSONArray("adList");
				// An empty list also yields null rather than an empty list.
				if (wallList == null || wallList.length() <= 0) {
					return null;
				}

				// 缓存列表
				for (int i = 0; i < wallList.length(); i++) {
					// 读取每个广告对象
					JSONObject item = wallList.getJSONObject(i);
					// 封装成类
					WallInfo wallInfo = parseWallInfo(item, page_type);
					if (wallInfo == null) {
						continue;
					}

					// 查询本地是否安装
					if (PackageUtil.isInstalled(context, wallInfo.packageName)) {
						// Installed ads get state 3, which pickAvailableInfo skips.
						wallInfo.state = 3;
					}

					// 检查下载中心
					if (wallInfo.state == 0) {
						// Only ads that are not installed take the state of a matching download
						// record, so a download keeps its state across fetches.
						DownloadRecord tmp = (DownloadRecord) AppCache.downloadRecords.get(String.valueOf(wallInfo.id));
						if (tmp != null) {
							wallInfo.state = tmp.wallInfo.state;
						}
					}

					// 加入列表
					adList.add(wallInfo);
				}
				return adList;
			} else if (status.equalsIgnoreCase("error")) {
				String errorCode = payload.getString("code");
				String message = payload.getString("message");

			}

		} catch (Exception e) {
			LogUtil.error("[ERR]", "adListFromServer: " + e);
		}

		return null;
	}

	public static void startRotation(Context context, BannerView imageSwitcher, int bannerTag, UpdateScordNotifier listener) {

		// Every later success and failure report goes to this listener.
		BannerHelper.scoreNotifier = listener;
		// 强制 开启 banner标记
		SdkConfig.bannerEnabled = true;

		// 设置动画效果
		AnimationHelper animationHelper = new AnimationHelper(context);
		inAnimations = animationHelper.getInAnimations();
		outAnimations = animationHelper.getOutAnimations();

		// The first sleep is 5 seconds until a shown ad supplies its own interval.
		intervalSeconds = 5;
		Thread thread = new Thread(new BannerLoopTask(context, imageSwitcher, bannerTag));
		// Uses the serial before incrementing; e.g. with threadSerial 3 the thread is
		// "3BannerInst" and threadSerial becomes 4, so any older loop thread no longer matches and
		// stops.
		thread.setName(String.valueOf(threadSerial++) + "BannerInst");
		thread.start();

	}

	/**
	 * 创建图片Banner条目
	 */
	private static final View createImageBanner(Context context, int bannerTag, WallInfo info) {
		View view = null;

		isInstalled = PackageUtil.isInstalled(context, info.packageName);

		// Only an ad with a non-empty adimage_url gets a view; otherwise the notifier is told and
		// null is returned, which showNextBanner reports once more as a display failure.
		if (info.adimage_url != null && !info.adimage_url.equals("")) {
			RelativeLayout rLayout = new RelativeLayout(context);
			rLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view = rLayout;

			// Replaces the shared action button; it starts hidden and BannerAdClickListener slides
			// it in.
			actionButton = new ImageView(context);

			// 122 by 50 dp, right-aligned and vertically centered over the background.
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 122.0f), DeviceUtil.dpToPx(context, 50.0f));
			lp1.addRule(RelativeLayout.CENTER_VERTICAL);
			lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			actionButton.setLayoutParams(lp1);
			actionButton.setScaleType(ScaleType.FIT_XY);
			actionButton.setVisibility(View.GONE);

			if (isInstalled) {
				actionButton.setImageDrawable(ImageUtil.loadAssetDrawable("openbutton.png", context));
			} else {
				actionButton.setImageDrawable(ImageUtil.loadAssetDrawable("downbutton.png", context));
			}
			actionButton.setPadding(0, 0, 4, 0);

			// 加载广告图片
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 50.0f));

			// 加载广告图片,得到的是图片数据流
			InputStream inputStream = ImageLoader.loadImageStream(context, info.adimage_url);
			AnimatedImageView background = null;
			if (info.adimage_url.endsWith("gif")) {
				// 动图
				background = new AnimatedImageView(context, inputStream, true);
				background.setScaleType(ScaleType.FIT_XY);
				background.setLayoutParams(lp2);
				// The background is always child 0, which BannerAdClickListener keeps when it
				// rebuilds the overlay.
				rLayout.addView(background, 0);
			} else {
				// 静态图
				background = new AnimatedImageView(context, inputStream, false);
				background.setLayoutParams(lp2);
				background.setScaleType(ScaleType.FIT_XY);
				background.setImageDrawable(ImageUtil.streamToDrawable(inputStream));
				rLayout.addView(background, 0);
			}
			// 创建阴影蒙版
			maskView = createMaskView(context);

			ImageView logoImage = new ImageView(context); // logo
			logoImage.setScaleType(ScaleType.FIT_XY);
			logoImage.setImageDrawable(ImageUtil.loadAssetDrawable("bannerlogo.png", context));
			RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 46.0f), DeviceUtil.dpToPx(context, 18.0f));

			lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			logoImage.setLayoutParams(lp5);
			// The logo sits at index 1 until the first expand, which removes every child above the
			// background.
			rLayout.addView(logoImage);

			// Button taps go straight to the download, while background taps go through the
			// ad-type handling in BannerAdClickListener.
			actionButton.setOnClickListener(new BannerDownloadClickListener(info, context));
			background.setOnClickListener(new BannerAdClickListener(info, context, rLayout));
		} else {
			if (scoreNotifier != null) {
				scoreNotifier.updateScoreFailed(4, 400, "获取图片失败!");
			}
		}

		return view;
	}

	public static void recordTopActivity(Context context) {
		// 获取当前顶层Activity
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String topActivity = null;
		// Only the most recent task is asked for, and its top activity's component name is
		// compared as a string.
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		topActivity = (runningTaskInfos != null) ? (runningTaskInfos.get(0).topActivity.toString()) : null;

		// Runs only while topActivityName is empty in this process. The first name ever stored
		// under cmdName wins: later runs load it instead of the current top activity.
		if (topActivity != null && topActivityName.equals("")) {
			boolean isFirst = false;
			SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
			String preCmdValue = sp.getString("cmdName", "");
			if ("".equals(preCmdValue)) {
				topActivityName = topActivity;
				isFirst = true;
			} else {
				topActivityName = preCmdValue;
			}

			if (isFirst) {
				// commit writes synchronously, so the name is stored before this method returns.
				sp.edit().putString("cmdName", topActivityName).commit();
			}
		}
	}

	static void showNextBanner(Context context, BannerView imageSwitcher, int bannerTag) {
		if (DeviceUtil.isNetworkAvailable(context)) {
			// banner的page_type为4
			List wallList = fetchAdList(context, -1, 4, 0);

			// Each failure path reports code 400 with its own message and shows nothing.
			if (wallList == null || wallList.size() <= 0) {
				if (scoreNotifier != null) {
					scoreNotifier.updateScoreFailed(4, 400, "banner获取数据失败!");
				}
				return;
			}

			// 取首个未安装的对象
			WallInfo affectInfo = pickAvailableInfo(context, wallList);

			if (affectInfo == null) {
				if (scoreNotifier != null) {
					scoreNotifier.updateScoreFailed(4, 400, "banner加载失败!");
				}
			} else {

				if (affectInfo != null) {
					View view  = createWallView(context, 0, affectInfo);
					if (view == null) {
						if (scoreNotifier != null) {
							scoreNotifier.updateScoreFailed(4, 400, "banner展示失败!");
						}
					} else {
						// 初始化动画信息
						if (currentIndex < inAnimations.size()) {
							// 按顺序轮换动画
							imageSwitcher.setInAnimation((Animation) inAnimations.get(currentIndex));
							imageSwitcher.setOutAnimation((Animation) outAnimations.get(currentIndex));

							// The context is cast to Activity, so rotation needs an Activity
							// context; the view swap itself runs on the UI thread.
							Runnable showBannerThr = new BannerSwitchTask(imageSwitcher, view);

							((Activity) context).runOnUiThread(showBannerThr);
							currentIndex++;

						} else {
							currentIndex = 0;
							// 回到第一个动画
							imageSwitcher.setInAnimation((Animation) inAnimations.get(currentIndex));
							imageSwitcher.setOutAnimation((Animation) outAnimations.get(currentIndex));

							Runnable iniBannerThr = new BannerWrapSwitchTask(imageSwitcher, view);

							((Activity) context).runOnUiThread(iniBannerThr);
						}

						// 更新刷新时间
						intervalSeconds = affectInfo.interval;

						// 积分显示回调
						if (scoreNotifier != null) {
							scoreNotifier.updateScoreSuccess(4, 0, 0, "banner加载成功!");
						}
						
						// 上报展示数据
						new Thread(new BannerStatReportTask(context,affectInfo)).start();
					}
				}
			}// end -- else
		} else {
			// Without a network the round only reports the failure.
			if (scoreNotifier != null) {
				scoreNotifier.updateScoreFailed(4, 400, "网络异常!");
			}
		}

	}

	/**
	 * 创建文字Banner条目
	 */
	private static final View createTextBanner(Context context, int bannerTag, WallInfo info) {

		RelativeLayout rLayout = new RelativeLayout(context);
		// White background filling the parent, unlike the 50 dp image layout.
		rLayout.setBackgroundResource(android.R.color.white);
		rLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView imageView4 = new ImageView(context);// 下载图标
		imageView4.setScaleType(ScaleType.FIT_XY);
		// Id 1000 lets the text block be placed LEFT_OF the download icon.
		imageView4.setId(1000);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 48.0f), DeviceUtil.dpToPx(context, 48.0f));

		// These margins are raw pixels, unlike the dp sizes used for the views.
		layoutParams4.rightMargin = 3;
		layoutParams4.leftMargin = 20;

		layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		imageView4.setImageDrawable(ImageUtil.loadAssetDrawable("ejfdown.png", context));

		imageView4.setLayoutParams(layoutParams4);

		// 左边的布局容器
		LinearLayout mLayout1 = new LinearLayout(context);
		mLayout1.setOrientation(LinearLayout.HORIZONTAL);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.LEFT_OF, 1000);
		mLayout1.setLayoutParams(lp);

		ImageView imageView2 = new ImageView(context);
		imageView2.setScaleType(ScaleType.FIT_XY);
		Drawable drawable2 = ImageLoader.loadDrawable(context, info.generalInfo.wall_icon_Url, null);
		// If the icon cannot be loaded, the ImageView stays empty.
		if (drawable2 != null) {
			imageView2.setImageDrawable(drawable2);
		}

		layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		// 图标的布局参数
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(context, 40.0f), DeviceUtil.dpToPx(context, 40.0f));
		lp3.gravity = Gravity.CENTER_VERTICAL;
		// setMargins takes raw pixels.
		lp3.setMargins(3, 10, 20, 10);
		imageView2.setLayoutParams(lp3);
		mLayout1.addView(imageView2);

		// 文本文件容器
		FrameLayout fLayout = new FrameLayout(context);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp4.gravity = Gravity.CENTER_VERTICAL;
		fLayout.setLayoutParams(lp4);
		mLayout1.addView(fLayout);

		TextView descTxtView = new TextView(context); // 标题
		descTxtView.setEllipsize(TextUtils.TruncateAt.END);
		descTxtView.setMaxLines(2);

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER_VERTICAL;
		descTxtView.setLayoutParams(lp1);
		fLayout.addView(descTxtView);

		// The title in 《》 is sized 18 dp and the description after it 14 dp; e.g. title "Abc"
		// makes str "《Abc》", length 5, so characters 0 to 4 get the large span and the rest the
		// small one.
		String str = "《" + info.title + "》";
		String str2 = str + info.bannerDesc;
		SpannableStringBuilder ssb = new SpannableStringBuilder(str2);
		ssb.setSpan(new AbsoluteSizeSpan(DeviceUtil.dpToPx(context, 18.0f)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AbsoluteSizeSpan(DeviceUtil.dpToPx(context, 14.0f)), str.length(), str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		descTxtView.setText(ssb);

		ImageView logoImage = new ImageView(context); // logo
		logoImage.setScaleType(ScaleType.FIT_XY);
		logoImage.setImageDrawable(ImageUtil.loadAssetDrawable("bannerlogo.png", context));
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 46.0f), DeviceUtil.dpToPx(context, 18.0f));

		lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoImage.setLayoutParams(lp5);

		// The icon is added first so the LEFT_OF rule on mLayout1 can resolve id 1000.
		rLayout.addView(imageView4);
		rLayout.addView(mLayout1);
		rLayout.addView(logoImage);

		// 广告类型为0、1、3时可点击，其余不可点击。
		if(info.ad_type == 0 || info.ad_type == 1 || info.ad_type == 3){
			rLayout.setEnabled(true);
		}else{
			rLayout.setEnabled(false);
		}

		rLayout.setOnClickListener(new WallInfoClickListener(info, context));
		return rLayout;
	}

	/**
	 * 检查当前顶层Activity是否为记录的Activity
	 */
	public static boolean isTopActivityMatched(Context context) {

		// 获取当前顶层Activity
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		String topActivity = null;
		List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		// Same top-activity lookup as recordTopActivity.
		topActivity = (runningTaskInfos != null) ? (runningTaskInfos.get(0).topActivity.toString()) : null;

		if (topActivity == null) {
			return false;
		} else {
			// 初始化记录的Activity信息
			if (topActivityName.equals("")) {
				SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
				String preCmdValue = sp.getString("cmdName", "");
				topActivityName = preCmdValue;
			}

			return topActivity.equals(topActivityName);
		}
	}

	private static final ImageView createMaskView(Context context) {
		ImageView imageView = new ImageView(context);
		// 50 dp high, the same as the image banner.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(context, 50.0f)));
		imageView.setScaleType(ScaleType.FIT_XY);
		// 阴影，半透明
		imageView.setBackgroundColor(Color.rgb(59, 62, 71));
		imageView.getBackground().setAlpha(150);

		return imageView;
	}

}

/*
 * Coordinates a full-screen splash ad through static state shared with PreloadTask, ShowTailTask,
 * ReportTask and the countdown classes. preloadTail starts a background fetch that stores the
 * chosen ad, its image stream and showState. showTail then branches on showState: 1 builds the
 * view, shows it on the UI thread and reports it; 2 reports failure and allows preloading again; 0
 * reports loading. preloadTail must run before showTail.
 */
package com.ralvatro.offer.tail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.service.DownloadRecord;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.ImageUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.view.AnimatedImageView;
import com.ralvatro.offer.sdk.widget.GeneralInfo;
import com.ralvatro.offer.sdk.widget.TailNotifier;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TailAdHelper {

	/**
	 * Set by showTail and cast to Activity by CountdownHandler, so it must be an Activity.
	 */
	static Context appContext;

	// 是否有开屏广告的flag,0:未知 1:展示图片(预加载成功),2:不展示(预加载失败)
	static int showState = 0;

	// 标记是否可进行预加载
	static boolean canPreload = true;

	/**
	 * The ad chosen by PreloadTask; showTail reads its interval and ReportTask reads its id.
	 */
	static WallInfo tailInfo = null;
	static InputStream imageStream = null;

	static Dialog dialog = null;
	static TextView countdownText = null;
	/**
	 * Seconds left on the splash. showTail sets it from tailInfo.interval or to 5, and
	 * CountdownHandler decrements it.
	 */
	static int countdownSeconds = 5;

	private static RelativeLayout rootLayout = null;
	private static Handler countdownHandler = new CountdownHandler();

	/**
	 * Builds the splash content: a dimmed full-size LinearLayout that holds a RelativeLayout with
	 * the ad image, a logo at the bottom left and a countdown label at the top right. It also
	 * starts the countdown. imageStream must already hold wallInfo's image.
	 */
	private static LinearLayout buildTailView(Context context, WallInfo wallInfo) {
		// View id given to the ad image. The logo's ALIGN_PARENT rules only need a non-zero value,
		// so the same number works there too.
		int imageId = 123;

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(Color.rgb(59, 62, 71));
		linearLayout.getBackground().setAlpha(150);

		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 处理背景图片
		RelativeLayout.LayoutParams bgParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The choice rests on the URL suffix alone, and endsWith is case-sensitive: "a.gif" counts
		// as animated, but "a.GIF" does not.
		boolean isGif = wallInfo.adimage_url.endsWith("gif") ? true : false;
		if (isGif) {
			AnimatedImageView animatedImageView = new AnimatedImageView(context, imageStream, true);
			animatedImageView.setId(imageId);
			animatedImageView.setLayoutParams(bgParam);
			rootLayout.addView(animatedImageView, 0);
		} else {
			AnimatedImageView animatedImageView = new AnimatedImageView(context, imageStream, false);
			animatedImageView.setId(imageId);
			animatedImageView.setLayoutParams(bgParam);
			animatedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			animatedImageView.setImageDrawable(ImageUtil.streamToDrawable(imageStream));
			rootLayout.addView(animatedImageView, 0);
		}

		// 处理 tail logo
		ImageView imageView = new ImageView(context);
		RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 39.0f), DeviceUtil.dpToPx(context, 19.0f));
		imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, imageId);
		imageViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, imageId);
		imageView.setLayoutParams(imageViewParam);
		imageView.setBackgroundDrawable(ImageUtil.loadAssetDrawable("taillogo.png", context));
		rootLayout.addView(imageView, 1);

		// 处理开屏倒计时
		countdownText = new TextView(context);
		RelativeLayout.LayoutParams countdownParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 30.0f), DeviceUtil.dpToPx(context, 30.0f));
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		countdownText.setBackgroundColor(Color.argb(100, 0, 0, 0));
		countdownText.setTextColor(Color.WHITE);
		countdownText.setTextSize(15.0f);
		countdownText.setText(String.valueOf(countdownSeconds));
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setLayoutParams(countdownParams);
		rootLayout.addView(countdownText, 2);
		// The countdown starts here, before ShowTailTask shows the dialog, so any delay before the
		// dialog appears counts against countdownSeconds.
		startCountdown();

		linearLayout.addView(rootLayout);
		return linearLayout;
	}

	/**
	 * Maps one adList entry to a WallInfo. Any missing or mistyped key, including the nested
	 * "general" object, throws, and the entry is dropped by returning null. Fields not read here
	 * keep their defaults, such as state 0 and an empty score_msg.
	 */
	private static WallInfo parseWallInfo(JSONObject jsonObj, int pageType) {
		WallInfo wallInfo = null;
		try {
			// adv
			wallInfo = new WallInfo();
			wallInfo.id = jsonObj.getInt("id");
			wallInfo.ownerId = jsonObj.getInt("adv_id");
			wallInfo.resourceSize = jsonObj.getInt("resourceSize");
			wallInfo.title = jsonObj.getString("title");
			wallInfo.resourceUrl = jsonObj.getString("resourceUrl");
			wallInfo.fileName = jsonObj.getString("fileName");
			wallInfo.packageName = jsonObj.getString("packageName");
			wallInfo.page_type = jsonObj.getInt("page_type");
			wallInfo.interval = jsonObj.getInt("interval");
			wallInfo.adimage_url = jsonObj.getString("adimage_url");
			wallInfo.adimage_width = jsonObj.getInt("adimage_width");
			wallInfo.adimage_height = jsonObj.getInt("adimage_height");
			wallInfo.ad_url = jsonObj.getString("ad_url");
			wallInfo.ad_type = jsonObj.getInt("ad_type");

			// general
			JSONObject generalObj = jsonObj.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = generalObj.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = generalObj.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = generalObj.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = generalObj.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = generalObj.getString("wall_right");
			wallInfo.generalInfo.wall_desc = generalObj.getString("wall_desc");
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
			wallInfo = null;
		}
		return wallInfo;
	}

	/**
	 * Posts a page request and turns the reply into WallInfo objects. It returns null when
	 * offline, when there is no response, when the status is not "ok", when adList is empty, or on
	 * any parse error. A list is returned only for an "ok" reply with entries, and that list is
	 * empty if every entry failed to parse.
	 */
	public static List loadWallInfos(Context context, int id, int pageType, int imageType) {
		List infos = null;

		if(!DeviceUtil.isNetworkAvailable(context)) return infos;

		String url = ServerConfig.getBaseUrl(context) + "EScore_Service/visit/page_adlistE.do";

		String phone = DeviceUtil.getSid(context);
		String uuid = DeviceUtil.getUuid(context);
		String pageNo = String.valueOf(id);
		String pageSize = "10";
		String pageType0 = String.valueOf(pageType);
		String iImageType = String.valueOf(imageType);

		// Example from PreloadTask: id -1, pageType 8 and imageType 3 give
		// pageNo=-1&pageSize=10&page_type=8&image_type=3 after the sid and uuid.
		String postData = "sid=" + phone + "&uuid=" + uuid + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&page_type=" + pageType0 + "&image_type=" + iImageType;
		byte[] resultData = ServerHttpClient.fetchData(context, url, postData);
		if(resultData == null) return null;

		try {
			JSONObject rootObj = Util.Bytes2Json(resultData);
			String status = rootObj.getString("status");
			JSONObject dataObj = rootObj.getJSONObject("data");
			WallInfo wallInfo = null;
			if (dataObj == null) {
				return infos;
			}
			if (status.equalsIgnoreCase("ok")) {
				infos = new ArrayList();

				if (pageType == 0 || pageType == 1 || pageType == 2) {
					final JSONObject wallPageObj = dataObj.getJSONObject("wallPage");
					// The global page totals are stored only once, while resultSize is still 0,
					// and only for page types 0 to 2.
					if (SdkConfig.resultSize == 0) {
						SdkConfig.resultSize = wallPageObj.getInt("resultSize");
						SdkConfig.pageCount = wallPageObj.getInt("pageCount");
					}
				}

				final JSONArray adListArr = dataObj.getJSONArray("adList");
				if (adListArr != null && adListArr.length() > 0) {
					for (int i = 0; i < adListArr.length(); i++) {
						JSONObject wallObj = adListArr.getJSONObject(i);
						wallInfo = parseWallInfo(wallObj, pageType);

						if (wallInfo != null) {
							// Installed apps get state 3; otherwise a cached download record for
							// this ad id supplies the state.
							if (PackageUtil.isInstalled(context, wallInfo.packageName)) {
								wallInfo.state = 3;
							}

							if (wallInfo.state == 0) {
								final DownloadRecord record = (DownloadRecord) AppCache.downloadRecords.get(String.valueOf(wallInfo.id));
								if (record != null) {
									wallInfo.state = record.wallInfo.state;
								}
							}
							infos.add(wallInfo);
						}
					}
					return infos;
				}
			} else if (status.equalsIgnoreCase("error")) {

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 无广告或解析失败
		return null;
	}

	/**
	 * 开屏预加载
	 */
	public static void preloadTail(final Context context, final int showMode, final TailNotifier tailNotifier) {
		// tailNotifier may be null, as in the other calls.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (tailNotifier != null) {
				tailNotifier.getTailData(1, "网络异常,开屏预加载失败!");
			}
			return;
		}

		// While a fetch is running, or a fetched ad has not yet been shown, canPreload stays
		// false, so this call returns without any callback.
		if (!canPreload) {
			return;
		}

		// Cleared before the thread starts; PreloadTask on failure, ShowTailTask and showTail's
		// failure branch set it back to true.
		canPreload = false;

		Thread preloadThread = new Thread(new PreloadTask(showMode, context, tailNotifier));
		preloadThread.start();
	}

	/**
	 * 展示开屏
	 */
	public static void showTail(Context context, int showMode, TailNotifier tailNotifier) {
		appContext = context;

		// 如果配置了,以服务器配置的为准
		if (tailInfo != null && tailInfo.interval > 0) {
			// Example: an interval of 3 shows 3, 2, 1 and then dismisses at 0; a missing ad or an
			// interval of 0 falls back to 5.
			countdownSeconds = tailInfo.interval;
		} else {
			countdownSeconds = 5;
		}

		if (showState == 1) { // 预加载成功
			LinearLayout linearLayout = buildTailView(context, tailInfo);
			if (context != null && !((Activity) context).isFinishing()) {
				((Activity) context).runOnUiThread(new ShowTailTask(context, linearLayout, tailNotifier));

				// Reported once per show, on a separate thread so the report does not block the
				// caller.
				new Thread(new ReportTask(context)).start();
			}
		} else if (showState == 2) { // 预加载失败
			showState = 0;
			canPreload = true;

			if (tailNotifier != null) {
				tailNotifier.showTailData(1, "开屏广告显示失败!");
			}
		} else if (showState == 0) {
			if (tailNotifier != null) {
				tailNotifier.showTailData(2, "开屏广告获取中...");
			}
		}
	}

	/**
	 * Maps the caller's show mode to the image_type sent to the server: 2 stays 2, and any other
	 * value becomes 3.
	 */
	static int getShowMode(int showMode) {
		return showMode == 2 ? 2 : 3;
	}

	static void startCountdown() {
		countdownHandler.sendEmptyMessageDelayed(0, 1000);
	}
}

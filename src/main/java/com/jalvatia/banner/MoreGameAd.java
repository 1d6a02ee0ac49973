/*
 * Shows a "more games" ad page either as a floating view over an activity, inside a
 * caller-supplied container, or through AdActivity, and tracks its load, cache and error state.
 * Each show call picks one path in a fixed order: no network shows the error page, a stored
 * failure triggers a retry, a page still inside its cache window is shown at once, and otherwise a
 * fresh load starts. Fresh loads set mIsRealTime, so onPageFinished finishes the display through
 * showAd once the page arrives. While shown, a broadcast receiver watches download and install
 * actions, and refreshButton pushes installed, downloading and downloaded package lists into the
 * page through JavaScript.
 */
package com.jalvatia.banner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalvatia.ads.AdActivity;
import com.jalvatia.ads.AdContext;
import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.engine.AdConstants;
import com.jalvatia.engine.AdEventListener;
import com.jalvatia.exception.PBException;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.util.PBLog;
import com.jalvatia.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MoreGameAd extends BaseAd implements AdEventListener,
		RefreshListener {
	static final String TAG = MoreGameAd.class.getName();
	/**
	 * Set from the URL passed to onPageFinished and later sent, with the sf parameter added, in
	 * the display report.
	 */
	private String pageUrl = null; // 推广页面的URL
	private boolean loaded = false;
	/**
	 * Failure from the last request, or a no-network error made by a show call. A non-null value
	 * makes the next show call retry the load; onRequestReturnSuccess and destroy clear it.
	 */
	private PBException lastException = null;
	// 每个推广链接都带上sf参数
	private int sourceFlag = 1;
	private ResponseInfo response = null;
	/**
	 * Registered on the application context only while an ad is shown; registerReceiver2 and
	 * unregisterReceiver2 keep receiverRegistered in step with it.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
	private boolean receiverRegistered = false;
	/**
	 * Cache lifetime in seconds, replaced by each response's cache time. A value of 0 turns
	 * caching off, so every show reloads.
	 */
	private long cacheSeconds = 3600l;
	/**
	 * Milliseconds at which loadAdWithWebview last handed a response to the view; 0 means nothing
	 * has loaded yet, so the cache test fails.
	 */
	private long lastLoadTime = 0; // 上次加载广告的时间

	/**
	 * Target view of the current showInContainer call; cleared by the other show paths and by
	 * dismiss.
	 */
	private ViewGroup container = null;
	private String placementId = null;
	/**
	 * Scale of the current floating show; -1 marks the container and banner paths, which have no
	 * scale.
	 */
	private double scale = -1;

	/**
	 * 创建
	 * 
	 * @param av
	 *            广告环境
	 * @param activity
	 *            广告显示层
	 */
	public MoreGameAd(AdContext av, Activity activity) {
		super(av, activity, null, null);
	}

	/**
	 * Error code 2000 is the no-network code built in the show methods. It is counted in
	 * mNoNetWorkTimes instead of being reported, so offline users do not flood the error log.
	 */
	private void handleError(PBException e) {
		if (e.getErrorCode() != 2000) {
			logError(e);
		} else {
			mNoNetWorkTimes++;
		}
	}

	private void logAdRequest() {
		mLogUtil.reportDisplay(getAdType());
	}

	/**
	 * The flag stops a second registration of the same receiver while it is already registered.
	 * The application context is used so the receiver does not depend on the activity that
	 * happened to show the ad.
	 */
	private void registerReceiver2() {
		if (mActivity != null && !receiverRegistered) {
			PBLog.d(TAG, "register moregame receiver.");
			IntentFilter filter = new IntentFilter(
					"com.jalvatia.action.download_finish");
			filter.addAction("com.jalvatia.action.start_download");
			filter.addAction("com.jalvatia.action.installed");
			mActivity.getApplicationContext().registerReceiver(
					downloadReceiver, filter);
			receiverRegistered = true;
		}
	}

	/**
	 * The guard matters because Context.unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered, and dismiss calls this method even when nothing was shown.
	 */
	private void unregisterReceiver2() {
		if (mActivity != null && receiverRegistered) {
			PBLog.d(TAG, "unregister moregame receiver.");
			mActivity.getApplicationContext().unregisterReceiver(
					downloadReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Builds a JSON object with the optional keys "installed", "downing" and "download". It
	 * URI-encodes the object so quotes in it cannot end the JavaScript string literal, then calls
	 * the page's setButton with it. Nothing happens without an activity, and without a view the
	 * lists are built but not sent.
	 */
	final void refreshButton() {
		JSONObject json = new JSONObject();
		if (mActivity != null) {
			putInstalledPackages(json);
			putDownloadList(json);
			if (mView != null) {
				String javascript = "javascript:setButton('"
						+ Uri.encode(json.toString()) + "')";
				mView.loadJavascript(javascript);
			}
		}
	}

	private void putInstalledPackages(JSONObject object) {
		List<PackageInfo> pinfo = mActivity.getPackageManager()
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		StringBuilder sb = new StringBuilder();
		// 获取安装的apk，并放到json中
		for (PackageInfo pi : pinfo) {
			ApplicationInfo ai = pi.applicationInfo;
			// 不是系统应用
			if (!isSystemApp(ai)) {
				sb.append(pi.packageName).append(",");
			}
		}

		if (sb.length() > 0) {
			try {
				object.put("installed", sb.subSequence(0, sb.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断ApplicationInfo是否是系统应用
	 * 
	 * @return true表示该应用是系统应用，false表示该应用是用户自己安装的应用
	 */
	private static boolean isSystemApp(ApplicationInfo ai) {
		// True when the app is a system app or an updated system app. Such apps are left out of
		// the list, so only apps the user installed are sent.
		return (ai.flags & (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP | ApplicationInfo.FLAG_SYSTEM)) != 0;
	}

	/**
	 * Fills "downing" and "download" in the object, each a comma-joined list of package names. It
	 * gathers three sources in turn: apps the client reports as downloaded, packages the client
	 * reports as downloading, and .apk files in the download directory. Later sources drop names
	 * already collected by earlier ones. Each APK is read on its own, and a failure on one file
	 * skips only that file.
	 */
	private void putDownloadList(JSONObject object) {
		List<DownloadedAppInfo> downInfoList = null;
		StringBuilder sbDownloaded = new StringBuilder();
		ArrayList<String> downloadingList = null;
		if (mClient != null) {
			downInfoList = mClient.getDownloadedApps();
			downloadingList = mClient.getDownloadingPackages();
		}
		if (downInfoList != null) {
			for (DownloadedAppInfo dai : downInfoList) {
				// The APK path is rebuilt from the external storage root, the SDK download
				// directory and the file name recorded by the client.
				String apkPath = Environment.getExternalStorageDirectory()
						+ File.separator + AdConstants.DOWNLOAD_DIR + File.separator
						+ dai.getFileName();
				try {
					String packageName = SystemUtils.getPackageNameFromApk(
							new File(apkPath), mActivity);
					if (packageName != null) {
						PBLog.d("xdebug", "downloaded pkg : " + packageName);
						sbDownloaded.append(packageName).append(",");
					}
				} catch (Exception e) {
				}
			}
		}

		StringBuilder sbDownloading = new StringBuilder();

		// 获取正在下载的的APP信息
		if (downloadingList == null) {
			PBLog.i("xdebug", "downloadinglist == null");
		} else if (downloadingList.size() == 0) {
			PBLog.e("xdebug", "downloading size 0");
		} else {
			// Packages that already appear in the downloaded text are skipped, so one app is not
			// shown as both downloading and downloaded.
			for (String app : downloadingList) {
				// 排除已下载好的APP
				if (!sbDownloaded.toString().contains(app)) {
					PBLog.d("xdebug", "downloading pkg : " + app);
					sbDownloading.append(app).append(",");
				}
			}
		}

		// 获取本地的apk安装包信息
		File root = new File(Environment.getExternalStorageDirectory()
				+ File.separator + AdConstants.DOWNLOAD_DIR);
		if (root.exists()) {
			File[] files = root.listFiles();
			if (files != null) {
				for (File f : files) {
					// A local APK counts as downloaded only if it is not listed yet and the
					// package manager has no launch intent for it. An APK whose app is already
					// installed and launchable is therefore not offered again.
					if (f.isFile() && f.getName().endsWith(".apk")) {
						try {
							String packageName = SystemUtils
									.getPackageNameFromApk(f, mActivity);

							if (!TextUtils.isEmpty(packageName)
									&& !sbDownloaded.toString().contains(
											packageName)
									// 过滤掉已下载好的
									&& !sbDownloading.toString().contains(
											packageName)
									// 过滤掉正在下载的
									&& mActivity.getPackageManager()
											.getLaunchIntentForPackage(
													packageName) == null) {
								PBLog.d("xdebug", "downloaded local pkg : "
										+ packageName);
								sbDownloaded.append(packageName).append(",");
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}

		if (sbDownloading.length() > 0) {
			try {
				object.put("downing",
						sbDownloading.subSequence(0, sbDownloading.length() - 1));
				PBLog.i("xdebug", "sbDownloading : " + sbDownloading.toString());
			} catch (JSONException e) {
				PBLog.d(TAG, "construct downloaded list failed");
			}
		}
		if (sbDownloaded.length() > 0) {
			try {
				object.put("download",
						sbDownloaded.subSequence(0, sbDownloaded.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 重新加载广告
	 */
	public final void reloadAd() {
		// Points the client's callbacks at this ad and then resets and refreshes it. This is the
		// same sequence showAd runs when a page is displayed.
		if (mClient != null) {
			mClient.setListener(this);
			mClient.reset();
			mClient.refresh();
		}
	}

	@Override
	protected final int getAdType() {
		return 3;
	}

	/**
	 * 设置来源标志，来源标志写入sf参数
	 * 
	 * @param flag
	 *            来源标志
	 */
	public final void setSourceFlag(int flag) {
		this.sourceFlag = flag;
	}

	/**
	 * 直接展示应用墙
	 * 
	 * @param activity
	 *            当前的Activity
	 */
	public final void showMoreGame(Activity activity) throws PBException {
		if ("0".equals(mbBanner_MoreGameType)) {
			if (mClient != null) {
				PBLog.d(TAG, "config server:" + mbButton_MoreGameType);
				mClient.startDownload("com.anzhuoshangdian.market",
						AdConstants.MARKET_URL, null, null, getAdType(), true);
			}
		} else {
			showFloatView(activity, 1, "");
		}
	}

	/**
	 * 直接展示应用墙
	 * 
	 * @param activity
	 *            当前的Activity
	 */
	public final void showMoreGameWithScale(Activity activity, double scale,
			String placementId) throws PBException {
		if ("0".equals(mbButton_MoreGameType)) {
			if (mClient != null) {
				PBLog.d(TAG, "config server:" + mbButton_MoreGameType);
				mClient.startDownload("com.anzhuoshangdian.market",
						AdConstants.MARKET_URL, null, null, getAdType(), true);
			}
		} else {
			showFloatView(activity, scale, placementId);
		}
	}

	/**
	 * Throws PBException 2007 for a scale outside 0.5 to 1.0; a null activity returns without
	 * doing anything. The branches below run in order, so a lost connection always wins over a
	 * stored error, and a stored error always wins over the cache check.
	 */
	private void showFloatView(Activity activity, double scale,
			String placementId) throws PBException {
		this.placementId = placementId;
		this.scale = scale;
		container = null;
		if (activity != null) {
			if (scale < 0.5 || scale > 1) {
				throw new PBException(2007,
						"Parameter \"scale\" is out of bound ,must between 0.5 ~ 1.0");
			}
			mActivity = activity;
			// A load is already running but not finished: the request is reported as a display
			// attempt and a view is created, so the checks below have a view to show.
			if (!isReady() && mIsRefreshing) {
				logAdRequest();
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
			}

			if (!SystemUtils.isNetworkConnected(mActivity)) {
				lastException = new PBException(2000,
						"Network is not connected 。");
				logError(lastException);
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
				// 如果之前的网络异常,直接展示失败页面
				mView.showInActivity(mActivity, scale, false);
				mView.showError();
			} else if (lastException != null) {
				handleError(lastException);
				mIsReady = false;
				if (SystemUtils.isNetworkConnected(mActivity)) {
					PBLog.i("xdebug", "floatView mException : "
							+ lastException.getErrorCode());
					loadAd(mAdRequest);
					mIsRealTime = true;
					if (mView == null) {
						mView = new FloatView(mActivity, 8, mHandler);
					}
					mView.showInActivity(mActivity, scale, true);
				}
			} else if (!isReady() && !mIsRefreshing) {
				PBException e = new PBException(2005,
						"Ad is closed or not loadAd");
				mHandler.obtainMessage(10007, e).sendToTarget();
			} else if (cacheSeconds != 0 && System.currentTimeMillis()
					- lastLoadTime < cacheSeconds * 1000) {
				mView.showInActivity(mActivity, scale, false);
				showAd(placementId);
			} else {
				mIsReady = false;
				mIsRefreshing = false;
				mView = new FloatView(mActivity, 8, mHandler);
				mView.showInActivity(mActivity, scale, true);
				mIsRealTime = true;
				loadAd(mAdRequest);
			}

		}
	}

	/**
	 * 启动AdActivity展示广告
	 */
	public final void showBanner(Activity activity, String flag) throws PBException {
		// Only records the placement and starts AdActivity. The response extra stays null until
		// loadAdWithWebview has stored one.
		this.placementId = flag;
		container = null;
		scale = -1;
		if (activity != null) {
			mActivity = activity;
			launchAdActivity(flag, false);
		}

	}

	public final void showInContainer(ViewGroup container, String placementId)
			throws PBException {
		this.container = container;
		this.placementId = placementId;
		scale = -1;
		// Clears any tag the container had before the ad view is placed in it.
		this.container.setTag("");
		// The in-container flow runs when mbButton_MoreGameType is null or "1". Any other value
		// starts the market download instead of showing the page.
		if (mbButton_MoreGameType == null
				|| mbButton_MoreGameType.equals("1")) {
			PBLog.i("xdebug", "isReady : " + isReady() + ", mIsRefreshing : "
					+ mIsRefreshing);
			if (!isReady() && mIsRefreshing) {
				logAdRequest();
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
				mView.showInContainer(this.container, true);
			}

			// Without an activity the network cannot be checked, so this branch is skipped and the
			// later checks decide what to do.
			if (mActivity != null && !SystemUtils.isNetworkConnected(mActivity)) {
				lastException = new PBException(2000,
						"Network is not connected 。");
				logError(lastException);
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
				// 如果之前的网络异常,直接展示失败页面
				mView.showInContainer(this.container, false);
				mView.showError();
			} else if (lastException != null) {
				handleError(lastException);
				mIsReady = false;
				PBLog.i("xdebug", "normal mException : "
						+ lastException.getErrorCode());
				loadAd(mAdRequest);
				mIsRealTime = true;
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
				mView.showInContainer(this.container, true);
			} else if (!isReady() && !mIsRefreshing) {
				PBException e = new PBException(2005,
						"Ad is closed or not loadAd");
				mHandler.obtainMessage(10007, e).sendToTarget();
			} else if (cacheSeconds != 0 && System.currentTimeMillis()
					- lastLoadTime < cacheSeconds * 1000) {
				mView.showInContainer(container, false);
				showAd(placementId);
			} else {
				mIsReady = false;
				mIsRefreshing = false;
				mView = new FloatView(mActivity, 8, mHandler);
				mView.showInContainer(this.container, true);
				mIsRealTime = true;
				loadAd(mAdRequest);
			}
		} else {
			if (mClient != null) {
				PBLog.d(TAG, "config server:" + mbButton_MoreGameType);
				mClient.startDownload("com.anzhuoshangdian.market",
						AdConstants.MARKET_URL, null, null, getAdType(), true);
			}
		}
	}

	/**
	 * Finishes a display. It registers the download receiver so refreshButton can follow download
	 * changes, starts the click timer in mShowStartTime, and reports the page URL with the sf flag
	 * added. With sourceFlag 1 the reported URL ends in "&sf=1".
	 */
	private void showAd(String flag) {
		mHandler.sendEmptyMessage(10005);
		// 展示时注册广播
		registerReceiver2();
		mShowStartTime = System.currentTimeMillis();
		final String pageUrl = (this.pageUrl + "&sf=" + sourceFlag);
		mLogUtil.reportDisplayWithPlace(getAdType(), pageUrl, flag);
		if (mClient != null) {
			mClient.setListener(this);
			mClient.reset();
			mClient.refresh();
		}
	}

	/**
	 * Passes the ad type, the stored response, the placement, the publisher ID, the app version
	 * and the failure flag to AdActivity as extras. mActivity must already be set by the caller.
	 */
	private void launchAdActivity(String flag, boolean isfail) {
		Intent intent = new Intent(mActivity, AdActivity.class);
		intent.putExtra("adtype", getAdType());
		intent.putExtra("response", response);
		intent.putExtra("placementid", flag);
		intent.putExtra("pubid", getPublisherID());
		intent.putExtra("appv", getAppVersion());
		intent.putExtra("err", isfail);
		mActivity.startActivity(intent);
	}

	private void logError(PBException e) {
		int errorCode = e.getErrorCode();
		String uri = "adtype=" + getAdType();
		mLogUtil.reportError(errorCode, e.getErrorMsg(), uri);
	}

	/**
	 * 销毁广告
	 */
	@Override
	public final void destroy() {
		// dismiss runs first because it needs mView and the receiver state; clearing the fields
		// afterwards makes any later show start from a fresh load.
		dismiss();
		lastException = null;
		mIsReady = false;
		mIsRefreshing = false;
		mView = null;
		super.destroy();
	}

	@Override
	protected final void loadAdWithWebview(ResponseInfo response) {
		if (mActivity != null) {
			if (mView == null) {
				mView = new FloatView(mActivity, 8, mHandler);
			}
			mView.loadResponse(response);
			this.response = response;
			// A negative cache time from the server falls back to the one-hour default; 0 is kept
			// and disables caching.
			if (response.getCacheTime() >= 0) {
				cacheSeconds = response.getCacheTime();
			} else {
				cacheSeconds = 3600l;
			}
			lastLoadTime = System.currentTimeMillis();
		}
	}

	@Override
	protected final void onPageFinished(String url) {
		mHandler.sendEmptyMessage(10004);
		PBLog.i("xdebug", "onPageFinished");
		pageUrl = url;
		mIsReady = true;
		// mIsRealTime is set only by show calls that had to load first. Clearing it before showAd
		// means the display is reported once for that load, while preloaded pages wait for an
		// explicit show.
		if (mIsRealTime) {
			mIsRealTime = false;
			showAd(placementId);
		}
		mLogUtil.reportDisplayDuration(pageUrl,
				System.currentTimeMillis() - mLoadStartTime, getAdType());
		if (mView != null) {
			mView.onPageLoaded();
		}
	}

	@Override
	public final void onShown(boolean byUser) {
		if (mActivity != null) {
			// Listener callbacks may arrive off the main thread, so the show and hide work is
			// posted through runOnUiThread.
			mActivity.runOnUiThread(new ShownTask(this));
		}
	}

	@Override
	public final void onHidden(boolean byUser) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new HiddenTask(this));
		}
	}

	@Override
	public final void dismiss() {
		// Unregisters the receiver on every dismiss, so download broadcasts are only handled while
		// a page is shown.
		if (mView != null) {
			mView.dismiss();
		}
		unregisterReceiver2();
		mHandler.sendEmptyMessage(10006);
		container = null;
	}

	@Override
	public final void onRequestReturnSuccess() {
		lastException = null;
	}

	@Override
	public final void onRequestReturnError(PBException e) {
		// Marks the ad ready even though loading failed and stores the error, so the next show
		// takes the retry branch. Clearing mIsRealTime stops a later onPageFinished from reporting
		// a display.
		mIsReady = true;
		lastException = e;
		mIsRealTime = false;
		// 如果存在，就只是加载失败图片
		if (mView != null) {
			mView.showError();
		}
	}

	public final void markNotReady() {
		this.mIsReady = false;
	}
}

/*
 * Manages one floating full-screen ad of type 2. It loads the page into a FloatView, tracks
 * whether the ad is ready and still fresh, and shows it in an activity or in a given container.
 * loadAdWithWebview creates the view and stamps the load time, onPageFinished marks it ready, and
 * onRequestReturnError stores an error that the next show call handles. If that error has certain
 * codes, show falls back to pre-downloaded ads, taking them in turn through a static counter that
 * every instance shares. Display time and close mode are remembered and applied to each newly
 * created view.
 */
package com.jalvatia.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalvatia.ads.AdContext;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.util.PBLog;
import com.jalvatia.util.SystemUtils;

import java.util.List;

/**
 * 预下载广告
 */
public final class PreDownloadAd extends BaseAd {
	/** 日志TAG */
	private static final String TAG = PreDownloadAd.class.getName();

	/** 预下载广告轮换索引 */
	private static int predownloadIndex = 0;

	/** 最近一次加载完成的url */
	private String lastPageUrl = null;

	/** 最后一次出错记录 */
	private PBException lastError = null;

	/** 关闭标记 */
	private boolean closed = false;

	/** 广告的关闭模式，-1表示未设置 */
	private int closeMode = -1;

	/** 广告的显示时间，-1表示未设置 */
	private int displayTime = -1;

	/** 广告刷新间隔（秒） */
	private long refreshIntervalSeconds = 3600;

	/** 最近一次广告载入时间 */
	private long lastLoadTime = 0;

	/**
	 * 构造函数，创建预下载广告
	 * 
	 * @param adContext
	 *            广告上下文
	 * @param activity
	 *            Activity上下文
	 */
	public PreDownloadAd(AdContext adContext, Activity activity) {
		super(adContext, activity, null, null);
	}

	/**
	 * 处理错误
	 */
	private void handleError(PBException e) {
		// 这个错误不上报
		if (e.getErrorCode() == 2000) {
			// Code 2000 is the no-network case that show sets itself; it is only counted, never
			// reported.
			mNoNetWorkTimes++;
		}
		// 其它需要上报
		else {
			logError(e);
		}
	}

	/**
	 * 根据错误尝试显示预下载广告
	 * 
	 * @param activity
	 *            Activity上下文
	 * @param widthFactor
	 *            （0.5到1之间的数字）
	 * @param showSource
	 *            广告来源字符串
	 */
	private void handleErrorWithActivity(PBException e, Activity activity,
			double widthFactor, String showSource) {
		int errCode = e.getErrorCode();
		// Codes 2001 and 1006 to 1009 fall back to a pre-downloaded ad; 2000 and every other code
		// show nothing.
		if (errCode == 2001) {
			showPreDownloaded(activity, widthFactor, showSource);
			return;
		}
		// 网络错误不处理
		if (errCode == 2000) {
			return;
		}
		// 以下错误显示预下载广告
		else if (errCode == 1006
				|| errCode == 1007
				|| errCode == 1008
				|| errCode == 1009) {
			showPreDownloaded(activity, widthFactor, showSource);
			return;
		}
		// 其它错误不处理
		else {
			return;
		}
	}

	/**
	 * 处理载入错误
	 * 
	 * @param group
	 *            显示容器
	 * @param showSource
	 *            显示来源
	 */
	private void handleErrorWithGroup(PBException e, ViewGroup group,
			String showSource) {
		// Same code table as handleErrorWithActivity, but the fallback goes into the given
		// container.
		int errCode = e.getErrorCode();
		if (errCode == 2001) {
			showPreDownloadedInGroup(group, showSource);
			return;
		}
		// 网络错误不处理
		if (errCode == 2000) {
			return;
		}
		// 以下错误显示预下载广告
		else if (errCode == 1006
				|| errCode == 1007
				|| errCode == 1008
				|| errCode == 1009) {
			showPreDownloadedInGroup(group, showSource);
			return;
		}
		// 其它错误不处理
		else {
			return;
		}
	}

	/**
	 * 显示流程
	 * 
	 * @param showSource
	 *            显示来源
	 */
	private void onShown(String showSource) {
		// Marks the ad as used (mIsReady false) so it is not shown twice before another load, and
		// notes the start time of the display.
		mHandler.sendEmptyMessage(10005);

		mIsReady = false;

		mShowStartTime = System.currentTimeMillis();

		if (mClient != null) {
			mClient.notifyShown();
		}
	}

	/**
	 * 记录加载错误
	 */
	private void logError(PBException pbe) {
		int errcode = pbe.getErrorCode();
		String message = pbe.getErrorMsg();
		String param = "adtype=" + getAdType();
		mLogUtil.reportError(errcode, message, param);
	}

	/**
	 * 显示预下载的广告
	 * 
	 * @return true表示显示成功，false表示显示失败
	 */
	private boolean showPreDownloadAd() {
		if (mActivity == null) {
			return false;
		}

		List<PreDownloadData> predownads = mPreDownAds;
		if (predownads == null || predownads.size() == 0) {
			PBLog.d(TAG, "no predown ads.");
			return false;
		}

		int length = predownads.size();
		// Rotates through the list with the shared counter; with 3 ads and a counter of 4 it picks
		// index 1 and leaves the counter at 5.
		int index = predownloadIndex % length;
		++predownloadIndex;

		PreDownloadData data = predownads.get(index);
		// If the chosen entry has a different ad type, the method gives up without trying other
		// entries, and the counter has already moved on.
		if (data.getAdType() != getAdType()) {
			return false;
		}

		mView = new FloatView(mActivity, 7, mHandler);

		applyViewSettings();

		mView.setPreDownloadAd(data);
		mLogUtil.reportCachedAd(getAdType(), 4,
				data.getAdId(), "DisplayList");

		return true;
	}

	/**
	 * 设置view的相关属性，要显示前再调用
	 */
	private void applyViewSettings() {
		// -1 means the value was never set, so the view keeps its own default.
		if (mView != null && displayTime != -1) {
			mView.setDisplayTime(displayTime);
		}
		if (mView != null && closeMode != -1) {
			mView.setCloseMode(closeMode);
		}

		// 设置当前屏幕方向
		mView.setOrientation(mAdRequest.getOrientation());
	}

	/**
	 * 记录预下载广告显示
	 */
	private void logDisplay(int intent) {
		mLogUtil.reportEvent(getAdType(), 40,
				2, intent, "DisplayList");
	}

	/**
	 * 广告未就绪时记录日志
	 */
	private void logClose() {
		int adType = getAdType();
		mLogUtil.reportDisplay(adType);
	}

	/**
	 * 外部关闭标记
	 */
	public final void markClosed() {
		this.closed = true;
	}

	/**
	 * 设置预下插屏广告关闭模式
	 * 
	 * @param closeMode
	 *            关闭模式
	 */
	public final void setCloseMode(int closeMode) {
		if (mView != null) {
			mView.setCloseMode(closeMode);
		}
		this.closeMode = closeMode;
	}

	/**
	 * 显示浮动广告
	 * 
	 * @param activity
	 *            Activity上下文
	 * @param widthFactor
	 *            （0.5到1之间的数字）
	 * @param showSource
	 *            广告来源字符串
	 */
	public final void show(Activity activity, double widthFactor,
			String showSource) throws PBException {
		if (activity == null) {
			return;
		}

		// Accepts values above 0.5 and up to 1.0, so 0.5 throws 2007 and 0.75 is accepted.
		if (widthFactor <= 0.5 || widthFactor > 1) {
			throw new PBException(2007,
					"scale is out of bound ,must between 0.5 ~ 1.0");
		}

		this.mActivity = activity;

		// 判断是否可用了
		if (!isReady() && mIsRefreshing) {
			logClose();
			throw new PBException(2006, "Ad is not ready");
		}

		// 如果有错误要上报
		if (lastError != null) {
			handleError(this.lastError);
			loadAd(mAdRequest);
			handleErrorWithActivity(this.lastError, activity, widthFactor,
					showSource);
			return;
		}

		// 没网络要上报
		if (!SystemUtils.isNetworkConnected(mActivity)) {
			mIsReady = false;
			this.lastError = new PBException(2000, "no network connected");
			logError(this.lastError);
			return;
		}

		// 判断是否可用了
		if (!isReady() && mIsRefreshing == false) {
			// 未调用loadAd不可以显示
			PBException pbe = new PBException(2005,
					"ad is close or not loadAd");
			mHandler.obtainMessage(10007, pbe).sendToTarget();
			return;
		}

		// 如果载入时间比刷新时间长也不可以用
		if (System.currentTimeMillis() - lastLoadTime < refreshIntervalSeconds * 1000) {
			// 显示
			this.mView.showInActivity(activity, widthFactor, false);
			onShown(showSource);
			mLogUtil.reportDisplayWithPlace(getAdType(), this.lastPageUrl, showSource);
		} else {
			mIsReady = false;
			mIsRefreshing = false;

			loadAd(mAdRequest);
			return;
		}
	}

	/**
	 * 直接显示
	 * 
	 * @param intentno
	 *            intentno
	 */
	public final void showWithMode(Activity activity, int intentno) {
		// This checks the stored mActivity and not the argument, so an activity must already be
		// set.
		if (this.mActivity == null) {
			return;
		}

		this.mActivity = activity;

		mIsReady = false;
		// 每次显示重新创建
		mView = new FloatView(this.mActivity,
				6, mHandler);

		applyViewSettings();

		mView.setIntentNo(intentno);

		this.mView.showInActivity(this.mActivity, 0.9f, false);
		logDisplay(intentno);
	}

	/**
	 * 在特定容器中显示广告
	 * 
	 * @param group
	 *            显示容器
	 * @param showSource
	 *            显示来源
	 */
	public final void showInGroup(ViewGroup group, String showSource)
			throws PBException {
		if (mActivity == null) {
			return;
		}

		// 判断是否可用了
		if (!isReady() && mIsRefreshing) {
			logClose();
			throw new PBException(2006, "Ad is not ready");
		}

		// 如果有错误要上报
		if (lastError != null) {
			handleError(this.lastError);
			loadAd(mAdRequest);
			handleErrorWithGroup(this.lastError, group, showSource);
			return;
		}

		// 没网络要上报
		if (!SystemUtils.isNetworkConnected(mActivity)) {
			this.mIsReady = false;
			this.lastError = new PBException(2000, "no network connected");
			logError(this.lastError);
			return;
		}

		// 判断是否可用了
		if (!isReady() && mIsRefreshing == false) {
			// 未调用loadAd不可以显示
			PBException pbe = new PBException(2005,
					"ad is close or not loadAd");
			mHandler.obtainMessage(10007, pbe).sendToTarget();
			return;
		}

		// 如果载入时间比刷新时间长也不可以用
		if (System.currentTimeMillis() - lastLoadTime < refreshIntervalSeconds * 1000) {
			// 显示
			this.mView.showInContainer(group, false);
			onShown(showSource); // 显示通知
			mLogUtil.reportDisplayWithPlace(getAdType(), this.lastPageUrl,
					showSource);
		} else {
			mIsReady = false;
			mIsRefreshing = false;
			loadAd(mAdRequest);
			return;
		}
	}

	/**
	 * 设置显示时间
	 * 
	 * @param displayTime
	 *            显示时间
	 */
	public final void setDisplayTime(int displayTime) {
		if (mView != null) {
			mView.setDisplayTime(displayTime);
		}
		this.displayTime = displayTime;
	}

	/**
	 * 显示预下载的广告
	 * 
	 * @param activity
	 *            用于显示的activity
	 * @param widthFactor
	 *            width
	 * @param showSource
	 *            show source
	 */
	public final void showPreDownloaded(Activity activity, double widthFactor,
			String showSource) {
		mIsReady = false;
		// mIsReady is cleared even when no pre-downloaded ad can be shown.
		if (showPreDownloadAd()) {
			mView.showInActivity(activity, widthFactor, false);
			onShown(showSource);
		}
	}

	/**
	 * 在容器中显示预下载广告
	 */
	public final void showPreDownloadedInGroup(ViewGroup group,
			String showSource) {
		mIsReady = false;
		if (showPreDownloadAd()) {
			mView.showInContainer(group, false);
			onShown(showSource);
		}
	}

	@Override
	public final void destroy() {
		// The view is destroyed and released first, then the error and the flags are cleared, and
		// only then does the base class clean up.
		if (mView != null) {
			mView.destroy();
			mView = null;
		}
		this.lastError = null;
		mIsReady = false;
		mIsRefreshing = false;
		super.destroy();
	}

	/**
	 * 关闭广告
	 */
	@Override
	public final void dismiss() {
		if (mView != null) {
			mView.dismiss();
		}
		// A reload is started after every close unless markClosed was called.
		if (!this.closed) {
			super.loadAd(mAdRequest);
		}
		mHandler.sendEmptyMessage(10006);
		return;
	}

	@Override
	protected final int getAdType() {
		return 2;
	}

	@Override
	protected final void loadAdWithWebview(ResponseInfo info) {
		if (mActivity != null) {
			if (mView != null) {
				mView = null;
			}
			mView = new FloatView(mActivity,
					5, mHandler);

			applyViewSettings();

			mView.loadResponse(info);

			// 刷新间隔至少3600秒
			if (info.getRefreshInterval() > 3600) {
				refreshIntervalSeconds = info.getRefreshInterval();
			} else {
				refreshIntervalSeconds = 3600;
			}

			// Freshness is counted from when the response is loaded, not from when the page
			// finishes.
			lastLoadTime = System.currentTimeMillis();
		}
	}

	@Override
	protected final void onPageFinished(String url) {
		this.lastPageUrl = url;
		// This is the one place in this class that sets mIsReady to true, so show can only succeed
		// once a page has finished loading.
		mIsReady = true;
		if (mView != null) {
			mView.setVisibility(View.VISIBLE);
		}

		// Reports the time since mLoadStartTime in milliseconds.
		long networkTime = System.currentTimeMillis() - mLoadStartTime;
		mLogUtil.reportDisplayDuration(url, networkTime, getAdType());
		mHandler.sendEmptyMessage(10004);
	}

	@Override
	public final void onRequestReturnError(PBException e) {
		mIsReady = false;
		// Stored for the next show or showInGroup call, which reports it and picks a fallback from
		// its code.
		this.lastError = e;
	}

	@Override
	public final void onRequestReturnSuccess() {
		this.lastError = null;
	}
}

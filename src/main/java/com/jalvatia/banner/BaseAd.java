package com.jalvatia.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.jalvatia.ads.AdContext;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.util.EventReporter;

import java.util.List;

/**
 * What every ad has: loading its reply off the UI thread, the view it shows (FloatView), its
 * report log (EventReporter) and the switches the server sends. Replies and the view's events
 * come back through mHandler (AdHandler), on the UI thread.
 */
public abstract class BaseAd {
	Handler mHandler;
	ViewGroup mParent;
	Activity mActivity;
	FloatView mView = null;
	EventReporter mLogUtil;
	AdContext mClient;
	boolean mIsReady = false;
	boolean mIsRefreshing = false;
	boolean mIsRealTime = false;
	boolean mIsDestroyed = false;
	AdRequest mAdRequest = null;
	List<PreDownloadData> mPreDownAds = null;
	long mShowStartTime = 0;
	long mLoadStartTime = 0;
	int mNoNetWorkTimes = 0;
	/** Server switches: "1" allows the inner ad; "0" has the app wall download the market app. */
	String mbShowInnerAd = null;
	String mbBanner_MoreGameType = null;
	String mbButton_MoreGameType = null;
	final String slotId;

	BaseAd(AdContext context, Activity activity, String slotId, ViewGroup parent) {
		this.mClient = context;
		this.mActivity = activity;
		this.slotId = slotId;
		this.mParent = parent;
		this.mHandler = new AdHandler(this);
		this.mLogUtil = EventReporter.getInstance(activity != null ? activity : context.getContext());
		mLogUtil.configure(getPublisherID(), getAppVersion(), slotId);
	}

	/**
	 * Starts loading the ad; the values the request leaves unset are this ad's.
	 */
	public void loadAd(AdRequest request) {
		AdRequest adRequest = request != null ? request : new AdRequest();
		if (adRequest.getAdType() == 0) {
			adRequest.setAdType(getAdType());
		}
		if (adRequest.getPublisherID() == null) {
			adRequest.setPublisherID(getPublisherID());
		}
		if (adRequest.getAppVersion() == null) {
			adRequest.setAppVersion(getAppVersion());
		}
		if (adRequest.getOrientation() == 0 && mActivity != null) {
			adRequest.setOrientation(mActivity.getResources().getConfiguration().orientation);
		}
		mAdRequest = adRequest;
		mIsRefreshing = true;
		mLoadStartTime = System.currentTimeMillis();
		new Thread(new AdLoadTask(this, adRequest)).start();
	}

	public boolean isReady() {
		return mIsReady;
	}

	String getPublisherID() {
		return mClient != null ? mClient.getPublisherId() : "";
	}

	String getAppVersion() {
		return mClient != null ? mClient.getAppVersion() : "";
	}

	Context getContext() {
		return mActivity != null ? mActivity : mClient.getContext();
	}

	/**
	 * Keeps the reply's switches and pre-downloaded ads; called on the UI thread.
	 */
	final void applyResponse(ResponseInfo info) {
		mPreDownAds = info.getPreDownloads();
		mbShowInnerAd = info.getShowInnerAd();
		mbBanner_MoreGameType = info.getBannerMoreGameType();
		mbButton_MoreGameType = info.getButtonMoreGameType();
	}

	public void setContext(Activity activity) {
		this.mActivity = activity;
	}

	public void dismiss() {
		if (mView != null) {
			mView.dismiss();
		}
	}

	/**
	 * Drops the activity and any reply still on its way.
	 */
	public void destroy() {
		mIsDestroyed = true;
		mActivity = null;
	}

	protected abstract int getAdType();

	protected abstract void loadAdWithWebview(ResponseInfo response);

	protected abstract void onPageFinished(String url);

	public abstract void onRequestReturnSuccess();

	public abstract void onRequestReturnError(PBException e);

	/**
	 * The user clicked the ad (url is the click's target).
	 */
	protected void onClick(String url, String placementId) {
		mLogUtil.reportClick(System.currentTimeMillis() - mShowStartTime, url, placementId);
	}
}

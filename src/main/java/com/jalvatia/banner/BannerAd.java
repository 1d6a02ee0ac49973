/*
 * Drives a banner slot. Each ad request ends in onRequestReturnSuccess or onRequestReturnError,
 * and both call scheduleTasks. That posts a DismissTask that hides the parent and a RepeatLoadTask
 * that calls loadAd again, so the banner keeps cycling through hide and reload on mHandler. On
 * certain errors it shows a pre-downloaded ad instead, and on every sixth loadAd call it may show
 * an already downloaded app from mClient without a network request. The load counter, both
 * round-robin indexes and the local-fallback flag are static, so all BannerAd instances in the
 * process share them.
 */
package com.jalvatia.banner;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.jalvatia.ads.AdContext;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.engine.AdConstants;
import com.jalvatia.engine.PreDownloadData;
import com.jalvatia.exception.PBException;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.util.PBLog;
import com.jalvatia.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * <p>
 * Banner ad shown inside a parent view. It hides itself after a delay,
 * reloads periodically and can fall back to locally stored ads.
 * </p>
 * 
 */
public final class BannerAd extends BaseAd {
    static final String TAG = BannerAd.class.getName();

    /**
     * Read by RepeatLoadTask together with hidden: the task reloads only when repeatLoad is true
     * and hidden is false, and otherwise just reposts itself.
     */
    boolean repeatLoad = true;
    boolean hidden = false;
    /**
     * Held in seconds, not milliseconds. scheduleTasks and RepeatLoadTask multiply it by 1000, so
     * the default of 30 gives a 30000 ms delay.
     */
    int refreshInterval = 30;
    private int hideDelay = 30;

    /**
     * The same two Runnable instances are kept for the life of the ad, so removeCallbacks in
     * cancelTasks can find and remove the posts made by scheduleTasks.
     */
    private DismissTask dismissTask = new DismissTask(this);
    private RepeatLoadTask repeatTask = new RepeatLoadTask(this);
    /**
     * Static, so one cycle of six loadAd calls is counted across all banner instances together,
     * while the synchronized on loadAd locks only a single instance.
     */
    private static int loadCount = 0;
    /**
     * Round-robin cursors over mPreDownAds and over the downloaded-app list. They only grow and
     * are reduced modulo the current list size each time they are used.
     */
    private static int preDownAdIndex = 0;
    /**
     * Set true by every successful load and by errors 1006 to 1009, and cleared by every error
     * callback. loadAd needs it true before it tries a downloaded app.
     */
    private static boolean canFallbackLocal = false;
	private static int localAdIndex = 0;

	public BannerAd(AdContext context, Activity activity, String slotId,
			ViewGroup parent) {
		super(context, activity, slotId, parent);
	}

    private void cancelTasks() {
        mHandler.removeCallbacks(repeatTask);
        mHandler.removeCallbacks(dismissTask);
    }

    /**
     * Cancels first so that repeated success or error callbacks do not stack up extra dismiss or
     * reload posts. With both delays at their default of 30 s, the banner hides and reloads at the
     * same moment.
     */
    public final void scheduleTasks() {
        cancelTasks();

        mHandler.postDelayed(dismissTask, hideDelay * 1000);
        mHandler.postDelayed(repeatTask, refreshInterval * 1000);
    }

    /**
     * Values below 30 are raised to 30, so 10 becomes 30. The second check catches values whose
     * millisecond form overflows int: for 3000000, the product 3000000 * 1000 wraps negative, so
     * the interval resets to 30.
     */
    public final void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval < 30 ?
                30 : refreshInterval;

        if (this.refreshInterval * 1000 < 0) {
            this.refreshInterval = 30;
        }
    }

    public final void setRepeatLoad(boolean repeatLoad) {
        this.repeatLoad = repeatLoad;
    }

    /**
     * As in setRefreshInterval, delays under 30 seconds are raised to 30, so the banner stays
     * visible at least that long after each schedule.
     */
    public final void setHideDelay(int seconds) {
        hideDelay = seconds < 30 ? 30 : seconds;

        if (hideDelay * 1000 < 0) {
            hideDelay = hideDelay / 1000;
        }
    }

    /**
     * Set whether or not the banner ad should be hidden. When hidden the ad will
     * not repeatly load
     */
    public final void setHidden(boolean hidden) {
        // Has no effect on the view shown now; RepeatLoadTask reads it at its next run.
        this.hidden = hidden;
    }

    /**
     * Reschedules before anything else, so the reload cycle continues whatever the error, then
     * empties the parent. Only codes 1006 to 1009 re-enable local fallback. Code 2001 tries a
     * pre-downloaded ad without enabling it, and 2000 and all other codes show nothing. If the
     * pre-downloaded ad loads, that path calls onRequestReturnSuccess, which sets the flag true
     * and reschedules again.
     */
    @Override
    public final void onRequestReturnError(PBException e) {
    	// make sure to repeat load
    	scheduleTasks();
    	
		if (mParent != null) {
			mParent.removeAllViews();
		}
		
		canFallbackLocal = false;
		int errorCode = e.getErrorCode();
		if (errorCode == 2001) {
			loadPreDownloadedAd();
		} else if(errorCode == 2000) {
			// does nothing
		} else if(errorCode == 1006 
				|| errorCode == 1007 
				|| errorCode == 1008
				|| errorCode == 1009) {
			canFallbackLocal = true;
			loadPreDownloadedAd();
		}

		// Only codes from 2000 up are counted here. 2000 increments mNoNetWorkTimes, any higher
		// code such as 2001 is reported through mLogUtil, and 1006 to 1009 are not reported.
		if (errorCode >= 2000) {
			if (errorCode != 2000) {
				mLogUtil.reportRequestError(2, getAdType(),
						e.getErrorCode(), e.getErrorMsg());
			} else {
				// Banner:data didn't send to server because no network
				mNoNetWorkTimes++;
			}
		}
    }

    /**
     * Records that a request worked, which lets the sixth loadAd try a downloaded app, and starts
     * the next hide and reload timers.
     */
    @Override
	public final void onRequestReturnSuccess() {
    	canFallbackLocal = true;
		scheduleTasks();
	}

	/**
	 * Sends the two handler messages before recording mShowStartTime, so display time is measured
	 * from when the page finished.
	 */
	@Override
    protected final void onPageFinished(String clickUrl) {
        PBLog.d(TAG, "onPageFinished");
        mHandler.sendEmptyMessage(10004);
        mHandler.sendEmptyMessage(10005);
        mShowStartTime = System.currentTimeMillis();
        mLogUtil.reportDisplayWithPlace(getAdType(), clickUrl, null);
    }

    @Override
    public final void setContext(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    protected final void loadAdWithWebview(ResponseInfo info) {
    	// Without an activity no view is built, and mView keeps whatever ad it held before.
    	if (mActivity != null) {
    		mView = new FloatView(mActivity, 1, mHandler);
    	    
    		mView.loadResponse(info);
    	    mView.showInContainer(mParent, false);
    	}
    }

    /**
     * Hides the parent with GONE rather than removing its children, so the ad views stay inside
     * the parent.
     */
    @Override
    public final void dismiss() {
        if (mParent != null) {
            mParent.setVisibility(View.GONE);
        }

        mHandler.sendEmptyMessage(10006);
    }

	/**
	 * Picks the next pre-downloaded ad round robin: with three entries and preDownAdIndex at 7,
	 * index 7 % 3 = 1 is used and the counter becomes 8. The image is looked up in
	 * SystemUtils.getExternalDirectory() by the last path segment of the ad URL. mIsReady is
	 * cleared on every call. The method returns false when the list is empty, the activity is null
	 * or loading throws.
	 */
	public final boolean loadPreDownloadedAd() {        
        mIsReady = false;
        if (mPreDownAds == null || mPreDownAds.size() == 0) {
        	PBLog.d(TAG, "no predown ads.");
			return false;
		}
        
        if (mActivity == null) {
	        PBLog.d(TAG, "activity is null.");
			return false;
		}
        
    	int size = mPreDownAds.size();
    	int index = preDownAdIndex % size;
    	preDownAdIndex++;
    	
    	PreDownloadData data = mPreDownAds.get(index);
    	if (data.isBannerStyle()) {
    		mView = new FloatView(mActivity, 2, mHandler);
		} else {
			mView = new FloatView(mActivity, 4, mHandler);
		}
    	
    	String localPictureFile = SystemUtils.getExternalDirectory() + File.separator
    			+ Uri.parse(data.getUrl()).getLastPathSegment();
    	try {
    		String result = mView.loadLocalAd(localPictureFile, data.getPackageName(), data.getUrl());
            // A null result only skips showing and reporting. The method still sends message
            // 10005, starts the timers through onRequestReturnSuccess and returns true.
            if (result != null) {
                mView.showInContainer(mParent, false);
                mLogUtil.reportCachedAd(getAdType(), 4, data.getPackageName(), "DisplayList");
            }

            mHandler.sendEmptyMessage(10005);
            onRequestReturnSuccess();
            return true;
    	} catch (Exception e) {
    		PBLog.d(TAG, "load local ad error:" + e.getMessage());
        }
    	
        return false;
	}
    
	/**
	 * Uses the same round robin as loadPreDownloadedAd, but over mClient's downloaded apps,
	 * reading the file from the DOWNLOAD_DIR folder on external storage. Here a null result from
	 * loadLocalAd counts as failure: nothing is shown, no timers start and false is returned, so
	 * loadAd falls through to a network request.
	 */
	public final boolean loadDownloadedAd() {
		String result = null;
		String pkg = null;
		
		if (mActivity == null)
			return false;

		ArrayList<DownloadedAppInfo> downloadedApps = null;
		if (mClient != null) {
			downloadedApps = mClient.getDownloadedApps();
		}

        if (downloadedApps == null || downloadedApps.size() == 0) {
            PBLog.d(TAG, "Banner:get downloaded list is null or size = 0");
            return false;
        }

		int count = downloadedApps.size();
		int i = localAdIndex % count;
		localAdIndex++;

		pkg = downloadedApps.get(i).getPackageName();
		String fileName = Environment.getExternalStorageDirectory()
				+ File.separator + AdConstants.DOWNLOAD_DIR + File.separator
				+ downloadedApps.get(i).getFileName();
		mView = new FloatView(mActivity, 2, mHandler);

        try {
            result = mView.loadLocalAd(fileName, pkg, null);
            if (result != null) {
            	mView.showInContainer(mParent, false);
				mLogUtil.reportLocalCached(40, 1, 4,
						pkg, result);
	        	mHandler.sendEmptyMessage(10005);
	        	onRequestReturnSuccess();
	        	return true;
			}
            PBLog.d(TAG, "load local ad error:pkg parser return null");
        } catch (Exception e) {
            PBLog.d(TAG, "load local ad error:" + e.getMessage());
        }

		return false;
	}
    
	/**
	 * Does nothing unless the config value mbShowInnerAd is exactly "1". The null check comes
	 * first, so a missing value is refused the same way. ty is passed unchanged to loadInnerAd and
	 * to the report.
	 */
	public final void showInnerAd(int ty) {

        if (mActivity == null) {
            return;
        }

		if (mbShowInnerAd == null
				|| !mbShowInnerAd.equals("1")) {
			PBLog.w(TAG,
					"Banner:inner ad is not allowed in config server.");
			return;
		}

		mView = new FloatView(mActivity, 3, mHandler);
		mView.loadInnerAd(ty);
		mView.showInContainer(mParent, false);
		mLogUtil.reportEvent(getAdType(), 40, 2,
				ty, "DisplayList");
	}

    /**
     * Counts calls. On the fifth call, when mClient exists, it asks mClient to fetch downloaded
     * apps so the list is ready. On the sixth it resets to 0 and, if online with fallback allowed,
     * tries loadDownloadedAd, returning without a network request when that succeeds. If mClient
     * is null on the fifth call, nothing happens, and the sixth call still resets the count.
     */
    @Override
    public final synchronized void loadAd(AdRequest request) {
    	loadCount++;
    	if (loadCount == 5 && mClient != null) {
			PBLog.d(TAG, "begin get downloaded apps.");
    		mClient.fetchDownloadedApps();
		} else if(loadCount == 6) {
			loadCount = 0;
			// Stored before the local attempt, so RepeatLoadTask still has a request to reload
			// with when the network request is skipped.
			this.mAdRequest = request;
			// every sixth load may show a locally downloaded ad instead
			if (SystemUtils.isNetworkConnected(mActivity) && canFallbackLocal && loadDownloadedAd()) {
				return ;
			}
		}
    	
        super.loadAd(request);
        if (mClient != null) {
        	mClient.onAdRequested();
		}
    }

    /**
     * Cancels the timers after tearing down the view, so neither task runs against a destroyed ad.
     */
    @Override
    public final void destroy() {
        super.destroy();

        if (mView != null) {
        	mView.destroy();
        }

        cancelTasks();
    }

    /**
     * The constant 1 is passed as the ad type to the mLogUtil reports that call getAdType.
     */
    @Override
    protected final int getAdType() {
        return 1;
    }
}

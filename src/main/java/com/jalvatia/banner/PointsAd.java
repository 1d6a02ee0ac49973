/*
 * Shows a points ad page as a floating view or inside a container and lets the host app read
 * points, coin totals and offer-wall data. The show paths follow the same order as the other
 * banner ads: no network shows the error page, a stored failure triggers a retry, a cached page is
 * shown at once, and otherwise a fresh load starts. The offer-wall fetch and points queries run on
 * new threads, with PointsTask delivering fetch results both to a callback and to mHandler.
 */
package com.jalvatia.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jalvatia.ads.AdContext;
import com.jalvatia.ads.AdRequest;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.PointsChangeListener;
import com.jalvatia.listener.QueryPointsListener;
import com.jalvatia.listener.ResultCallback;
import com.jalvatia.response.ResponseInfo;
import com.jalvatia.response.TaskInfo;
import com.jalvatia.response.TaskResponse;
import com.jalvatia.util.PBLog;
import com.jalvatia.util.SystemUtils;
import com.jalvatia.v4.http.HttpClient2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PointsAd extends BaseAd {
	static final String TAG = PointsAd.class.getName();
	private String pageUrl = null;

	private PBException lastException = null;
	/**
	 * Package-private so helper tasks in this package can use it; points are refreshed on show
	 * only when it is set.
	 */
	PointsChangeListener pointsListener = null;
	/**
	 * Placement recorded by startShow. onPageFinished reuses it for loads started by a show call,
	 * and PointsTask reports it with offer-wall displays.
	 */
	String pendingPlacement = null;

	private String userId = null;
	private boolean dismissed = false;
	private long cacheSeconds = 3600l;
	private long lastLoadTime = 0; //上次加载广告的时间

	/**
	 * 创建
	 * 
	 * @param av
	 *            广告环境
	 * @param activity
	 *            广告显示层
	 */
	public PointsAd(AdContext av, Activity activity) {
		super(av, activity, null, null);
	}

	/**
	 * Error 2000 means no network; it only raises mNoNetWorkTimes, while every other code is
	 * reported.
	 */
	private void handleError(PBException e) {
		if (e.getErrorCode() != 2000) {
			logError(e);
		} else {
			mNoNetWorkTimes++;
		}
	}

	/**
	 * Runs the query on a new thread so the network call stays off the calling thread; the result
	 * goes to the given listener.
	 */
	private void queryPoints(QueryPointsListener listener) {
		new Thread(new QueryPointsTask(this, listener)).start();
	}

	private void logLoadStart() {
		mLogUtil.reportDisplay(getAdType());
	}

	/**
	 * Finishes a display: it starts the click timer used by onClick, records the placement,
	 * refreshes points if a listener is set, and reports the display with the page URL.
	 */
	private void startShow(String flag) {
		mHandler.sendEmptyMessage(10005);
		mShowStartTime = System.currentTimeMillis();
		pendingPlacement = flag;
		if (pointsListener != null) {
			refreshPoints();
		}
		mLogUtil.reportDisplayWithPlace(getAdType(), pageUrl, flag);
	}

	/**
	 * 以浮层方式展示广告
	 */
	public final void showFloat(Activity activity, double scale, String flag)
			throws PBException {
		if (activity != null) {
			if (scale < 0.5 || scale > 1) {
				throw new PBException(2007,
						"Parameter \"scale\" is out of bound ,must between 0.5 ~ 1.0");
			}
			mActivity = activity;
			if (!isReady() && mIsRefreshing) {
				logLoadStart();
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
			}

			if (!SystemUtils.isNetworkConnected(mActivity)) {
				lastException = new PBException(
						2000,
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
				loadAd(mAdRequest);
				mIsRealTime = true;
				if (mView == null) {
					mView = new FloatView(mActivity, 8, mHandler);
				}
				mView.showInActivity(mActivity, scale, true);
			} else if (cacheSeconds != 0 && System.currentTimeMillis() - lastLoadTime < cacheSeconds * 1000) {
				mView.showInActivity(mActivity, scale, false);
				startShow(flag);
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
	 * Follows the same branch order as showFloat but places the view in the given container. The
	 * network check needs mActivity, so without an activity that check is skipped.
	 */
	public final void showInContainer(ViewGroup container, String placementId)
			throws PBException {
		if (!isReady() && mIsRefreshing) {
			logLoadStart();
			if (mView == null) {
				mView = new FloatView(mActivity, 8, mHandler);
			}
			mView.showInContainer(container, true);
		}

		if (mActivity != null && !SystemUtils.isNetworkConnected(mActivity)) {
			lastException = new PBException(
					2000, "Network is not connected 。");
			logError(lastException);
			if (mView == null) {
				mView = new FloatView(mActivity, 8, mHandler);
			}
			// 如果之前的网络异常,直接展示失败页面
			mView.showInContainer(container, false);
			mView.showError();
		} else if (lastException != null) {
			handleError(lastException);
			mIsReady = false;
			loadAd(mAdRequest);
			mIsRealTime = true;
			if (mView == null) {
				mView = new FloatView(mActivity, 8, mHandler);
			}
			mView.showInContainer(container, true);
		} else if (cacheSeconds != 0 && System.currentTimeMillis() - lastLoadTime < cacheSeconds * 1000) {
			mView.showInContainer(container, false);
			startShow(placementId);
		} else {
			mIsReady = false;
			mIsRefreshing = false;
			mView = new FloatView(mActivity, 8, mHandler);
			mView.showInContainer(container, true);
			mIsRealTime = true;
			loadAd(mAdRequest);
		}
	}
	
	/**
	 * 设置积分变动监听器
	 * 
	 * @param listener
	 *            监听
	 */
	public final void setPointsListener(PointsChangeListener listener) {
		pointsListener = listener;
	}

	private void refreshPoints() {
		QueryPointsListener listener = new RefreshPointsTask(this);
		queryPoints(listener);
	}

	/**
	 * Returns the "ad" string of the first "datas" entry when "result" is true, or null when
	 * "result" is false or the text is not valid JSON. For example,
	 * {"result":true,"datas":[{"ad":"x"}]} gives "x", and an entry without "ad" gives "".
	 */
	String parseAdData(String returnResult) {
		JSONObject jb;
		String adData = "";
		boolean result = false;
		try {
			jb = new JSONObject(returnResult);
			result = jb.optBoolean("result", false);
			if (result) {
				JSONArray ja = jb.optJSONArray("datas");
				JSONObject one = (JSONObject) ja.get(0);
				adData = one.optString("ad", "");
				return adData;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns "err" from a response whose "result" is false, and -1 for a successful or unparsable
	 * response. For example, {"result":false,"err":2001} gives 2001, and a missing "err" gives 0
	 * through optInt.
	 */
	final int parseErrorCode(String returnResult) {
		JSONObject jb;
		boolean result = false;
		int errorCode = -1;
		try {
			jb = new JSONObject(returnResult);
			result = jb.optBoolean("result", false);
			if (!result) {
				errorCode = jb.optInt("err");
				return errorCode;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return -1;
	}

	private void logError(PBException e) {
		int errorCode = e.getErrorCode();
		String errorStr = e.getErrorMsg();
		String uri = "adtype=" + getAdType();
		mLogUtil.reportError(errorCode, errorStr, uri);
	}

	/**
	 * 设置userId
	 * 
	 * @param userId
	 *            用户id
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected final int getAdType() {
		return 5;
	}

	@Override
	protected final void onClick(String url, String placementId) {
		// The user ID set by setUserId is appended to the reported click URL only when it is
		// non-empty. The time since startShow is sent as the click delay.
		if(!TextUtils.isEmpty(userId)){
			url = url + "&usr=" + userId;
		}
		mLogUtil.reportClick(System.currentTimeMillis() - mShowStartTime,
				url, placementId);
	}

	@Override
	protected final void onPageFinished(String url) {
		mHandler.sendEmptyMessage(10004);
		pageUrl = url;
		mIsReady = true;
		// The display was waiting for this load, so it is completed now with the placement last
		// stored by startShow.
		if (mIsRealTime) {
			mIsRealTime = false;
			startShow(pendingPlacement);
		}
		mLogUtil.reportDisplayDuration(pageUrl,
				System.currentTimeMillis() - mLoadStartTime, getAdType());
		if (mView != null) {
			mView.onPageLoaded();
		}
	}

	@Override
	public final void dismiss() {
		if (mView != null) {
			mView.dismiss();
		}
		mHandler.sendEmptyMessage(10006);
		dismissed = false;
	}

	/**
	 * 销毁积分广告
	 */
	@Override
	public final void destroy() {
		dismiss();
		lastException = null;
		mIsReady = false;
		mIsRefreshing = false;
		super.destroy();
	}

	@Override
	public final void onRequestReturnSuccess() {
		lastException = null;
	}

	@Override
	public final void onRequestReturnError(PBException e) {
		mIsReady = true;
		lastException = e;
		mIsRealTime = false;
		// 如果存在，就只是加载失败图片
		if (mView != null) {
			mView.showError();
		}
	}

	@Override
	protected final void loadAdWithWebview(ResponseInfo response) {
		if (mActivity != null) {
			if (mView == null) {
				mView = new FloatView(mActivity, 8, mHandler);
			}
			mView.loadResponse(response);
			// Server cache time in seconds; a negative value falls back to one hour, and 0
			// disables the cache check in the show methods.
			if (response.getCacheTime() >= 0) {
				cacheSeconds = response.getCacheTime();
			} else {
				cacheSeconds = 3600l;
			}
			lastLoadTime = System.currentTimeMillis();
		}
	}

	/**
	 * 获取任务的total coins。
	 */
	public final double getCoinTotal(){
		TaskRequest request = new TaskRequest();
		request.setAdType(6);
		request.setPublisherID(getPublisherID());
		request.setAppVersion(getAppVersion());
		request.setMode("2");
		String url = request.getUrl() + request.getGetMethodUrl();
		String result = "";
		double total = 0d;
		TaskInfo[] tis;
		try {
			result = HttpClient2.getInstance(mActivity).request(String.class, url, "GET", null);
			TaskResponse tr = new TaskResponse();
			tr.parse(result);
			if(tr.isSuccess()){
				tis = tr.getTasks();
				if(tis != null && tis.length != 0){
					for(TaskInfo ti : tis){
						total += ti.getCoins();
					}
				}
			}
		} catch (Exception e) {
			PBLog.d(TAG, "moregame getmore failed:" + (TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage()));
			total = 0d;
		}
		
		
		return total;
	}
	
	/**
	 * 获取积分任务
	 * 
	 * @param requestparam
	 *            请求参数
	 * @param callback
	 *            回调函数名称
	 * @param cb
	 *            包含积分任务信息的结果回调
	 */
	public final void fetchOfferwall(String requestparam, String callback, ResultCallback cb){
		// 重新构造fetch请求
		AdRequest request = new AdRequest();
		request.setAdType(6);
		request.setPublisherID(getPublisherID());
		request.setAppVersion(getAppVersion());
		request.setEventType(1);

		new Thread(new PointsTask(this, request, requestparam, cb, callback)).start();
	}
}

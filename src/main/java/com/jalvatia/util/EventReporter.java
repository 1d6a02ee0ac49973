/*
 * Builds report URLs for ad downloads, displays, clicks, durations, cached ads and errors, and
 * sends each one from a single background thread. Every report method starts from buildBaseUrl,
 * which adds the pid and appv values stored by configure. It then appends its own query pairs and
 * calls send. send wraps the URL in a SignedUrl and queues a ReportTask on the shared static
 * executor. That task calls notifyFailure when the request fails. configure should run before any
 * report; otherwise pid and appv are sent as the text null, because StringBuilder appends a null
 * String that way.
 */
package com.jalvatia.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jalvatia.engine.AdConfig;
import com.jalvatia.engine.SdkInfo;
import com.jalvatia.engine.UrlParams;
import com.jalvatia.v4.url.SignedUrl;
import com.jalvatia.v4.config.ServerConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton: the Context passed to the first getInstance call is kept for every later
 * report, and the configure values are shared by all callers.
 */
public class EventReporter {
	
	static final String TAG = EventReporter.class.getName();
	
	AdConfig ad = null;
	Context context = null;
	private String pid = null;
	private String appVersion = null;
	String placeId = null;
	/**
	 * Created in the constructor without a Looper argument, so it binds to the Looper of the
	 * thread that first calls getInstance; notifyFailure posts to it from the worker thread.
	 */
	private Handler handler  = null;
	
	private static EventReporter instance = null;
	/**
	 * A single worker sends reports one at a time in queue order; shutdown nulls this field and
	 * send creates a new pool on the next report.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(1);
	
	private EventReporter(final Context context){
		this.context = context;				
		handler = new Handler();
	}
	
	/**
	 * synchronized so that two concurrent first calls create only one instance; the Context given
	 * in later calls is ignored.
	 */
	public static synchronized EventReporter getInstance(final Context context){
		if (instance == null){
			instance = new EventReporter(context);
		}
		return instance;
	}
	
	/**
	 * Base URL builder
	 */
	private StringBuilder buildBaseUrl(){
		final StringBuilder builder = new StringBuilder();
		// With pid "p1" and appVersion "2.0", the result is BASE_URL?pid=p1&appv=2.0, so every
		// caller adds its further pairs with a leading &.
		builder.append(ServerConfig.BASE_URL).append("?");
		builder.append("pid=").append(pid);
		builder.append("&appv=").append(appVersion);
		return builder;
	}
	
	/**
	 * End the executor
	 */
	public void shutdown(){
		if (executor != null){
			// Tasks already queued still run after shutdown; clearing the field is what makes send
			// build a fresh pool later.
			executor.shutdown();	
			executor = null;
		}
	}
	
	/**
	 * Report the download
	 * @param params
	 * @param value	appended only when not -1
	 */
	public void reportDownload(String params, int value){
		final StringBuilder builder = buildBaseUrl();
		// params is a ready-made query fragment without a leading &; a null or empty value is
		// skipped.
		if (!TextUtils.isEmpty(params)) builder.append("&").append(params);		
		// The secondary, primary and tertiary keys are always sent, each with an empty value.
		builder.append("&").append(UrlParams.KEY_SECONDARY).append("=");
		builder.append("&").append(UrlParams.KEY_PRIMARY).append("=");
		builder.append("&").append(UrlParams.KEY_TERTIARY).append("=");
		builder.append("&").append(UrlParams.KEY_SDK).append("=").append(SdkInfo.VALUE);
		if (value != -1) builder.append("&").append(UrlParams.KEY_VALUE).append("=").append(value);
		send(builder.toString(), "DownloadList");
	}
	
	/**
	 * Report the displayed ad
	 * @param adType
	 */
	public void reportDisplay(int adType){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=8");
		builder.append("&adtype=").append(adType);
		
		send(builder.toString(), "DisplayList");
	}
	
	/**
	 * Report the request error
	 * @param evt	not sent
	 * @param adType
	 * @param err
	 * @param errs
	 */
	public void reportRequestError(int evt, int adType, int err, String errs){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=2");
		builder.append("&adtype=").append(adType);
		builder.append("&err=").append(err);
		// Uri.encode percent-escapes the message so that spaces or & inside it cannot split the
		// query; a null message becomes an empty errs value.
		builder.append("&errs=").append((errs != null) ? Uri.encode(errs) : "");	
		
		send(builder.toString(), "RequestList");
	}
	
	/**
	 * Report the cached ad refresh
	 * @param adType
	 * @param evt
	 * @param params
	 * @param list
	 */
	public void reportCachedAd(int adType, int evt, String params, String list){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=").append(evt);
		builder.append("&cadtype=").append(adType);
		builder.append("&").append(params);
		
		send(builder.toString(), list);
	}
	
	public void reportLocalCached(int showTime, int clickTime, int canClick, String params, String pkg){
		final StringBuilder builder = buildBaseUrl();
		// showTime is sent as the evt value, clickTime as ctp and canClick as thp; pkg is appended
		// without encoding.
		builder.append("&evt=").append(showTime);
		builder.append("&ctp=").append(clickTime);
		builder.append("&thp=").append(canClick);
		builder.append("&").append(params);
		builder.append("&pkg=").append(pkg);
		
		send(builder.toString(), "LocalCachedList");
	}
	
	/**
	 * Report the ad
	 * @param adType
	 * @param evt
	 * @param ctp
	 * @param thp
	 * @param list	name of the report list
	 */
	public void reportEvent(int adType, int evt, int ctp, int thp, String list){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=").append(evt);
		builder.append("&adtype=").append(adType);
		builder.append("&ctp=").append(ctp);
		builder.append("&thp=").append(thp);
		send(builder.toString(), list);
	}
	//显示上报
	public void reportDisplayWithPlace(int adType, String params, String placeId){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=4");
		builder.append("&adtype=").append(adType);
		builder.append("&").append(params);
		// This adds its own placeid pair; ReportTask separately appends the placeId stored by
		// configure when that one is set.
		if (!TextUtils.isEmpty(placeId))
			builder.append("&placeid=").append(placeId);
		
		send(builder.toString(), "DisplayList");
	}
	public void reportClick(long duration, String list, String params){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&");
		builder.append("dur=").append(duration);
		builder.append(list).append("&").append(params);
		send(builder.toString(), "ClickList");
	}
	/**
	 * Report the displayed duration of ad
	 * @param params
	 * @param duration
	 * @param adType
	 */
	public void reportDisplayDuration(String params, long duration, int adType){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=7");
		builder.append("&adtype=").append(adType);
		builder.append("&").append(params);		
		builder.append("&dur=").append(duration);
		
		send(builder.toString(), "DisplayList");
	}
	
	/**
	 * Reports are dropped without notice when the reporter holds no Context. The SignedUrl is
	 * created on the caller's thread, but its build call runs later on the worker.
	 */
	void send(final String eventUrl, final String list) {
		if (context != null){
			if (executor == null) {
				executor = Executors.newFixedThreadPool(1);
			}
			final SignedUrl request = new SignedUrl(eventUrl);
			executor.execute(new ReportTask(this, request, eventUrl, list));
		}
	}
	
	/**
	 * New values apply to reports built after this call; placeId is read by ReportTask when the
	 * task runs, not when it is queued.
	 */
	public void configure(final String pid, final String appVersion, final String placeId){
		this.pid = pid;
		this.appVersion = appVersion;
		this.placeId = placeId;
	}
	
	/**
	 * Report a load error
	 * @param errorNo
	 * @param errorStr
	 * @param placeId	extra parameters, appended when not empty
	 */
	public void reportError(int errorNo, String errorStr, String placeId){
		final StringBuilder builder = buildBaseUrl();
		builder.append("&evt=5");
		builder.append("&err=").append(errorNo);
		builder.append("&errs=").append((errorStr != null) ? Uri.encode(errorStr) : "");	
		// Unlike reportDisplayWithPlace, no placeid= key is added here; the argument is appended
		// as it stands.
		if (!TextUtils.isEmpty(placeId))
			builder.append("&").append(placeId);
		
		send(builder.toString(), "DisplayList");
	}
		
	/**
	 * 上报失败
	 * @param strURL
	 * @param list
	 */
	void notifyFailure(final String strURL, final String list){		
		if (handler != null){
			// strURL is the unsigned URL from ReportTask; failures of request-error reports, which
			// carry evt=2, are not posted to the handler.
			if (!strURL.contains("&evt=2")){
				handler.post(new Runnable(){

					@Override
					public void run() {
					}
					
				});
			}
		}
	}
		
}

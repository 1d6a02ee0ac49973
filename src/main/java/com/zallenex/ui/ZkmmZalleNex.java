package com.zallenex.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * This class is the abstract of an app-offer API which can be integrated in any
 * other app to provide the task that lead the user to install the set of
 * applications in question. The user taking the task will get points which can
 * be converted to virtual currency.
 * <p>
 * 
 * 这个类提供了所有核心接口
 */
public final class ZkmmZalleNex {

	/**
	 * Loads ad data in a background task.
	 * 点击显示积分墙时的下载线程
	 */
	private void loadOfferData(Context context, String appId) {
		// Remove dialog if it is already non-null.
		if (progressDialog != null && progressDialog.isShowing()) {
			// Only a dialog that is still showing is replaced; a hidden leftover is overwritten
			// without being dismissed.
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("数据加载中，请稍等...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();	
		new OfferLoadTask(this, context, appId).execute();
	}

	/**
	 * Progress dialog shown while loading.
	 */
	ProgressDialog progressDialog;

	/**
	 * Handles offer listener events.
	 */
	OfferListener offerListener;

	/**
	 * The unique instance of this class.
	 */
	private static ZkmmZalleNex instance = null;

	// PID
	protected static String appId = "";

	/**
	 * Class for persistent storage.
	 */
	protected static PointStore pointsManager = null;


	/**
	 * Max shows.
	 */
	protected int maxShows = 100;

	// Init status.
	volatile boolean initialized = false;

	/**
	 * Constructs the offer API.
	 * 
	 * @param context
	 *            Activity context.
	 * @param adwoPID
	 *            Publisher ID.
	 */
	private ZkmmZalleNex(Context context, String adwoPID) {
		// With a null context or a bad PID the constructor returns early, leaving the instance
		// uninitialised, and getInstance still caches it.
		if (context == null) {
			return;
		}

		// The PID must be exactly 32 characters long; the content is not checked here.
		if (adwoPID == null || adwoPID.length() != 32) {
			Log.e("Acme Offer SDK 2.1",
					"Incorrect Globex_PID.  Should 32 [a-z,0-9] characters:  "
							+ adwoPID);
			return;
		}

		// Publisher ID.
		appId = adwoPID;
		OfferUtils.saveValue("adwoPID", adwoPID, context);

		// Check time record.
		String recordDate = OfferUtils.getValue(context,
				"record_date");
		Date date = new Date();
		final String DATE_FORMAT = "yyyy-MM-dd";
		SimpleDateFormat sSimpleDate = new SimpleDateFormat(DATE_FORMAT);
		String s = sSimpleDate.format(date);
		// On the first run of a new local day (yyyy-MM-dd) the daily show counter is reset to "1".
		if (recordDate == null || !s.equals(recordDate)) {
			// Store the new record date.
			OfferUtils.saveValue("record_date", s, context);

			// Reset the maxshows record for the new day.
			OfferUtils.saveValue("maxshows_record", "1",
					context);
		}

		// Get key.
		AppKeyHolder.key = AdwoKey.getKey(context);

		// Screen resolution.
		OfferUtils.displayMetrics = context.getResources().getDisplayMetrics();

		// External storage.
		File externalDir = new File(OfferUtils.cacheDir);
		// Initialisation threads start only when the cache directory exists or can be created.
		if (!externalDir.exists()) {
			externalDir.mkdirs();
		}
		if (!externalDir.exists()) {
			// Do not handle failures, only log error.
			Log.e("Acme Offer SDK 2.1", "No external storage.");
		} else {
			// Trigger handler instance.
			Handler h = ZalleNexActivity.handler;
			// Reading both handlers forces both holding classes to load, so their static handlers
			// are created on this thread.
			h = AdWindow.handler;

			// Spawns a new initialize thread.
			new Thread(new InitRunnable(this, context)).start();

			new Thread(new CacheRunnable(this, context)).start();

			// Singleton pointsManager.
			if (OfferUtils.isSdkReady(context)) {
				if (pointsManager == null) {
					pointsManager = PointStore.getInstance(context);
				}
				Log.d("Acme Offer SDK 2.1", "init..." + adwoPID);
				Log
						.d("Acme Offer SDK 2.1", "package:"
								+ context.getPackageName());
			}
		}
	}

	/**
	 * Gets the singleton instance of this class with the help of defined PID.
	 * 
	 * @param context
	 *            The context or Activity.
	 * @param adwoPID
	 *            The PID.
	 * @return The unique singleton instance of this class.
	 */
	public static final ZkmmZalleNex getInstance(Context context, String adwoPID) {
		// The lock keeps concurrent first calls from building two instances. Later calls return
		// the cached instance and ignore their arguments.
		synchronized (ZkmmZalleNex.class) {
			if (instance == null) {
				instance = new ZkmmZalleNex(context, adwoPID);
				boolean isEmulator = NetUtil.isEmulator();
				Log.d("Acme Offer SDK 2.1", "isEmulator():" + isEmulator);
			}

			return instance;
		}
	}

	/**
	 * It is possible for developers to set more keywords for offer
	 * targeting.
	 * @param keywords
	 *            keywords and it could be null .
	 */
	public static void setKeywords(String[] keywords) {
		// A null argument keeps the previous keywords.
		if (keywords != null) {
			OfferUtils.keywords = keywords;
		}
	}

	/**
	 * Converts points to virtual currency.
	 * 
	 * @param context
	 *            Activity context.
	 * 
	 * @return Number of converted virtual currency.
	 */
	public final int consumeVirtualCurrency(Context context, double price) {
		int virtualCurrency = 0;
		if (context != null && pointsManager != null) {
			// Get the conversion ratio.
			String tradeRatio = OfferUtils.getValue(context,
					"tradeRatio");
			if (tradeRatio != null) {
				double ratio = Double.parseDouble(tradeRatio);
				// Points = price / ratio, rounded. For example, price 50 and ratio 10 gives 5
				// points. A price below half a ratio rounds to 0 and nothing is consumed.
				int points = (int) Math.round(price / ratio);
				if (points > 0 && pointsManager.consumePoints(points)) {
					if (ZalleNexActivity.handler != null) {
						// Update points on offer interface.
						Message message = ZalleNexActivity.handler
								.obtainMessage();
						message.what = 0;
						// handleMessage is called directly, not sent, so the update runs on the
						// caller's thread.
						ZalleNexActivity.handler.handleMessage(message);
					}

					new Thread(new SpendPointsRunnable(this, context, points))
							.start();
					// The result is the price truncated to an integer, not the value of the points
					// consumed.
					virtualCurrency = (int) price;
				}
			} else {
				Log.e("Acme Offer SDK 2.1", "Failed to get virtual ratio.");
			}
		}
		return virtualCurrency;
	}

	/**
	 * Un-initialize the ad, should be called at the end of the UI Activity.
	 */
	public final void destroy() {
		instance = null;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Dismisses progress dialog.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Gets offer points.
	 * 
	 * @return Total offer points, 0 when the point store is not ready.
	 */
	@Deprecated
	public final int getOfferPoints() {
		return pointsManager == null ? 0 : pointsManager.getTotalPoints();
	}
	
	/**
	 * Gets virtual currency converted from the total offer points.
	 * 
	 * @return Virtual currency.
	 */
	public final int getTotalOfferVirtualCurrency(Context context) {
		if (pointsManager != null) {
			// Convert points on device to virtual currency.
			String tradeRatio = OfferUtils.getValue(context,
					"tradeRatio");
			if (tradeRatio != null) {
				double ratio = Double.parseDouble(tradeRatio);
				// Currency = points * ratio, rounded. For example, 7 points at ratio 2.5 gives
				// 17.5, which rounds to 18.
				return (int) Math.round(ratio * pointsManager.getTotalPoints());
			} else {
				Log.e("Acme Offer SDK 2.1", "Failed to get virtual points.");
			}
		}
		return 0;
	}
	
	public final void setOfferListener(OfferListener listener) {
		if(listener != null) {
			offerListener = listener;
		}
	}

	/**
	 * Loads and shows offer interface.
	 * 
	 * @return Whether loading of the offer interface was started.
	 * @see ZalleNexActivity
	 */
	public final boolean showOffer(Context context) {
		if (context == null) {
			Log.e("Acme Offer SDK 2.1", "Context can not be null!");
			return false;
		}
		
		// 从默认值更新showOffer上限...
		String maxShowRecord = OfferUtils.getValue(context,
				"maxshows");
		if (maxShowRecord != null) {
			// Integer.decode also accepts hex and octal text; a malformed stored value throws
			// NumberFormatException.
			maxShows = Integer.decode(maxShowRecord);
		}

		// 检查是否达到了上限...
		String maxshowsRecord = OfferUtils.getValue(context,
				"maxshows_record");
		if (maxshowsRecord != null) {
			int showValue = Integer.decode(maxshowsRecord);
			// The counter starts at 1, so shows are refused only once it rises above maxShows.
			if (showValue > maxShows) {
				Log.e("Acme Offer SDK 2.1",
						"Daily offer showing reaches the max amount permitted.");
				return false;
			}
		}

		if (!initialized) {
			Log.e("Acme Offer SDK 2.1", "Try to initiate before show offer.");
			// Compared by reference: this is true for any appId set from a PID, and false only for
			// the initial literal.
			if (appId != "") {
				loadOfferData(context, appId);
			}
			// Returns true only when loading is started or attempted before initialisation; once
			// initialised it returns false.
			return true;
		}
		return false;
	}

	/**
	 * Consumes offer points.
	 * 
	 * @param points
	 *            Points to consume.
	 * @return Consuming result.
	 */
	@Deprecated
	public final boolean spendOfferPoints(int points, Context context) {
		boolean success = false;
		if (context != null && pointsManager != null) {
			// Should consume points first.
			success = pointsManager.consumePoints(points);
			if (success == true) {
				if (ZalleNexActivity.handler != null) {
					// Update points on offer interface.
					Message message = ZalleNexActivity.handler.obtainMessage();
					message.what = 0;
					ZalleNexActivity.handler.handleMessage(message);
				}

				new Thread(new SpendPointsRunnable(this, context, points)).start();
			}
		}
		return success;
	}
}

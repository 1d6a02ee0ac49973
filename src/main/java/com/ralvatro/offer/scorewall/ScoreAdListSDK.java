/*
 * Fetches pages of ad-wall entries from a server, parses them into WallInfo objects and keeps them
 * in one shared instance for the host app. A caller first calls getAdInitInfo or getAdSignInfo,
 * which store the page size, page number and Handler and then either start a background thread or,
 * while no uuid exists yet, run YjfSDK initialization with a notifier. adListFromServer appends
 * parsed entries to bufInfos and wallInfoTag for the regular list, or to signInfos for the sign
 * list, and posts failures to the Handler as messages with a "message" string. getAdList and
 * getSignAdList hand back those lists, and onDestroy and onDestroySign reset them.
 */
package com.ralvatro.offer.scorewall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.YjfSDK;
import com.ralvatro.offer.sdk.service.DownloadManager;
import com.ralvatro.offer.sdk.service.DownloadRecord;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.view.DetailActivity;
import com.ralvatro.offer.sdk.view.WebActivity;
import com.ralvatro.offer.sdk.widget.GeneralInfo;
import com.ralvatro.offer.sdk.widget.WallInfo;
import com.ralvatro.offer.sdk.widget.WidgetStrings;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreAdListSDK {

	/**
	 * Replaced on every getInstance call, so every method uses the context of the most recent
	 * caller.
	 */
	Context context;

	/**
	 * Entries from every fetched page are appended here, and only onDestroy clears it, so page 2
	 * is added after page 1.
	 */
	List bufInfos = new LinkedList();

	private int pageSize, pageCount, signPageCount;
	int pageNumber = 1, signPageNumber = 1;

	/**
	 * Holds only the entries added since the last getAdList call; their ids feed the page-view
	 * report there.
	 */
	private List wallInfoTag = new LinkedList();

	List signInfos = new LinkedList();

	public static ScoreAdListSDK instance = null;

	/**
	 * getScoreData and getScoreSignData both overwrite this, so onDestroy and onDestroySign can
	 * interrupt only the thread started last.
	 */
	private Thread wallThread;

	/**
	 * Receives every failure message from adListFromServer; it must be set by getAdInitInfo or
	 * getAdSignInfo before a fetch runs.
	 */
	Handler mHandler;

	/**
	 * 单例模式
	 */
	private ScoreAdListSDK() {
	}

	private void setContext(Context context) {
		this.context = context;
	}

	final Context getContext() {
		return this.context;
	}

	/**
	 * Creates the instance on first use and resets its context on every call.
	 */
	public static ScoreAdListSDK getInstance(Context context) {
		if (instance == null)
			instance = new ScoreAdListSDK();
		instance.setContext(context);
		return instance;
	}

	/**
	 * 初始化数据
	 */
	final void getScoreData(boolean showDialog) {
		wallThread = new Thread(new WallLoader(this, showDialog));
		wallThread.start();
	}

	final void getScoreSignData() {
		wallThread = new Thread(new AdListLoadTask(this));
		wallThread.start();
	}

	/**
	 * isSign "0" selects the regular list and any other value the sign list. With hasSign true,
	 * rows whose score_msg is null, "null" or empty are skipped. The accumulated list is returned
	 * only for status "ok" with a non-empty adList; every other path returns null after posting
	 * what 6/16 (no network, empty response, codes starting with "1") or 5/17 (other errors).
	 */
	final List adListFromServer(Context context, int pageNumber,
			int page_type, int image_type, String isSign, boolean hasSign) {
		// Non-positive page numbers become 1, so pageNumber 0 is sent as pageNo=1.
		if (pageNumber <= 0)
			pageNumber = 1;
		if (signPageNumber <= 0)
			signPageNumber = 1;

		List list = null;

		String params = "sid=" + DeviceUtil.getSid(context) + "&uuid="
				+ DeviceUtil.getUuid(context);
		// For page 2 with size 10 the query contains pageNo=2&pageSize=10 followed by the type and
		// isSign values.
		params += "&pageNo=" + pageNumber + "&pageSize=" +pageSize  + "&page_type="
				+ page_type + "&image_type=" + image_type + "&isSign=" + isSign;

		// Offline, no request is made at all.
		if (!DeviceUtil.isNetworkAvailable(context)) {
			if (context != null) {
				Message msg = Message.obtain();
				if (isSign.equals("0")) {
					msg.what = 6;
				} else {
					msg.what = 16;
				}

				Bundle bundle = new Bundle();
				bundle.putString("message", "您还没有联网");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		} else {
			byte[] dataBuf = ServerHttpClient.fetchData(context,
					ServerConfig.getBaseUrl(context) + "EScore_Service/visit/page_adlistE.do", params);
			if (dataBuf == null) {
				if (context != null) {
					Message msg = Message.obtain();
					if (isSign.equals("0")) {
						msg.what = 6;
					} else {
						msg.what = 16;
					}
					Bundle bundle = new Bundle();
					bundle.putString("message", "请求数据为空");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} else {
				try {
					JSONObject json = Util.Bytes2Json(dataBuf);
					String status = json.getString("status");
					JSONObject datas = json.getJSONObject("data");
					if (datas != null) {

						if (status.equalsIgnoreCase("ok")) {
							JSONObject wallPage = datas
									.getJSONObject("wallPage");

							if (isSign.equals("0")) {
								// Stored per list so getPageCount and getSignPageCount can report
								// them separately.
								pageCount = wallPage.getInt("pageCount");
							} else {
								signPageCount = wallPage.getInt("pageCount");
							}

							JSONObject sign = datas.getJSONObject("sign");
							// The sign status goes into SdkConfig, so every page fetch overwrites
							// it.
							SdkConfig.signStatus = sign.getInt("sign_status");

							JSONArray array = datas.getJSONArray("adList");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject row = array.getJSONObject(i);
									String desc = row.getString("score_msg");
									if ((desc != null
											&& !desc.equals("null")
											&& !"".equals(desc)) || !hasSign) {
										WallInfo wallInfo = json2WallInfo(row,
												page_type);
										if (wallInfo != null) {
											// An installed package forces state 3, whatever state
											// the server sent.
											if (PackageUtil.isInstalled(
													context,
													wallInfo.packageName)) {
												wallInfo.state = 3;
											}

											// For an entry still at state 0, the state of a cached
											// download record with the same id, keyed as a String,
											// takes over.
											if (wallInfo.state == 0) {
												DownloadRecord dr = (DownloadRecord) AppCache.downloadRecords
														.get(String
																.valueOf(wallInfo.id));
												if (dr != null)
													wallInfo.state = dr.wallInfo.state;
											}
											if (isSign.equals("0")) {
												wallInfoTag.add(wallInfo);
												bufInfos.add(wallInfo);
											} else {
												signInfos.add(wallInfo);
											}
										}
									}
								}

								if (isSign.equals("0")) {
									list = bufInfos;
								} else {
									list = signInfos;
								}

								// When adList is empty this return is skipped and the code falls
								// through to the default error message below.
								return list;
							}
						} else if (status.equalsIgnoreCase("error")) {
							String code = datas.getString("code");
							String msgInfo = datas.getString("message");
							// codes starting with "1" are reported with the server's message
							if (code != null && code.substring(0, 1).equals("1")) {
								if (context != null) {
									Message msg = Message.obtain();
									if (isSign.equals("0")) {
										msg.what = 6;
									} else {
										msg.what = 16;
									}
									Bundle bundle = new Bundle();
									bundle.putString("message", msgInfo);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
								return list;
							} else if (code == null || !code.equals("5002")) {
								if (context != null) {
									Message msg = Message.obtain();

									if (isSign.equals("0")) {
										msg.what = 5;
									} else {
										msg.what = 17;
									}

									Bundle bundle = new Bundle();
									bundle.putString("message", msgInfo);
									msg.setData(bundle);
									mHandler.sendMessage(msg);
								}
								return list;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after a parse exception, an "ok" status with no entries, code "5002", or
				// a status other than "ok" or "error".
				if (context != null) {
					Message msg = Message.obtain();

					if (isSign.equals("0")) {
						msg.what = 5;
					} else {
						msg.what = 17;
					}

					Bundle bundle = new Bundle();
					bundle.putString("message",
							WidgetStrings.defaultErrorMessage);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}
		}
		return list;
	}

	/**
	 * Parses one ad entry; returns null if the entry cannot be read.
	 */
	private WallInfo json2WallInfo(JSONObject jsonObj, int page_type) {
		try {
			WallInfo wallInfo = new WallInfo();
			JSONObject genInfo = jsonObj.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = genInfo
					.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = genInfo
					.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = genInfo
					.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = genInfo
					.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = genInfo.getString("wall_right");
			wallInfo.generalInfo.wall_desc = genInfo.getString("wall_desc");
			wallInfo.id = jsonObj.getInt("id");
			wallInfo.ownerId = jsonObj.getInt("adv_id");
			wallInfo.resourceSize = jsonObj.getInt("resourceSize");
			wallInfo.title = jsonObj.getString("title");
			wallInfo.resourceUrl = jsonObj.getString("resourceUrl");
			wallInfo.fileName = jsonObj.getString("fileName");
			wallInfo.packageName = jsonObj.getString("packageName");
			wallInfo.isDownload = jsonObj.getInt("isDownload");
			if (wallInfo.generalInfo.wall_right != null
					&& !wallInfo.generalInfo.wall_right.equals("null")) {
				wallInfo.page_type = jsonObj.getInt("page_type");
			} else {
				wallInfo.page_type = 6;
			}

			wallInfo.interval = jsonObj.getInt("interval");

			wallInfo.adimage_url = jsonObj.getString("adimage_url");
			wallInfo.adimage_width = jsonObj.getInt("adimage_width");
			wallInfo.adimage_height = jsonObj.getInt("adimage_height");
			wallInfo.ad_url = jsonObj.getString("ad_url");
			wallInfo.ad_type = jsonObj.getInt("ad_type");
			wallInfo.score_msg = jsonObj.getString("score_msg");
			return wallInfo;
		} catch (Exception e) {
			LogUtil.error("[ERR]", "json2WallInfo: " + e);
		}
		return null;
	}

	/**
	 * Fields are written through the shared instance. Offline, the user sees a toast and the
	 * network settings are opened instead of loading. A null or empty uuid means YjfSDK must
	 * initialize first, with ScoreAdListNotifier carrying showDialog; otherwise loading starts at
	 * once.
	 */
	public void getAdInitInfo(int pageSize, int pageNum, Handler mHandler,
			boolean showDialog) {
		instance.pageSize = pageSize;
		instance.pageNumber = pageNum;

		instance.mHandler = mHandler;

		if (!DeviceUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT)
					.show();
			DeviceUtil.openNetworkSettings(context,
					SdkConfig.REQ_DO_OPEN_NETWORK_SETTINGS);
		} else {
			boolean init = false;
			if (DeviceUtil.getUuid(context) == null
					|| DeviceUtil.getUuid(context).equals("")) {
				init = true;
			} else {
				init = false;
			}

			if (init) {
				try {
					YjfSDK.getInstance(context,
							new ScoreAdListNotifier(this, showDialog))
							.initInstance("", "", "", "");
				} catch (Exception e) {
					Toast.makeText(context, "获取积分墙数据失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				getScoreData(showDialog);
			}
		}
	}

	/**
	 * Same flow as getAdInitInfo for the sign list, using SignDataNotifier and signPageNumber.
	 */
	public void getAdSignInfo(int pageSize, int pageNum, Handler mHandler) {
		instance.pageSize = pageSize;
		instance.signPageNumber = pageNum;

		instance.mHandler = mHandler;

		if (!DeviceUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT)
					.show();
			DeviceUtil.openNetworkSettings(context,
					SdkConfig.REQ_DO_OPEN_NETWORK_SETTINGS);
		} else {
			boolean init = false;
			if (DeviceUtil.getUuid(context) == null
					|| DeviceUtil.getUuid(context).equals("")) {
				init = true;
			} else {
				init = false;
			}

			if (init) {
				try {
					YjfSDK.getInstance(context, new SignDataNotifier(this))
							.initInstance("", "", "", "");
				} catch (Exception e) {
					Toast.makeText(context, "获取签到数据失败！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				getScoreSignData();
			}
		}
	}

	/**
	 * Returns null whenever no new entries arrived since the last call, even if bufInfos still
	 * holds earlier pages. New ids are joined with commas, for example ids 12 and 15 give "12,15",
	 * and sent by PvLogTask on its own thread before wallInfoTag is cleared, so each id is
	 * reported once.
	 */
	public List getAdList() {
		if (bufInfos != null && wallInfoTag.size() > 0) {
			StringBuffer pvParams = new StringBuffer();
			for (int i = 0; i < wallInfoTag.size(); i++) {
				if (pvParams.toString().length() == 0) {
					pvParams.append(((WallInfo) wallInfoTag.get(i)).id);
				} else {
					pvParams.append("," + ((WallInfo) wallInfoTag.get(i)).id);
				}
			}

			new Thread(new PvLogTask(this, pvParams)).start();

			wallInfoTag.clear();

			return bufInfos;
		} else {
			return null;
		}
	}

	/**
	 * Returns null rather than an empty list.
	 */
	public List getSignAdList() {
		if (signInfos != null && signInfos.size() > 0) {
			return signInfos;
		} else {
			return null;
		}
	}

	/**
	 * The entry is passed to DetailActivity as a Parcelable under the key "wallInfo".
	 */
	public void gotoDetail(WallInfo wallInfo) {
		Intent intent = new Intent(context, DetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("wallInfo", wallInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * ad_type 0 goes to the download path: state 2 is first reset to 0 and its cached record
	 * removed, then states 0 and 3 start a download, and any other state does nothing. Any other
	 * ad_type is stored in SdkConfig.currentWallInfo and opened in WebActivity.
	 */
	public void downloadAd(WallInfo wallInfo) {
		if (wallInfo.ad_type == 0) {
			if (wallInfo.state == 2) {
				wallInfo.state = 0;
				AppCache.downloadRecords.remove(String.valueOf(wallInfo.id));
			}
			if (wallInfo.state == 0
					|| wallInfo.state == 3)
				DownloadManager.getInstance(context, mHandler).download(context,
						wallInfo);

		} else {
			SdkConfig.currentWallInfo = wallInfo;
			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Returns pageNumber, the value last set by getAdInitInfo or reset by onDestroy.
	 */
	public int getPageSize() {
		return pageNumber;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getSignPageCount() {
		return signPageCount;
	}

	/**
	 * Resets only the regular list; signInfos and signPageNumber are left to onDestroySign.
	 */
	public void onDestroy() {
		pageNumber = 1;
		if (wallThread != null)
			if (wallThread.isAlive()) {
				wallThread.interrupt();
			}
		if (bufInfos != null && bufInfos.size() > 0) {
			bufInfos.clear();
		}
		if (wallInfoTag != null && wallInfoTag.size() > 0) {
			wallInfoTag.clear();
		}
	}

	/**
	 * Clears the sign list; wallInfoTag and bufInfos remain untouched.
	 */
	public void onDestroySign() {
		signPageNumber = 1;
		if (wallThread != null)
			if (wallThread.isAlive()) {
				wallThread.interrupt();
			}
		if (signInfos != null && signInfos.size() > 0) {
			signInfos.clear();
		}
	}
}

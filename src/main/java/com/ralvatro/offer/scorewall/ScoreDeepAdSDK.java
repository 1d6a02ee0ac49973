/*
 * Loads paged lists of deep ads and deep tasks from the server and keeps them in two shared lists
 * that grow page by page. Each public get method stores the page size, page number and handler,
 * checks the network, and initializes YjfSDK first when no uuid exists; the matching notifier then
 * continues the load. Otherwise a new worker thread runs DeepDataTask or DeepTaskDataTask, which
 * call adListFromServer and post a result code to the handler. Callers read results through
 * getDeepList or getDeepTaskList, reset them with the destroy methods, and act on an item with
 * downloadAd.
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
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.view.WebActivity;
import com.ralvatro.offer.sdk.widget.GeneralInfo;
import com.ralvatro.offer.sdk.widget.TaskInfo;
import com.ralvatro.offer.sdk.widget.WallInfo;
import com.ralvatro.offer.sdk.widget.WidgetStrings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds its state in one shared instance, so page size, handler and page numbers are whatever the
 * most recent public call set, for every caller.
 */
public class ScoreDeepAdSDK
{
	/**
	 * Shared instance; the worker tasks read pageNumber and pageDeepNumber through it rather than
	 * through their owner reference.
	 */
	static ScoreDeepAdSDK instance = null;
	Context context;
	/**
	 * 1-based page of deep ads to request; adListFromServer sends values of 0 or below as page 1
	 * but leaves this field unchanged.
	 */
	int pageNumber = 1;
	/**
	 * Total deep-ad pages from the last successful listType 0 response; 0 until one arrives.
	 */
	private int pageCount;
	/**
	 * Total deep-task pages from the last successful listType 1 response; 0 until one arrives.
	 */
	private int deepPageCount;
	/**
	 * Items per page for both list types, so the last getDeepAdInfo or getDeepTaskAdInfo call
	 * decides it; 0 until one of them runs.
	 */
	private int pageSize;
	int pageDeepNumber = 1;
	/**
	 * Receives result codes from the worker threads; adListFromServer sends to it without a null
	 * check, so it is set by the public entry points before any load starts.
	 */
	Handler mHandler;
	/**
	 * WallInfo items from every loaded deep-ad page, in arrival order; only destroyDeep clears it.
	 */
	List deepList = new ArrayList();
	/**
	 * Latest loader thread for either list type; a new load replaces it without waiting for the
	 * previous thread.
	 */
	private Thread wallThread;
	/**
	 * WallInfo items from every loaded deep-task page; only destroyDeepTask clears it.
	 */
	List deepTaskList = new ArrayList();

	private ScoreDeepAdSDK()
	{
	}

	/**
	 * Creates the instance on first use and replaces its context on every call, so the most recent
	 * caller's context is used for toasts, network checks and starting activities.
	 */
	public static ScoreDeepAdSDK getInstance(Context context)
	{
		if (instance == null)
			instance = new ScoreDeepAdSDK();
		instance.context = context;
		return instance;
	}

	public void getDeepAdInfo(int pageSize, int pageNumber, Handler mHandler)
	{
		instance.pageSize = pageSize;
		instance.pageNumber = pageNumber;
		instance.mHandler = mHandler;
		// With no network the user gets a toast and the network settings screen; no load starts
		// and the handler receives nothing.
		if (!DeviceUtil.isNetworkAvailable(this.context))
		{
			Toast.makeText(this.context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			DeviceUtil.openNetworkSettings(this.context, SdkConfig.REQ_DO_OPEN_NETWORK_SETTINGS);
			return;
		}
		// A null or empty uuid means the SDK is not initialized. initInstance runs with
		// DeepDataNotifier, whose success callback calls getDeepData, so the load continues
		// asynchronously after initialization.
		if ((DeviceUtil.getUuid(this.context) == null) || (DeviceUtil.getUuid(this.context).equals("")))
			try
			{
				YjfSDK.getInstance(this.context, new DeepDataNotifier(this)).initInstance("", "", "", "");
				return;
			}
			catch (Exception e)
			{
				// If initialization throws, only a toast is shown; the handler gets no message.
				Toast.makeText(this.context, "获取积分墙数据失败！", Toast.LENGTH_SHORT).show();
				return;
			}
		getDeepData();

	}

	final void getDeepData()
	{
		// Each call starts a new thread and overwrites wallThread without waiting for a thread
		// that is still running.
		wallThread = new Thread(new DeepDataTask(this));
		wallThread.start();
	}

	// Loads one page of deep ads (listType 0) or deep tasks and appends it to the matching list
	final List adListFromServer(Context context, int pageNo, int pageType, int imageType, int listType)
	{
		// Non-positive page numbers are sent as page 1; pageNo 0 becomes pageNo=1 in the query.
		if (pageNo <= 0)
			pageNo = 1;
		// Unlike pageNo, this field is itself corrected and stored, even for listType 0, although
		// the request below uses pageNo.
		if (this.pageDeepNumber <= 0)
			this.pageDeepNumber = 1;
		// With page 2, pageSize 10, pageType 0 and imageType 1, the query ends in
		// pageNo=2&pageSize=10&page_type=0&image_type=1&noticeType= with noticeType left empty.
		final String sUrls = "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&pageNo=" + pageNo + "&pageSize=" + this.pageSize + "&page_type=" + pageType + "&image_type=" + imageType + "&noticeType=";
		// The network can be lost after the entry point checked it; this sends code 12 for deep
		// ads or 15 for deep tasks, with text under the "message" bundle key, and returns null.
		if (!DeviceUtil.isNetworkAvailable(context))
		{
			if (context != null)
			{
				Message lstMsg = Message.obtain();
				if (listType == 0)
					lstMsg.what = 12;
				else
					lstMsg.what = 15;

				Bundle bd = new Bundle();
				bd.putString("message", "您还没有联网");
				lstMsg.setData(bd);
				this.mHandler.sendMessage(lstMsg);
			}
			return null;
		}

		// listType 0 requests the deep-ad list endpoint; any other value requests the notice
		// endpoint.
		String strUrl =	listType == 0 ?ServerConfig.getBaseUrl(context) + "EScore_Service/visit/page_adlistE.do":
				ServerConfig.getBaseUrl(context) + "EScore_Service/visit/notice.do";
		// Blocking network fetch; the tasks in this package call this method from their own worker
		// threads.
		final byte[] response = ServerHttpClient.fetchDataDp(context,strUrl, sUrls);
		// A null response is reported like a lost network, with code 12 or 15.
		if (response == null)
		{
			if (context != null)
			{
				Message lstMsg = Message.obtain();
				if (listType == 0)
					lstMsg.what = 12;
				else
					lstMsg.what = 15;
				Bundle bd = new Bundle();
				bd.putString("message", "请求数据为空");
				lstMsg.setData(bd);
				this.mHandler.sendMessage(lstMsg);
			}
			return null;
		}
		try
		{
			// From here on, a parse failure or a missing key jumps to the catch and ends in the
			// generic data-error message with code 11 or 14.
			JSONObject jobj = Util.Bytes2Json(response);
			String strStuts = jobj.getString("status");
			JSONObject arrData = jobj.getJSONObject("data");
			if (arrData == null)
			{
				if (context != null)
				{
					Message lstMsg = Message.obtain();
					if (listType == 0)
						lstMsg.what = 11;
					else
						lstMsg.what = 14;
					Bundle bd = new Bundle();
					bd.putString("message", WidgetStrings.dataErrorMessage);
					lstMsg.setData(bd);
					this.mHandler.sendMessage(lstMsg);
				}
				return null;
			}
			// Status is compared case-insensitively; any status other than ok or error ends in the
			// generic data-error message.
			if(strStuts.equalsIgnoreCase("ok"))
			{
				// The page count is stored before the items are parsed, so it updates even when
				// the returned array is empty.
				JSONObject pageObj = arrData.getJSONObject("wallPage");
				if (listType == 0)
					this.pageCount = pageObj.getInt("pageCount");
				 else
					this.deepPageCount = pageObj.getInt("pageCount");
				JSONArray  arrJobs = null;
				if(listType == 0)
					arrJobs = arrData.getJSONArray("adList");
				else
					arrJobs = arrData.getJSONArray("recodeList");
				// An empty array leaves the list unchanged, and the accumulated list is still
				// returned.
				if((arrJobs != null) && (arrJobs.length() > 0))
				{
					for (int i = 0; i < arrJobs.length(); i++)
					{
						JSONObject everyJObj = arrJobs.getJSONObject(i);
						String str = everyJObj.getString("score_msg");
						// Entries whose score_msg is null, the literal "null" or empty are
						// skipped.
						if ((str == null) || (str.equals("null")) || ("".equals(str)))
							continue;
						// json2WallInfo returns null when any field is missing, and such entries
						// are dropped.
						WallInfo wallInfo = json2WallInfo(everyJObj, listType);
						if (wallInfo != null)
						{
							// An installed package overrides the server state with 3.
							if (PackageUtil.isInstalled(context, wallInfo.packageName))
								wallInfo.state = 3;
							// Only items still in state 0 take the state from a cached download
							// record with the same id, so an ad already in the download cache
							// keeps its cached state.
							if (wallInfo.state == 0)
							{
								DownloadRecord downloadRecord = (DownloadRecord)AppCache.downloadRecords.get(String.valueOf(wallInfo.id));
								if (downloadRecord != null)
									wallInfo.state = downloadRecord.wallInfo.state;
							}
							// Items are appended, not replaced: loading page 2 after page 1 leaves
							// both pages in the list.
							if (listType == 0)
								this.deepList.add(wallInfo);
							else
								this.deepTaskList.add(wallInfo);
						}
					}
				}
				// Returns the whole accumulated list, not just this page.
				if (listType == 0)
					return this.deepList;
				else
					return this.deepTaskList;
			}
			else if(strStuts.equalsIgnoreCase("error"))
			{
				// Both keys are read from data; a missing key throws and ends in the generic error
				// message.
				String str = arrData.getString("code");
				String strMsg = arrData.getString("message");
				// A code whose first character is 1, such as "1003", sends the server's message
				// with code 11 or 14; an empty code throws at substring and ends in the generic
				// error.
				if ((str != null) && (str.substring(0, 1).equals("1")))
				{
					if (context != null)
					{
						Message lstMsg = Message.obtain();
						if (listType == 0)
							lstMsg.what = 11;
						else
							lstMsg.what = 14;
						Bundle bd = new Bundle();
						bd.putString("message", strMsg);
						lstMsg.setData(bd);
						this.mHandler.sendMessage(lstMsg);
					}
					return null;
				}
				// code 5002 falls through to the generic error message below
				if (((str == null) || (!str.equals("5002"))) && (context != null))
				{
					// Codes other than 5002 report the server's own message instead of the generic
					// one.
					Message lstMsg = Message.obtain();
					if (listType == 0)
						lstMsg.what = 11;
					else
						lstMsg.what = 14;
					Bundle bd = new Bundle();
					bd.putString("message", strMsg);
					lstMsg.setData(bd);
					this.mHandler.sendMessage(lstMsg);
					return null;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached after an exception, after code 5002, or for an unrecognised status; sends the
		// generic data-error message with code 11 or 14.
		if (context != null)
		{
			Message lstMsg = Message.obtain();
			if (listType == 0)
				lstMsg.what = 11;
			else
				lstMsg.what = 14;
			Bundle bd = new Bundle();
			bd.putString("message", WidgetStrings.dataErrorMessage);
			lstMsg.setData(bd);
			this.mHandler.sendMessage(lstMsg);
		}
		return null;
	}

	/**
	 * Maps one list entry to a WallInfo. Every field read here is required, so a missing or
	 * mistyped key makes the whole entry null.
	 */
	private WallInfo json2WallInfo(JSONObject jsonObject, int listType)
	{
		try
		{
			WallInfo wallInfo = new WallInfo();
			JSONObject genObj = jsonObject.getJSONObject("general");
			wallInfo.generalInfo = new GeneralInfo();
			wallInfo.generalInfo.wall_icon_Url = genObj.getString("wall_icon_Url");
			wallInfo.generalInfo.wall_left_first = genObj.getString("wall_left_first");
			wallInfo.generalInfo.wall_left_second = genObj.getString("wall_left_second");
			wallInfo.generalInfo.wall_left_third = genObj.getString("wall_left_third");
			wallInfo.generalInfo.wall_right = genObj.getString("wall_right");
			wallInfo.generalInfo.wall_desc = genObj.getString("wall_desc");
			wallInfo.generalInfo.unit = genObj.getString("scoreUnit");
			wallInfo.id = jsonObject.getInt("id");
			wallInfo.ownerId = jsonObject.getInt("adv_id");
			wallInfo.resourceSize = jsonObject.getInt("resourceSize");
			wallInfo.title = jsonObject.getString("title");
			wallInfo.resourceUrl = jsonObject.getString("resourceUrl");
			wallInfo.fileName = jsonObject.getString("fileName");
			wallInfo.packageName = jsonObject.getString("packageName");
			wallInfo.page_type = jsonObject.getInt("page_type");
			wallInfo.isDownload = jsonObject.getInt("isDownload");
			wallInfo.interval = jsonObject.getInt("interval");
			wallInfo.adimage_url = jsonObject.getString("adimage_url");
			wallInfo.adimage_width = jsonObject.getInt("adimage_width");
			wallInfo.adimage_height = jsonObject.getInt("adimage_height");
			wallInfo.ad_url = jsonObject.getString("ad_url");
			wallInfo.ad_type = jsonObject.getInt("ad_type");
			wallInfo.score_msg = jsonObject.getString("score_msg");
			// is_deep_task is read only for deep ads; deep-task items keep the value WallInfo
			// gives it by default.
			if (listType == 0)
				wallInfo.is_deep_task = jsonObject.getInt("is_deep_task");
			// Every entry parsed by this class gets isDp set to 1.
			wallInfo.isDp = 1;
			JSONObject jobObj = jsonObject.getJSONObject("job");
			wallInfo.strategyId = jobObj.getLong("job_id");
			// Each task in job.tasks becomes a TaskInfo, appended to tasksInfo in array order.
			JSONArray taskArr = jobObj.getJSONArray("tasks");
			for(int i = 0; i < taskArr.length(); i++)
			{
				TaskInfo currentTask = new TaskInfo();
				JSONObject taskObj = taskArr.getJSONObject(i);
				currentTask.id = taskObj.getInt("id");
				currentTask.signDay = taskObj.getInt("sign_day");
				currentTask.signDelay = taskObj.getInt("sign_delay");
				// is_finish and can_do are read only for the deep-task response (listType 1).
				if (listType == 1)
				{
					currentTask.isFinish = taskObj.getInt("is_finish");
					currentTask.canDo = taskObj.getInt("can_do");
				}
				currentTask.taskDesc = taskObj.getString("task_description");
				currentTask.taskScore = taskObj.getInt("task_score");
				currentTask.step = taskObj.getInt("step");
				wallInfo.tasksInfo.add(currentTask);
			}
			return wallInfo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same flow as getDeepAdInfo for the task list: it stores the shared page size, pageDeepNumber
	 * and handler, then loads at once or after initialization through DeepTaskNotifier.
	 */
	public void getDeepTaskAdInfo(int pageSize, int pageDeepNumber, Handler mHandler)
	{
		instance.pageSize = pageSize;
		instance.pageDeepNumber = pageDeepNumber;
		instance.mHandler = mHandler;
		if (!DeviceUtil.isNetworkAvailable(this.context))
		{
			Toast.makeText(this.context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			DeviceUtil.openNetworkSettings(this.context, SdkConfig.REQ_DO_OPEN_NETWORK_SETTINGS);
			return;
		}
		if ((DeviceUtil.getUuid(this.context) == null) || (DeviceUtil.getUuid(this.context).equals("")))
			try
			{
				YjfSDK.getInstance(this.context, new DeepTaskNotifier(this)).initInstance("", "", "", "");
				return;
			}
			catch (Exception e)
			{
				Toast.makeText(this.context, "获取深度任务数据失败！", Toast.LENGTH_SHORT).show();
				return;
			}

		getDeepTaskData();
	}

	/**
	 * Shares wallThread with getDeepData, so the destroy methods interrupt whichever of the two
	 * loads started last.
	 */
	final void getDeepTaskData()
	{
		wallThread = new Thread(new DeepTaskDataTask(this));
		wallThread.start();
	}

	/**
	 * Returns the live shared list, or null when it is empty, so callers must check for null
	 * rather than for an empty list.
	 */
	public List getDeepList()
	{
		if ((instance.deepList != null) && (instance.deepList.size() > 0))
			return instance.deepList;
		return null;
	}

	/**
	 * Returns the live task list, or null when it is empty.
	 */
	public List getDeepTaskList()
	{
		if ((instance.deepTaskList != null) && (instance.deepTaskList.size() > 0))
			return instance.deepTaskList;
		return null;
	}

	/**
	 * Resets the page to 1 and clears deepList so the next load starts from scratch; pageCount
	 * keeps its last value.
	 */
	public void destroyDeep()
	{
		instance.pageNumber = 1;
		// wallThread may belong to a deep-task load if that one started last.
		if ((wallThread != null) && (wallThread.isAlive()))
			wallThread.interrupt();
		if ((instance.deepList != null) && (instance.deepList.size() > 0))
			instance.deepList.clear();
	}

	/**
	 * Counterpart of destroyDeep for the task list; it interrupts the same shared wallThread.
	 */
	public void destroyDeepTask()
	{
		instance.pageDeepNumber = 1;
		if ((wallThread != null) && (wallThread.isAlive()))
			wallThread.interrupt();
		if ((instance.deepTaskList != null) && (instance.deepTaskList.size() > 0))
			instance.deepTaskList.clear();
	}

	/**
	 * ad_type 0 goes through DownloadManager; any other type opens WebActivity for the ad.
	 */
	public void downloadAd(WallInfo info)
	{
		if (info.ad_type == 0)
		{
			// State 2 is reset to 0 and its cached record removed, so the download starts again;
			// states 0 and 3 then start a download, and any other state does nothing.
			if (info.state == 2)
			{
				info.state = 0;
				AppCache.downloadRecords.remove(String.valueOf(info.id));
			}
			if ((info.state == 0) || (info.state == 3))
				DownloadManager.getInstance(this.context, this.mHandler).download(this.context, info);
		}
		else
		{
			// WebActivity receives the ad through this static field, not the intent; a later call
			// replaces it.
			SdkConfig.currentWallInfo = info;
			Intent intent = new Intent();
			intent.setClass(this.context, WebActivity.class);
			this.context.startActivity(intent);
		}
	}

	public int getPageCount()
	{
		return this.pageCount;
	}

	public int getDeepPageCount()
	{
		return this.deepPageCount;
	}

	// Reports the ids of the loaded deep ads as a comma-separated list
	public void sendPvLog()
	{
		// Nothing is reported when deepList is empty.
		if ((this.deepList != null) && (this.deepList.size() > 0))
		{
			StringBuffer buffer = new StringBuffer();
			// Ids are joined in list order, so ids 5, 8 and 13 give "5,8,13"; because deepList
			// accumulates, each later page reports earlier ids again.
			for (int i = 0; i < this.deepList.size(); i++)
				if (buffer.toString().length() == 0)
					buffer.append(((WallInfo)this.deepList.get(i)).id);
				else
					buffer.append("," + ((WallInfo)this.deepList.get(i)).id);
			// Reporting runs on a separate new thread, and the loader thread returns without
			// waiting for it.
			new Thread(new DeepPvLogTask(this,buffer)).start();
		}
	}
}

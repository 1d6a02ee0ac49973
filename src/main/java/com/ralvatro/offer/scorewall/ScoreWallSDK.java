/*
 * Singleton entry point for querying points, spending points and opening the web-based score wall.
 * Each operation first checks for a device uuid. When the uuid is missing it runs YjfSDK
 * initialization with a callback that carries the pending request (EventRecorder,
 * ScoreQueryNotifier or WallOpenNotifier); otherwise it acts at once. Point queries and spends run
 * on a new thread through ScoreRequestTask.
 */
package com.ralvatro.offer.scorewall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.YjfSDK;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.view.WallActivity;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

public class ScoreWallSDK
{
	public static ScoreWallSDK instance = null;
	Context context;
	/**
	 * Receives wall-opening failures; those failures are dropped while it is null.
	 */
	UpdateScordNotifier updateScordNotifier = null;
	private SharedPreferences sp;

	private ScoreWallSDK()
	{
	}

	public static ScoreWallSDK getInstance(Context context)
	{
		if (instance == null)
			instance = new ScoreWallSDK();
		instance.context = context;
		// Preferences are re-read on every getInstance call; showScoreWall reads the wall path
		// from them.
		instance.sp= context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", 0);
		return instance;
	}

	/**
	 * Differs from getScore only in the false flag and the score passed to ScoreRequestTask, and
	 * in using EventRecorder when initialization is needed.
	 */
	public void consumeScore(Context context, final UpdateScordNotifier notifier, int score)
	{
		if ((DeviceUtil.getUuid(context) == null) || (DeviceUtil.getUuid(context).equals("")))
			try
			{
				YjfSDK.getInstance(context, new EventRecorder(this, notifier,context,score)).initInstance("", "", "", "");
				return;
			}
			catch (Exception e)
			{
				// Failures are reported with type 2 for spending and type 1 for queries, both with
				// state 400.
				if (notifier != null)
					notifier.updateScoreFailed(2, 400, "消耗失败!");
				return;
			}
		else
			new Thread(new ScoreRequestTask(this,notifier,context,false,score)).start();
	}

	public void getScore(Context context, final UpdateScordNotifier notifier)
	{
		if ((DeviceUtil.getUuid(context) == null) || (DeviceUtil.getUuid(context).equals("")))
			try
			{
				YjfSDK.getInstance(context, new ScoreQueryNotifier(this,notifier,context )).initInstance("", "", "", "");
				return;
			}
			catch (Exception e)
			{
				if (notifier != null)
					notifier.updateScoreFailed(1, 400, "查询失败!");
				return;
			}
		else
			new Thread(new ScoreRequestTask(this,notifier,context,true,0)).start();
	}

	public void showScoreWall()
	{
		if (!DeviceUtil.isNetworkAvailable(this.context))
		{
			Toast.makeText(this.context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			DeviceUtil.openNetworkSettings(this.context, SdkConfig.REQ_DO_OPEN_NETWORK_SETTINGS);
			return;
		}
		// The URL is the base URL plus EScore_Service/ plus the stored scoreUrl, or
		// vm1/scorewall.html when none is stored.
		String str = ServerConfig.getBaseUrl(this.context) + "EScore_Service/"+ this.sp.getString("scoreUrl", "vm1/scorewall.html");
		if ((DeviceUtil.getUuid(this.context) == null) || (DeviceUtil.getUuid(this.context).equals("")))
			try
			{
				// WallOpenNotifier opens WallActivity with this URL once initialization succeeds.
				YjfSDK.getInstance(this.context, new WallOpenNotifier(this, str)).initInstance("", "", "", "");
			}
			catch (Exception e)
			{
				if (this.updateScordNotifier != null)
					this.updateScordNotifier.updateScoreFailed(1, 400, "打开积分墙失败!");
			}
		else
		{
			// Uses the same extras, url and pageType 0, as WallOpenNotifier, so both paths open
			// the wall the same way.
			Intent intent = new Intent(this.context, WallActivity.class);
			intent.putExtra("url", str);
			intent.putExtra("pageType", 0);
			this.context.startActivity(intent);
		}
	}
}

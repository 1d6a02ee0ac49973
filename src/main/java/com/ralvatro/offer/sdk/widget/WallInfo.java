/*
 * Carries one ad entry, built from server JSON by TailAdHelper and passed between components as a
 * Parcelable. writeToParcel writes the fields in a fixed sequence, and
 * WallInfoCreator.createWallInfo reads them back in that same sequence, so adding or moving a
 * field means editing both together. GeneralInfo and DownloadInfo travel inside the parcel as
 * Serializable values.
 */
package com.ralvatro.offer.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvatro.offer.sdk.http.DownloadInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WallInfo implements Parcelable, Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public int ownerId;
	public int resourceSize;
	public String title;
	public String resourceUrl;
	public String fileName;
	public String packageName;
	public int page_type;
	public int interval;
	public int ad_type;
	public String adimage_url;
	public int adimage_width;
	public int adimage_height;
	public String ad_url;
	public int isDownload;
	public int delay_time;
	public GeneralInfo generalInfo;
	public int bannerTag;
	public String score_msg = "";
	public String catagory;
	public int isInterface;
	public int resType = 0;

	public int isDp;
	/**
	 * 策略id
	 */
	public long strategyId;
	/**
	 * 策略项id
	 */
	public long strategyDetailId;
	
	public int is_deep_task;
	
	public String bannerDesc;

	/**
	 * Object.clone makes a shallow copy, so generalInfo, downloadInfo and tasksInfo stay shared
	 * with the source object.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public DownloadInfo downloadInfo = null;
	/**
	 * loadWallInfos sets 3 when the package is installed and otherwise copies the state from a
	 * cached download record; PreloadTask skips entries in state 3.
	 */
	public int state = 0; // 3:已安装
	public int step; // 步骤

	/**
	 * 任务信息列表
	 */
	public List tasksInfo = new ArrayList();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// id is an Integer that writeInt unboxes, so it must be set before parceling or this line
		// throws NullPointerException.
		parcel.writeInt(id);
		parcel.writeInt(ownerId);
		parcel.writeInt(resourceSize);
		parcel.writeString(title);
		parcel.writeString(resourceUrl);
		parcel.writeString(fileName);
		parcel.writeString(packageName);
		parcel.writeInt(page_type);
		parcel.writeInt(interval);
		parcel.writeSerializable(downloadInfo);
		parcel.writeInt(state);
		parcel.writeString(adimage_url);
		parcel.writeInt(adimage_width);
		parcel.writeInt(adimage_height);
		parcel.writeString(ad_url);
		parcel.writeInt(ad_type);
		parcel.writeInt(isDownload);
		parcel.writeInt(delay_time);
		parcel.writeString(score_msg);
		parcel.writeSerializable(generalInfo);
		parcel.writeInt(bannerTag);
		parcel.writeInt(step);
		parcel.writeInt(isDp);
		parcel.writeLong(strategyId);
		parcel.writeLong(strategyDetailId);
		parcel.writeInt(is_deep_task);
		parcel.writeList(tasksInfo);
		parcel.writeInt(isInterface);
		parcel.writeInt(resType);
		parcel.writeString(bannerDesc);
	}

	public static final Parcelable.Creator CREATOR = new WallInfoCreator();
}

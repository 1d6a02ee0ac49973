/*
 * Rebuilds WallInfo objects from a Parcel for the Android Parcelable mechanism. createFromParcel
 * delegates to createWallInfo, which reads every value in exactly the sequence that
 * WallInfo.writeToParcel writes it. If any value's type or position does not match, every later
 * read is shifted.
 */
package com.ralvatro.offer.sdk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvatro.offer.sdk.http.DownloadInfo;

class WallInfoCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createWallInfo(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createWallInfoArray(size);
	}

	/**
	 * catagory is not in the parcel, so it comes back null.
	 */
	public WallInfo createWallInfo(Parcel parcel) {
		WallInfo wallInfo = new WallInfo();
		wallInfo.id = parcel.readInt();
		wallInfo.ownerId = parcel.readInt();
		wallInfo.resourceSize = parcel.readInt();
		wallInfo.title = parcel.readString();
		wallInfo.resourceUrl = parcel.readString();
		wallInfo.fileName = parcel.readString();
		wallInfo.packageName = parcel.readString();
		wallInfo.page_type = parcel.readInt();
		wallInfo.interval = parcel.readInt();
		// readSerializable returns null when null was written, so a missing downloadInfo or
		// generalInfo survives the round trip.
		wallInfo.downloadInfo = (DownloadInfo) parcel.readSerializable();
		wallInfo.state = parcel.readInt();
		wallInfo.adimage_url = parcel.readString();
		wallInfo.adimage_width = parcel.readInt();
		wallInfo.adimage_height = parcel.readInt();
		wallInfo.ad_url = parcel.readString();
		wallInfo.ad_type = parcel.readInt();
		wallInfo.isDownload = parcel.readInt();
		wallInfo.delay_time = parcel.readInt();
		wallInfo.score_msg = parcel.readString();
		wallInfo.generalInfo = (GeneralInfo) parcel.readSerializable();
		wallInfo.bannerTag = parcel.readInt();
		wallInfo.step = parcel.readInt();

		wallInfo.isDp = parcel.readInt();
		wallInfo.strategyId = parcel.readLong();
		wallInfo.strategyDetailId = parcel.readLong();
		wallInfo.is_deep_task = parcel.readInt();

		// The TaskInfo class loader lets readArrayList resolve the TaskInfo elements that
		// writeList stored.
		wallInfo.tasksInfo = parcel.readArrayList(TaskInfo.class.getClassLoader());

		wallInfo.isInterface = parcel.readInt();
		wallInfo.resType = parcel.readInt();
		wallInfo.bannerDesc = parcel.readString();

		return wallInfo;
	}

	/**
	 * Returns an array of the given length with every slot null.
	 */
	public WallInfo[] createWallInfoArray(int size) {
		return new WallInfo[size];
	}
}

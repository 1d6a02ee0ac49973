/*
 * Holds an ad's display text and icon URL, read from its "general" JSON object; it is Serializable
 * so WallInfo can write it into a Parcel.
 */
package com.ralvatro.offer.sdk.widget;

import java.io.Serializable;

public class GeneralInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String wall_icon_Url;// 显示图标
	public String wall_left_first;
	public String wall_left_second;
	public String wall_left_third;
	public String wall_right;
	public String wall_desc;

	public int score = 1222222;
	public String unit;
	public String scoreUnit = "积分";
}

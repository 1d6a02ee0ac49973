package com.jalvatia.v4.data;

import android.graphics.Bitmap;

import com.jalvatia.v4.charge.CardItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Values shared between screens for the life of the process.
 */
public final class GlobalData {
	/** the games the search offers */
	public static ArrayList<CardItem> cachedList = new ArrayList<CardItem>();
	/** the games that match the search text */
	public static List<CardItem> cachedData;
	/** card numbers typed before, offered again as the user types */
	public static ArrayList<String> cardNumbers = new ArrayList<String>();
	/** downloaded pictures by address; "image" is the home banner */
	public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/** province names of the complaint forms */
	public static String[] provinces;
	/** phone top-up amounts */
	public static String[] phoneAmounts;
	/** extra text of the newest version */
	public static String versionExtra;
	/** 0 for a normal start, 1 when started from a shortcut */
	public static int menuMode;
	/** how card numbers are entered */
	public static int cardMode;
	/** the newest version code the server gave */
	public static int latestVersion;
}

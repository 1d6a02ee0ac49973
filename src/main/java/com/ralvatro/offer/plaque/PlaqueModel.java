/*
 * Holds the interstitial's shared static state and the steps around it. preloadingPlaque starts a
 * background task that fetches an ad list, picks the first entry not in state 3 and buffers its
 * image. getPlaque then builds the dialog layout from that image and posts it to the UI thread.
 * The preload task writes wallInfo, gifInStream, isInstalled and preloadingStatus, and the layout
 * builder fills downButton, plaqueRelative and plaqueImage1. The show task sets dialog, which the
 * click listeners dismiss. isShowPlaque stops a second preload from starting until a show or a
 * failure sets it back to true.
 */
package com.ralvatro.offer.plaque;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvatia.v4.config.ServerConfig;
import com.ralvatro.offer.cache.AppCache;
import com.ralvatro.offer.sdk.SdkConfig;
import com.ralvatro.offer.sdk.http.ServerHttpClient;
import com.ralvatro.offer.sdk.service.DownloadRecord;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.util.ImageUtil;
import com.ralvatro.offer.sdk.util.LogUtil;
import com.ralvatro.offer.sdk.util.PackageUtil;
import com.ralvatro.offer.sdk.util.Util;
import com.ralvatro.offer.sdk.view.AnimatedImageView;
import com.ralvatro.offer.sdk.widget.GeneralInfo;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;
import com.ralvatro.offer.sdk.widget.WallInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaqueModel {

    /**
     * Set to 0 when a preload starts and after each show, and to 1 or 2 when a preload ends.
     */
    static int preloadingStatus = 0;

    /**
     * The ad chosen by the last preload. It is always non-null while the status is 1, because the
     * preload sets it before moving the status to 1.
     */
    static WallInfo wallInfo;

    static Button downButton;

    static RelativeLayout plaqueRelative;

    static Dialog dialog;

    /**
     * Chooses the open or download art for the button, based on the chosen ad's package at preload
     * time.
     */
    static Boolean isInstalled = false;

    /**
     * True when a new preload may start. preloadingPlaque clears it, and a failed preload, a
     * reported failure or a shown dialog sets it back.
     */
    static boolean isShowPlaque = true;

    /**
     * Image bytes buffered by the preload. For both image kinds the layout passes this stream to
     * the view, and static images also pass it to streamToDrawable.
     */
    static InputStream gifInStream;

    /**
     * Dim overlay built by getView. The image listener adds and removes it together with
     * downButton.
     */
    static ImageView plaqueImage1;

    /**
     * Fetches one page of ads and turns each valid entry into a WallInfo. It returns null when
     * there is no network, no response, an empty list, a status other than "ok" or any parse
     * error. The request always asks for pageSize 10, and the page_size argument is sent as
     * page_type.
     */
    public static List adListFromServer(Context context, int start, int page_size, int image_type) {
        // 获取网络连接状态
        if (!DeviceUtil.isNetworkAvailable(context)) {
            return null;
        }
        String str = ServerConfig.getBaseUrl(context) + "EScore_Service/visit/page_adlistE.do";
        String httpArg = "sid=" + DeviceUtil.getSid(context) + "&uuid=" + DeviceUtil.getUuid(context) + "&pageNo=" + start + "&pageSize=10&page_type=" + page_size + "&image_type=" + image_type;
        byte[] data = ServerHttpClient.fetchData(context, str, httpArg);
        if (data != null) {
            try {
                JSONObject jsonObject = Util.Bytes2Json(data);
                String status = jsonObject.getString("status");
                JSONObject object = jsonObject.getJSONObject("data");
                if (null != object) {
                    if (status.equalsIgnoreCase("ok")) {
                        List list = new ArrayList();
                        // Only page types 0 to 2 carry wallPage totals. These are copied into
                        // SdkConfig once, while resultSize is still 0.
                        if (page_size == 0 || page_size == 1 || page_size == 2) {
                            JSONObject wallPage = object.getJSONObject("wallPage");
                            if (SdkConfig.resultSize == 0) {
                                SdkConfig.resultSize = wallPage.getInt("resultSize");
                                SdkConfig.pageCount = wallPage.getInt("pageCount");
                            }
                        }
                        JSONArray arr = object.getJSONArray("adList");
                        if (null != arr && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                WallInfo info = json2WallInfo(arr.getJSONObject(i), page_size);
                                if (info != null) {
                                    // A local install check overrides the server state with 3,
                                    // which getAdWallInfo then skips.
                                    if (PackageUtil.isInstalled(context, info.packageName))
                                        info.state = 3;
                                    // Ads still at 0 take the state of a cached download record
                                    // with the same id, if one exists.
                                    if (info.state == 0) {
                                        DownloadRecord record = (DownloadRecord) AppCache.downloadRecords.get(String.valueOf(info.id));
                                        if (record != null)
                                            info.state = record.wallInfo.state;
                                    }
                                    list.add(info);
                                }
                            }
                            return list;
                        } else {
                            return null;
                        }
                    } else if (status.equalsIgnoreCase("error")) {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void getPlaque(Context context, int plaueType, UpdateScordNotifier notifier) {
        // 插屏状态：未加载 0 ，预加载 1，预加载失败 2
        if (preloadingStatus == 1) {
            // The view is half the image's reported size. For example, a 600x500 image becomes a
            // 300x250 dp image inside a 306x256 dp card.
            LinearLayout linearView = getPlaqueView(context, wallInfo, wallInfo.adimage_width / 2, wallInfo.adimage_height / 2);
            // context must be an Activity for this cast. The dialog is posted to its UI thread,
            // and the show stat goes out on a separate thread.
            if (context != null && !((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(new PlaqueShowTask(context, linearView, notifier));
                PlaqueShowReporter reporter = new PlaqueShowReporter(context);
                Thread thread = new Thread(reporter);
                thread.start();
            }
        } else if (preloadingStatus == 2) {
            // A failure is reported once. The status drops to 0 and preloading is allowed again,
            // so the next call reports loading until a new preload finishes.
            preloadingStatus = 0;
            isShowPlaque = true;
            if (notifier != null) {
                notifier.updateScoreFailed(5, 1004, "获取插屏数据失败!");
            }
        } else if (preloadingStatus == 0) {
            // Status 0 covers both "never preloaded" and "still loading"; only the notifier hears
            // about it.
            if (notifier != null) {
                notifier.updateScoreFailed(5, 1005, "插屏数据加载中...");
            }
        }
    }

    /**
     * Builds a dimmed full-screen wrapper around a card whose children, in index order, are the ad
     * image with id 123, the close button and the watermark. The close button and watermark align
     * to the image through that id. The download button and overlay are created hidden and left
     * out of the card until the image listener adds them.
     */
    private static LinearLayout getPlaqueView(Context context, WallInfo info, int width, int height) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(Color.rgb(59, 62, 71));
        // The alpha applies to the wrapper's background drawable only, so the card inside stays
        // opaque.
        linearLayout.getBackground().setAlpha(150);

        plaqueRelative = new RelativeLayout(context);
        plaqueRelative.setBackgroundDrawable(ImageUtil.loadAssetDrawable("plaquebg.png", context));
        plaqueRelative.setPadding(6, 6, 6, 6);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, width + 6), DeviceUtil.dpToPx(context, height + 6));
        plaqueRelative.setLayoutParams(rlParams);
        plaqueRelative.setGravity(Gravity.CENTER);

        Button closeButton = new Button(context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 35), DeviceUtil.dpToPx(context, 35));
        closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 123);
        closeButton.setLayoutParams(closeParams);
        closeButton.setBackgroundDrawable(ImageUtil.loadAssetDrawable("yclose.png", context));

        ImageView waterView = new ImageView(context);
        RelativeLayout.LayoutParams waterParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 50), DeviceUtil.dpToPx(context, 15));
        waterParams.addRule(RelativeLayout.ALIGN_RIGHT, 123);
        waterParams.addRule(RelativeLayout.ALIGN_BOTTOM, 123);
        waterView.setLayoutParams(waterParams);
        waterView.setBackgroundDrawable(ImageUtil.loadAssetDrawable("plaquewater.png", context));

        downButton = new Button(context);
        RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, 225), DeviceUtil.dpToPx(context, 82));
        downParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        downButton.setLayoutParams(downParams);
        downButton.setVisibility(View.GONE);
        // The button art follows the install state at preload time, not at show time.
        if (isInstalled){
            downButton.setBackgroundDrawable(ImageUtil.loadAssetDrawable("openbutton.png", context));
        } else {
            downButton.setBackgroundDrawable(ImageUtil.loadAssetDrawable("downbutton.png", context));
        }

        rlParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, width), DeviceUtil.dpToPx(context, height));
        AnimatedImageView animImage = null;
        AnimatedImageView imageView = null;
        // The URL suffix alone decides between an animated view and a static FIT_XY image. Both
        // use the preloaded stream and take id 123.
        if (info.adimage_url.endsWith("gif")){
            animImage = new AnimatedImageView(context, gifInStream, true);
            animImage.setId(123);
            animImage.setLayoutParams(rlParams);
            plaqueRelative.addView(animImage, 0);
        } else {
            imageView = new AnimatedImageView(context, gifInStream,false);
            imageView.setId(123);
            imageView.setLayoutParams(rlParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageDrawable(ImageUtil.streamToDrawable(gifInStream));
            plaqueRelative.addView(imageView, 0);
        }

        // The overlay is built now, but only the image listener adds it, and that listener expects
        // the close button and watermark at indexes 1 and 2.
        plaqueImage1 = getView(context, width, height);
        plaqueRelative.addView(closeButton, 1);
        plaqueRelative.addView(waterView, 2);

        linearLayout.addView(plaqueRelative);

        downButton.setOnClickListener(new PlaqueDownClickListener(info, context));
        closeButton.setOnClickListener(new PlaqueCloseClickListener());
        // Only one of animImage and imageView is non-null, picked by the same suffix test as
        // above.
        if (info.adimage_url.endsWith("gif")) {
            animImage.setOnClickListener(new PlaqueImageClickListener(info, context));
        } else {
            imageView.setOnClickListener(new PlaqueImageClickListener(info, context));
        }
        return linearLayout;
    }

    /**
     * Returns a dim, translucent ImageView of the given dp size, used as the overlay over the ad
     * image.
     */
    private static ImageView getView(Context context, float width, float height) {
        ImageView view = new ImageView(context);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(context, width), DeviceUtil.dpToPx(context, height));
        view.setLayoutParams(viewParams);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setBackgroundColor(Color.rgb(59, 62, 71));
        view.getBackground().setAlpha(150);
        return view;
    }

    /**
     * Returns the first non-null ad whose state is not 3, or null when every entry is null or in
     * state 3.
     */
    static WallInfo getAdWallInfo(Context context, List list) {
        for (int i = 0; i < list.size(); i++) {
            WallInfo info = (WallInfo) list.get(i);
            if (null != info && info.state != 3) {
                return info;
            }
        }
        return null;
    }

    /**
     * Every field read here is required. A missing key or a wrong type throws, gets logged, and
     * drops the ad by returning null.
     */
    private static WallInfo json2WallInfo(JSONObject jsonObject, int page_type) {
        try {
            WallInfo wallInfo = new WallInfo();
            wallInfo.id = jsonObject.getInt("id");
            wallInfo.ownerId = jsonObject.getInt("adv_id");
            wallInfo.resourceSize = jsonObject.getInt("resourceSize");
            wallInfo.title = jsonObject.getString("title");
            wallInfo.resourceUrl = jsonObject.getString("resourceUrl");
            wallInfo.fileName = jsonObject.getString("fileName");
            wallInfo.packageName = jsonObject.getString("packageName");
            wallInfo.page_type = jsonObject.getInt("page_type");
            wallInfo.interval = jsonObject.getInt("interval");
            wallInfo.adimage_url = jsonObject.getString("adimage_url");
            wallInfo.adimage_width = jsonObject.getInt("adimage_width");
            wallInfo.adimage_height = jsonObject.getInt("adimage_height");
            wallInfo.ad_url = jsonObject.getString("ad_url");
            wallInfo.ad_type = jsonObject.getInt("ad_type");
            JSONObject generalObject = jsonObject.getJSONObject("general");
            wallInfo.generalInfo = new GeneralInfo();
            wallInfo.generalInfo.wall_icon_Url = generalObject.getString("wall_icon_Url");
            wallInfo.generalInfo.wall_left_first = generalObject.getString("wall_left_first");
            wallInfo.generalInfo.wall_left_second = generalObject.getString("wall_left_second");
            wallInfo.generalInfo.wall_left_third = generalObject.getString("wall_left_third");
            wallInfo.generalInfo.wall_right = generalObject.getString("wall_right");
            wallInfo.generalInfo.wall_desc = generalObject.getString("wall_desc");
            return wallInfo;
        } catch (Exception e) {
            LogUtil.error("[ERR]", "json2WallInfo: " + e);
        }
        return null;
    }

    /**
     * With no network it reports failure 1005 at once. Otherwise it starts a preload thread only
     * while isShowPlaque allows one, and does nothing if a preload is already pending.
     */
    public static void preloadingPlaque(Context context, int plaqueType, UpdateScordNotifier notifier) {
        if (!DeviceUtil.isNetworkAvailable(context)) {
            if (notifier != null) {
                notifier.updateScoreFailed(5, 1005, "网络异常,插屏预加载失败!");
            }
        } else {
            if (isShowPlaque) {
                // The flag is cleared before the thread starts, so a repeated call cannot launch a
                // second preload.
                isShowPlaque = false;
                PlaquePreloadTask preloadTask = new PlaquePreloadTask(plaqueType, context, notifier);
                Thread preloadsThread = new Thread(preloadTask);
                preloadsThread.start();
            }
        }
    }

    /**
     * Plaque type 2 maps to image type 2, and every other type maps to 3; the result is sent as
     * image_type in the ad request.
     */
    static int getPlaueFlag(int plaueType) {
        if (plaueType == 2) {
            return 2;
        } else {
            return 3;
        }
    }
}

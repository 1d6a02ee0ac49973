/*
 * Static Android helpers for the ad code. They read APK metadata and installed-package details,
 * resolve custom XML attributes, check storage and network state, load asset drawables and format
 * times. APK parsing uses reflection on the hidden PackageParser and AssetManager APIs, so
 * loadAppMeta and getPackageNameFromApk throw whatever those reflective calls raise.
 * getInstalledApps uses isSystemApp, isUpdatedSystemApp and getLastUpdateTime to filter and
 * describe packages. getExternalDirectory and hasFreeSpace both check isExternalStorageMounted
 * first.
 */
package com.jalvatia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.jalvatia.data.AppInfo;
import com.jalvatia.banner.AppMeta;
import com.jalvatia.engine.AdConstants;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SystemUtils {

	/** @return App版本的上次更新时刻，只适用于Android2.3及以上 */
    public static long getLastUpdateTime(final PackageInfo pkgInfo) {
    	// Falls back to the time of the call when the platform is too old or the field cannot be
    	// read, so a value is always returned. Reading the field by reflection avoids a direct
    	// reference to lastUpdateTime.
    	long timestamp = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= 0x9) {	//Build.VERSION_CODES.GINGERBREAD
            try {
                final Field f = pkgInfo.getClass().getField("lastUpdateTime");
                timestamp = f.getLong(pkgInfo);
            } catch (Exception ignored) {}
        }
        return timestamp;
    }
    
	public static AppMeta loadAppMeta(final Context context, final File sourceFile) throws Exception {
		AppMeta appMeta = new AppMeta();
					
		final String appSourcePath = sourceFile.getAbsolutePath();
		// PackageParser is built from the APK path, and parsePackage is called with flags 0. The
		// applicationInfo field of the parsed package supplies the label and icon resource ids.
		final Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
		final Constructor<?> packageParserConstructor = packageParserClass.getConstructor(String.class);
		final Object packageParser = packageParserConstructor.newInstance(appSourcePath);
		
		final DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		
		final Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, Integer.TYPE);    	
		final Object pkg = parsePackageMethod.invoke(packageParser, new File(appSourcePath), appSourcePath, metrics, 0);
		final ApplicationInfo appInfo = (ApplicationInfo) pkg.getClass().getDeclaredField("applicationInfo").get(pkg);
		
		// Create asset manager
		final Class<?> assetMgrClass = Class.forName("android.content.res.AssetManager");
		// An empty AssetManager is given the APK via addAssetPath, so the Resources built from it
		// resolve ids from the APK rather than from the host app, using the host's display metrics
		// and configuration.
		final Constructor<?> assetMgrCtor = assetMgrClass.getConstructor((Class[]) null);
		final Object assetMgr = assetMgrCtor.newInstance((Object[]) null);
		final Method assetMgrAddPathMethod = assetMgrClass.getDeclaredMethod("addAssetPath", String.class);
		assetMgrAddPathMethod.invoke(assetMgr, appSourcePath);

		// New Resources object
		final Resources res = new Resources((AssetManager) assetMgr,
				context.getResources().getDisplayMetrics(),
				context.getResources().getConfiguration());
		
		// Load meta
		if (appInfo.labelRes != 0) 
			appMeta.label = res.getText(appInfo.labelRes).toString();
		else  
			appMeta.label = appInfo.loadLabel(context.getPackageManager()).toString();  

		// icon stays null when the APK declares no icon resource.
		if (appInfo.icon != 0) 
			appMeta.icon = res.getDrawable(appInfo.icon);
		
		appMeta.packageName = appInfo.packageName;
		
		return appMeta;
	}
	
	/**格式化日期时间*/
	public static String formatTime(final long timestamp){
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// default locale and time zone apply; for example, timestamp 0 in UTC gives 1970-01-01
		// 00:00:00.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf.format(new Date(timestamp));
	}
	
    /** 获取Apk文件的包名 */
    public static String getPackageNameFromApk(final File sourceFile, final Context context) throws Exception {
		// Uses the same reflective parse as loadAppMeta.
		final String source = sourceFile.getAbsolutePath();
		final Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
		final Constructor<?> packageParserConstructor = packageParserClass.getConstructor(String.class);
		final Object packageParser = packageParserConstructor.newInstance(source);
		
		final DisplayMetrics metrics = new DisplayMetrics();
		metrics.setToDefaults();
		
		final Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, String.class, DisplayMetrics.class, Integer.TYPE);    	
		final Object pkg = parsePackageMethod.invoke(packageParser, new File(source), source, metrics, 0);
		final ApplicationInfo appInfo = (ApplicationInfo) pkg.getClass().getDeclaredField("applicationInfo").get(pkg);
		
		// Create asset manager
		final Class<?> assetMgrClass = Class.forName("android.content.res.AssetManager");
		final Constructor<?> assetMgrCtor = assetMgrClass.getConstructor((Class[]) null);
		final Object assetMgr = assetMgrCtor.newInstance((Object[]) null);
		final Method assetMgrAddPathMethod = assetMgrClass.getDeclaredMethod("addAssetPath", String.class);
		assetMgrAddPathMethod.invoke(assetMgr, source);

		// New Resources object
		final Resources res = new Resources((AssetManager) assetMgr,
				context.getResources().getDisplayMetrics(),
				context.getResources().getConfiguration());
        
        // The name comes from the parsed manifest, not from the file name.
        return appInfo.packageName;
	}
	
	  // Find an attribute marked with our lib namespace
	  public static String readStringAttribute(final String attributeName, final Context context, 
			  final AttributeSet atts, final boolean required) throws Exception {
		// Reads the attribute from the library's own XML namespace. The value is literal text or a
		// @string/ reference, optionally with a package: @com.example:string/title matches the
		// pattern, so packageName becomes com.example and the value becomes @string/title.
		// substring(8) then cuts the eight characters of @string/ to leave title.
		String stringValue = atts.getAttributeValue("http://schemas.android.com/apk/lib/com.jalvatia.ads", attributeName);
	
		if (stringValue != null) {
	
			// Assume the app's own package
			String packageName = context.getPackageName();
	
			// If there's a direct namespace given in the string, use that
			if (stringValue.matches("^@([^:]+)\\:(.*)$")) {
	
				// Extract that package name
				packageName = stringValue.replaceFirst("^@([^:]+)\\:(.*)$", "$1");
	
				// Adjust the string value down to just the material after the colon
				stringValue = stringValue.replaceFirst("^@([^:]+)\\:(.*)$", "@$2");
			}
	
			// Load string from resource
			if (stringValue.startsWith("@string/")) {
	
				// Resolve string resource
				final String stringId = stringValue.substring(8);
				// resolveRefs is true, so chained references are followed to the final value; a
				// non-string resource leaves ref.string null and is rejected below.
				final TypedValue ref = new TypedValue();
				try {
					context.getResources().getValue(packageName + ":string/" + stringId, ref, true);
				} catch (final android.content.res.Resources.NotFoundException e) {
					// NotFoundException is rewrapped so that callers see one checked Exception
					// type naming the attribute.
					throw new Exception("Could not find resource for " + attributeName + ": " + stringValue);
				}
	
				// Load result
				if (ref.string != null)
					stringValue = ref.string.toString();
				else
					throw new Exception("Resource " + attributeName + " was not a string: " + ref);
			}
		}
	
		// Required attribute must be present
		if (required && stringValue == null)
			throw new Exception("Required XML attribute \"" + attributeName
					+ "\" missing");
	
		// Null when the attribute is absent and not required; literal values are returned
		// unchanged.
		return stringValue;
	}
	
	 /**启动程序*/
    public static void launchApp(final Context context, final String packageName){
    	// getLaunchIntentForPackage returns null for a package that is not installed or has no
    	// launcher activity, and then nothing is started.
    	final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    	if(intent != null){
    		PBLog.d("App installed, try to launch it.");
    		context.startActivity(intent);
    	}
    }
	
	/**Check sdcard mounted or not */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**Check network connectivity*/
	public static boolean isNetworkConnected(final Context context) {
		// A null Context, a missing ConnectivityManager or no active network all give false.
		if (context == null) {
			return false; 
		}
		boolean isConnected = false;
		final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				isConnected = activeNetworkInfo.isConnected();
			}
		}
		
		return isConnected;
	}
	
	public static boolean readBooleanAttribute(final String attributeName, final Context context, final AttributeSet atts){
		// A missing attribute reads as false.
		return atts.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.jalvatia.ads", attributeName, false);
	}
	
	public static Drawable loadAssetDrawable(final Context context, final String assetName){
		Drawable drawable = null;
		final AssetManager am = context.getAssets();
		try{
			// Any failure, such as a missing asset, is logged and leaves the result null, so
			// callers must handle a null Drawable.
			drawable = BitmapDrawable.createFromStream(am.open(assetName), null);
		}catch(final Exception e){
			PBLog.d("Utils", "get resource:" + assetName + " from asset failed.");
		}
		
		return drawable;
	}
	
	/**get the directory on sdcard, which for cached resource download*/
	public static String getExternalDirectory(){
		String dirPath = null;
		if (isExternalStorageMounted()){
			// The directory is created on first use; the result is null when storage is not
			// mounted or mkdirs fails.
			final String basePath = Environment.getExternalStorageDirectory().getPath();        
	        final File cacheDir = new File(basePath, AdConstants.DIR_NAME);
	        if (cacheDir.exists()){
	        	dirPath = cacheDir.getPath();
	        }else{
	        	if (cacheDir.mkdirs()){
	        		dirPath = cacheDir.getPath();
	        	}
	        }
		}
		return dirPath;
	}
	
	/**
	 * 检查sdcard是否有足够的剩余空间保存文件
	 * @param fileSize 文件大小
	 * @return true-空间足够，false-空间不足
	 */
	public static boolean hasFreeSpace(final long fileSize){
		boolean hasSpace = false;
		if (isExternalStorageMounted()){
			final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
			// The block size is widened to long before multiplying so large volumes cannot
			// overflow int: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, above
			// Integer.MAX_VALUE.
			if (((long)stat.getBlockSize()) * stat.getAvailableBlocks() >= fileSize) hasSpace = true;
		}
		return hasSpace;
	}
	
	/**Check wifi on or not*/
	public static boolean isWifiConnected(final Context context){
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		boolean ret = false;
		if(cm != null){
			final NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null){
				// Only the type of the active network is tested, not isConnected as in
				// isNetworkConnected.
				if(info.getType() == ConnectivityManager.TYPE_WIFI)
					ret = true;
			}
		}
		
		return ret;
	}
	/** 检查App是否为SystemApp */
	public static boolean isSystemApp(final PackageInfo pkgInfo) {
	    // Tests the FLAG_SYSTEM bit of the package's application flags.
	    return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}
	/** 大屏幕则返回ｔｒｕｅ，论述可以直接用以下函数 Configuration.isLayoutSizeAtLeast()　*/
	public static boolean isLargeScreen(final Context context) {
	    // isLayoutSizeAtLeast is called by reflection. Before API 11, or on any reflective
	    // failure, the screen counts as not large.
	    if (Build.VERSION.SDK_INT >= 0xB) {	//Build.VERSION_CODES.HONEYCOMB
	        final Configuration conf = context.getResources().getConfiguration();
	        try {
	            final Method isLayoutSizeAtLeastMethod = conf.getClass().getMethod("isLayoutSizeAtLeast", int.class);
	            return (Boolean) isLayoutSizeAtLeastMethod.invoke(conf, Configuration.SCREENLAYOUT_SIZE_LARGE);
	        } catch (Exception ignored) {
	        	ignored.printStackTrace();
	        }
	    }
	    return false;
	}
	
	/** Check AppInfo whether is an updated system app or not*/
	public static boolean isUpdatedSystemApp(final PackageInfo pkgInfo) { 
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0; 
	}
	
	public static List<AppInfo> getInstalledApps(final Context context) {
		// Only packages that are neither system nor updated-system apps are listed. apk is left
		// empty, and tms is the last-update time, or the time of the call where that cannot be
		// read.
		final List<AppInfo> appList = new LinkedList<AppInfo>();;
		final PackageManager pkgMgr = context.getPackageManager();
		final List<PackageInfo> pkgList = pkgMgr.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		boolean isSystemOrUpdated;
		for (final PackageInfo pkgInfo : pkgList) {
			isSystemOrUpdated = false;
			if (isSystemApp(pkgInfo) || isUpdatedSystemApp(pkgInfo)) 
				isSystemOrUpdated = true;
			
			if(!isSystemOrUpdated) {
				final AppInfo appInfo = new AppInfo();
				appInfo.pkg = pkgInfo.packageName;
				appInfo.apk = "";
				appInfo.vern = pkgInfo.versionName;
				appInfo.verc = pkgInfo.versionCode;
				appInfo.appname = pkgInfo.applicationInfo.loadLabel(pkgMgr).toString();
				appInfo.tms = SystemUtils.getLastUpdateTime(pkgInfo);
				
				appList.add(appInfo);
			}
		}
		
		return appList;
	}
}

package com.jalvatia.v4.update;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Weak references let registered activities be collected without being held open here.
 */
public final class ActivityCollector {
    private static ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    
    public static void register(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
    
    public static void clearAll() {
        // release cached data before finishing the registered activities
        if (com.jalvatia.v4.data.DataCache.cachedList != null) {
            com.jalvatia.v4.data.DataCache.cachedList.clear();
        }
        com.jalvatia.v4.data.DataCache.cachedList=null;
        com.jalvatia.v4.data.DataCache.cachedData=null;
        com.jalvatia.v4.data.DataCache.cachedInfo=null;
        com.jalvatia.v4.data.DataCache.cachedResult=null;
        com.jalvatia.v4.data.DataCache.cachedDetail=null;
        com.jalvatia.v4.data.DataCache.cachedExtra=null;
        CommonUtils.recordList=null;
        // Entries whose activity was already collected return null and are skipped.
        int len = activities.size();
        for (int i = 0; i < len; i++) {
            Activity item = activities.get(i).get();
            if (item!=null) item.finish();
        }
    }
}

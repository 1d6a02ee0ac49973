/*
 * Tracks registered activities through weak references, so the list does not keep finished screens
 * alive. clearAll drops the shared cached data in GlobalData and CommonUtils, then finishes each
 * activity that is still reachable.
 */
package com.jalvatia.v4.update;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActivityCollector {
    private static ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    
    public static void register(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
    
    public static void clearAll() {
        // release cached data before finishing the registered activities
        if (com.jalvatia.v4.data.GlobalData.cachedList != null) {
            com.jalvatia.v4.data.GlobalData.cachedList.clear();
        }
        com.jalvatia.v4.data.GlobalData.cachedData=null;
        com.jalvatia.v4.data.GlobalData.phoneAmounts=null;
        com.jalvatia.v4.data.GlobalData.versionExtra=null;
        CommonUtils.recordList=null;
        int len = activities.size();
        for (int i = 0; i < len; i++) {
            // Activities already garbage-collected return null and are skipped; entries stay in
            // the list after finishing.
            Activity item = activities.get(i).get();
            if (item!=null) item.finish();
        }
    }
}

/*
 * Public entry point for interstitials, kept as one shared instance whose context is replaced on
 * every getInstance call. getPlaque shows only an ad that preloadingPlaque has already fetched,
 * and only when a stored preference allows it. preloadingPlaque runs SDK initialization first when
 * no uuid is stored, and PlaqueInitCallback then starts the preload.
 */
package com.ralvatro.offer.plaque;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvatro.offer.sdk.YjfSDK;
import com.ralvatro.offer.sdk.util.DeviceUtil;
import com.ralvatro.offer.sdk.widget.UpdateScordNotifier;

public class PlaqueSDK {

    public static PlaqueSDK instance = null;

    private SharedPreferences sp;

    Context context = null;

    UpdateScordNotifier updateScordNotifier = null;

    private PlaqueSDK() {
    }

    public static PlaqueSDK getInstance(Context context, UpdateScordNotifier updateScordNotifier) {
        if (instance == null) {
            instance = new PlaqueSDK();
        }
        instance.setContext(context);
        instance.sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
        // A null notifier keeps the one from an earlier call instead of clearing it.
        if (updateScordNotifier != null) {
            instance.setUpdateScordNotifier(updateScordNotifier);
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setUpdateScordNotifier(UpdateScordNotifier updateScordNotifier) {
        this.updateScordNotifier = updateScordNotifier;
    }

    /**
     * 显示插屏
     */
    public void getPlaque(int plaqueType) {
        String plaqueShow = sp.getString("plaqueShow", "0");//"0" 不显示插屏 ,"1" 显示插屏
        // A missing key defaults to "0". In that case nothing is shown and the notifier is not
        // called.
        if (plaqueShow != null && !plaqueShow.equals("0")) {
            PlaqueModel.getPlaque(context, plaqueType, updateScordNotifier);
        }
    }

    public UpdateScordNotifier getUpdateScordNotifier() {
        return this.updateScordNotifier;
    }

    /**
     * 预加载插屏
     */
    public void preloadingPlaque(int plaqueType) {
        // With a null or empty uuid, SDK init comes first. Its callback then preloads with this
        // instance's context and notifier as they stand at that moment.
        if (DeviceUtil.getUuid(context) == null || DeviceUtil.getUuid(context).equals("")) {
            YjfSDK.getInstance(context, new PlaqueInitCallback(this, plaqueType)).initInstance("", "", "", "");
        } else {
            PlaqueModel.preloadingPlaque(context, plaqueType, updateScordNotifier);
        }
    }
}

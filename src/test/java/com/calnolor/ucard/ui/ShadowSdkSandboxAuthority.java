package com.calnolor.ucard.ui;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for screens that embed activities (LocalActivityManager): Robolectric's ActivityThread
 * has no system context, and SDK 35 asks it whether the intent is an SDK-sandbox one. It never is.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// False sends every intent down the ordinary activity path, which avoids the system
		// context this check needs.
		return false;
	}
}

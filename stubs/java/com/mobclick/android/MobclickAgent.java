// Stand-in for the Umeng analytics SDK: reports nothing and has no online parameters.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	/** No online parameters here: every key answers "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}

// Stand-in for the Kuguo ad SDK: shows no ads, logs what it is told.
package com.kuguo.ad;

import android.content.Context;
import android.util.Log;

public class KuguoAdsManager {
	private static final String TAG = "KuguoAdsManager";
	private static final KuguoAdsManager instance = new KuguoAdsManager();

	public static KuguoAdsManager getInstance() {
		return instance;
	}

	public void setCooId(Context context, String cooId) {
		Log.d(TAG, "setCooId " + cooId);
	}

	public void showKuguoSprite(Context context, int type) {
		Log.d(TAG, "showKuguoSprite " + type);
	}

	public void setKuzaiPosition(boolean left, int y) {
		Log.d(TAG, "setKuzaiPosition " + left + " " + y);
	}

	public void recycle(Context context) {
		Log.d(TAG, "recycle");
	}
}

// Stand-in for the DianJin coin offer wall (billing): shows no wall and holds the coin balance,
// which starts at 0 (unpaid). Nothing in the game gives coins; consume takes them.
package com.nd.dianjin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.dianjin.webservice.WebServiceListener;

public class DianJinPlatform {
	public enum Oriention {
		PORTRAIT
	}

	private static final String TAG = "DianJinPlatform";
	private static float balance;

	public static void initialize(Context context, int appId, String appKey) {
	}

	public static void showOfferWall(Context context, Oriention orientation) {
		Log.d(TAG, "showOfferWall");
	}

	/** Answers later on the main thread: status 0 and the balance. */
	public static void getBalance(Context context, final WebServiceListener<Float> listener) {
		final float b = balance;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResponse(0, b);
			}
		});
	}

	/** Takes the price from the balance: status 0, or 1 when the balance is short. */
	public static void consume(Context context, String name, float price, int goodsId,
			final WebServiceListener<Integer> listener) {
		final int status;
		synchronized (DianJinPlatform.class) {
			status = balance >= price ? 0 : 1;
			if (status == 0)
				balance -= price;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onResponse(status, status);
			}
		});
	}
}

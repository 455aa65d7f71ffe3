// Stand-in for the channel SDK (sign-in and billing service), not the SDK itself.
// Settings, as system properties: sfonline.initError fails the init with its value;
// sfonline.productCode, sfonline.channelId, sfonline.channelUserId and sfonline.token
// are the signed-in account (no sfonline.channelUserId: login fails). Billing answers unpaid.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";
	private static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		String error = System.getProperty("sfonline.initError");
		activity.runOnUiThread(() -> listener.onResponse(error == null ? "success" : "fail", error == null ? "" : error));
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		String channelUserId = System.getProperty("sfonline.channelUserId");
		SFOnlineUser user = new SFOnlineUser(System.getProperty("sfonline.productCode", ""),
				System.getProperty("sfonline.channelId", ""), channelUserId, System.getProperty("sfonline.token", ""));
		activity.runOnUiThread(() -> {
			if (channelUserId == null) {
				loginListener.onLoginFailed("no channel account signed in", customParams);
			} else {
				loginListener.onLoginSuccess(user, customParams);
			}
		});
	}

	public static void logout(Activity activity, Object customParams) {
		activity.runOnUiThread(() -> loginListener.onLogout(customParams));
	}

	public static void pay(Activity activity, int amount, String callbackInfo, int orderId, String productName,
			String extra, SFOnlinePayResultListener listener) {
		activity.runOnUiThread(() -> listener.onFailed("unpaid: no billing service behind the stand-in"));
	}

	public static void setData(Context context, String key, String value) {
		log("setData", key, value);
	}

	public static void setRoleData(Context context, String server, String maxLevel, String roleName,
			String roleLevel, String money) {
		log("setRoleData", server, maxLevel, roleName, roleLevel, money);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		activity.runOnUiThread(listener::onNoExiterProvide);
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	public static void onRestart(Activity activity) {
		log("onRestart");
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy");
	}

	private static void log(String... values) {
		Log.i(TAG, String.join(" ", values));
	}
}

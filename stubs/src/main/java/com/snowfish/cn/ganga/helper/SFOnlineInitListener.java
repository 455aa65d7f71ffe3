// Stand-in for the channel SDK (sign-in and billing service), not the SDK itself.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String result, String message);
}

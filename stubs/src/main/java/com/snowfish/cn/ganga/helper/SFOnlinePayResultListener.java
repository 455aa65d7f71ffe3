// Stand-in for the channel SDK (sign-in and billing service), not the SDK itself.
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String result);

	void onFailed(String reason);

	void onOderNo(String orderNo);
}

// Stand-in for the channel SDK (sign-in and billing service), not the SDK itself.
package com.snowfish.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onSDKExit(boolean exit);

	void onNoExiterProvide();
}

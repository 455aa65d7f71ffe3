/*
 * Shows the SDK splash on a white background, then starts MainActivity and finishes itself so that
 * back does not return here.
 */
package com.raltelin.pmsg;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

public class SplashActivity extends SFOnlineSplashActivity {
	@Override
	public int getBackgroundColor() {
		// 背景色
		return Color.WHITE;
	}


	@Override
	public void onSplashStop() {
		// 启动进主游戏Activity
		startActivity(new Intent (this, MainActivity.class));
		finish();
	}

}

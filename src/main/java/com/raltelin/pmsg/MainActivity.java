/*
 * Hosts a web game in a WebView and connects it to the SFOnlineHelper channel SDK. onCreate
 * initializes the SDK first. Only when its init callback reports success are the login listener
 * registered, webView bound and the game page loaded, so webView stays null until then. The page
 * calls the @JavascriptInterface methods through the name yjbridge to log in, pay and report role
 * data as comma-separated strings. The SDK reports login events back by running
 * window.userLogin_AppSEND2js in the page.
 */
package com.raltelin.pmsg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	@SuppressLint("SetJavaScriptEnabled")
	private WebView webView;

	/*
	 * login监听 用来 玩家登陆回调
	 * */
	private void initLoginListener() {
		SFOnlineHelper.setLoginListener(this, new SFOnlineLoginListener() {			
			@Override
			public void onLoginSuccess(SFOnlineUser sFUser, Object arg1) {					
				//登陆成功回调 
				// sFUser 携带产品码、渠道ID、渠道用户ID和token，编码后传给网页
				
				String uinStr = "app:"+URLEncoder.encode(sFUser.getProductCode())+",sdk:"+URLEncoder.encode(sFUser.getChannelId())+",uin:"+URLEncoder.encode(sFUser.getChannelUserId())+",sess:"+URLEncoder.encode(sFUser.getToken());		
				// Each value is URL-encoded so that commas, colons or quotes inside it cannot
				// break the app:/sdk:/uin:/sess: list or the single-quoted JavaScript literal.
				// Status 200 marks success; failure sends 201 and logout sends 202.
				webView.loadUrl("javascript: window.userLogin_AppSEND2js(200,'"+uinStr+"')");
				
			}
			@Override
			public void onLoginFailed(String errMsg, Object arg1) {
				//登录失败回调
				webView.loadUrl("javascript: window.userLogin_AppSEND2js(201,1)");
			}
			@Override
			public void onLogout(Object arg0) {
				//登出回调
				webView.loadUrl("javascript: window.userLogin_AppSEND2js(202,1)");
				
			}
		});
	}
	/*
	 * 初始化界面
	 * */
	private void initView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		//设置屏幕适应
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Support Geolocation
		webSettings.setGeolocationEnabled(true);
		// 启用localStorage 和 sessionStorage
		webSettings.setDomStorageEnabled(true);
		// 启用webDatabase
		webSettings.setDatabaseEnabled(true);
		// Exposes this activity's @JavascriptInterface methods to page scripts as window.yjbridge.
		// It is added before loadUrl so the page can use it from its first load.
		webView.addJavascriptInterface(this, "yjbridge");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Halts whatever load is still in progress once an error is reported.
				view.stopLoading();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时拒绝加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);

			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 when the page finishes loading, and only then is completion
				// logged.
				if (newProgress == 100) {
					Log.i("打印日志", "加载完成");
				}
			}
		});
		webView.loadUrl("https://www.game-portal.example/pmsg/client/publish/index_yjandios.html");

	}
	/*
	 * 作为WebView 负责上报角色信息
	 * 
	 * */
	@JavascriptInterface
	public void reportRoleInfo2App(String result) throws JSONException {
		// 10,1234,薛仁贵,30,3,徽州,900,10,唐,1343618895total000,20,1343618895
		// 10、角色id，角色名称，角色等级，区组Id，区组名称，金额，vip等级，帮派名称，角色创建时间，升级时间
		String[] msges = result.split(",");
		// The first field picks the SDK event: 1 sends createrole, 2 sends levelup and 3 sends
		// enterServer. Any other value builds the JSON but sends nothing. Fewer than eleven fields
		// throws ArrayIndexOutOfBoundsException, and a non-numeric first field throws
		// NumberFormatException. For example, "1,1234,name,30,…" gives roleId "1234" and roleLevel
		// "30" as strings and sends createrole.
		int type = Integer.parseInt(msges[0]);
		JSONObject msgdic = new JSONObject();
		msgdic.put("roleId", msges[1]);
		msgdic.put("roleName", msges[2]);
		msgdic.put("roleLevel", msges[3]);
		msgdic.put("zoneId", msges[4]);
		msgdic.put("zoneName", msges[5]);
		msgdic.put("balance", msges[6]);
		msgdic.put("vip", msges[7]);
		msgdic.put("partyName", msges[8]);
		msgdic.put("roleCTime", msges[9]);
		msgdic.put("roleLevelMTime", msges[10]);
		if (type == 1) {
			SFOnlineHelper.setData(this, "createrole", msgdic.toString());
		}
		else if(type == 2 )
		{
			SFOnlineHelper.setData(this, "levelup", msgdic.toString());
		}
		else if(type == 3)
		{
			SFOnlineHelper.setData(this, "enterServer", msgdic.toString());
		}
	}
	/*
	 * 登录
	 * 
	 * */
	@JavascriptInterface
	public void login() {
		SFOnlineHelper.login(this,"Login");
	}
	/*
	 * 登出
	 * 
	 * */
	@JavascriptInterface
	public void logout() {
		SFOnlineHelper.logout(this, "LoginOut");
	}

	/*
	 * 接收游戏产生的日志，当前不做处理
	 * */
	@JavascriptInterface
	public void AppLog(String msg) {
	}

	@JavascriptInterface
	public void sendPayData2App(String msg) {
		// Expects amount,callbackInfo,orderID,productName. For example, "600,info,42,Gold" pays
		// 600 for order 42. Amount and order ID must parse as int, and a comma inside callbackInfo
		// would shift the later fields.
		String[] msges = msg.split(",");
		int amount = Integer.parseInt(msges[0]);
		String callbackInfo=msges[1];
		int orderID = Integer.parseInt(msges[2]);
		String productName = msges[3];
		// The pay result is only shown as a toast and nothing is sent back to the page. The
		// order-number callback does nothing.
		SFOnlineHelper.pay(this, amount, callbackInfo, orderID, productName, "", new SFOnlinePayResultListener() {
			
			@Override
			public void onSuccess(String arg0) {
				showToastTips("支付成功  ");				
			}
			
			@Override
			public void onFailed(String arg0) {
				showToastTips( "支付失败  ");
				
			}
			
			@Override
			public void onOderNo(String arg0) {
				
			}
		});
	}

	@JavascriptInterface
	public void sendGameInfo2App(String msg) {
		// Expects five fields in the order server, maxlevel, rolename, rolelevel, money, passed on
		// unchanged as strings. Fewer than five throws ArrayIndexOutOfBoundsException.
		String[] msges = msg.split(",");
		String server = msges[0];
		String maxlevel = msges[1];
		String rolename = msges[2];
		String rolelevel = msges[3];
		String money = msges[4];
		SFOnlineHelper.setRoleData(this, server, maxlevel, rolename, rolelevel, money);
	}

	public void showToastTips(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise Android throws an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// On success, the login listener is registered before the page loads, so login events
		// always have a handler. On fail, only the reason is logged and the page is never loaded.
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {
			
			@Override
			public void onResponse(String arg0, String arg1) {
				if(arg0.equalsIgnoreCase("success"))
				{			
					initLoginListener();
					webView = findViewById(R.id.wb);
					// 初始化界面
					initView();
				}else if(arg0.equalsIgnoreCase("fail"))
				{
					Log.i("渠道初始化失败,原因：",arg1);//arg1代表错误原因
				}
			}
		});
		
	}
	
	

	@Override
	public void onBackPressed() {
		SFOnlineHelper.exit(this, new SFOnlineExitListener() {
			
			@Override
			public void onSDKExit(boolean arg0) {
				// 此处在非渠道退出的时候返回的true的时候要自主退出
				if(arg0)
				{
					finish();//退出游戏					
				}
			}
			
			@Override
			public void onNoExiterProvide() {
				// 没有渠道提供退出的时候要自主弹出退出确认框
				AlertDialog.Builder mbuilder = new AlertDialog.Builder(MainActivity.this);
				mbuilder.setTitle("确定退出游戏吗");
				// Only a positive button is set, so cancelling the dialog keeps the game running.
				mbuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();//退出游戏						
					}
				});
				mbuilder.show();
			}
		});		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each lifecycle callback calls super first and then forwards the same event to
		// SFOnlineHelper.
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}
}

/*
 * Drives MainActivity under Robolectric against the stubbed channel SDK, steering the stub through
 * sfonline.* system properties. It reads the results back from the WebView's last loaded URL, from
 * toasts and dialogs, and from log lines tagged SFOnlineHelper. Each test builds the activity with
 * start(), which keeps the controller for later lifecycle steps. It then calls the methods the
 * page reaches through yjbridge directly, as the page's JavaScript would. The tests set any
 * property before start(), and clearSettings removes them all after every test.
 */
package com.raltelin.pmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Suffixes of the sfonline.* properties the stub reads. System properties outlive a single
	 * test, so every property a test sets must be listed here to be cleared.
	 */
	private static final String[] SETTINGS = { "initError", "productCode", "channelId", "channelUserId", "token" };
	/**
	 * Prefix of the javascript: URL through which the activity answers the page. Each expected
	 * load appends a status code (200, 201 or 202 below) and a payload, then closes the call.
	 */
	private static final String PAGE = "javascript: window.userLogin_AppSEND2js(";

	@After
	public void clearSettings() {
		// Runs after every test, whether it passed or failed, so no setting leaks into the next
		// test's stub calls.
		for (String setting : SETTINGS) {
			System.clearProperty("sfonline." + setting);
		}
	}

	/**
	 * Set by start() and reused by tests that drive lifecycle steps or need the activity itself.
	 */
	private ActivityController<MainActivity> controller;

	private WebView start() {
		// setup() runs create, start, resume and visible, so the SDK init and any page load have
		// already happened when the view is returned.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get().findViewById(R.id.wb);
	}

	/** The object the page calls as window.yjbridge. */
	private static MainActivity bridge(WebView web) {
		return (MainActivity) shadowOf(web).getJavascriptInterface("yjbridge");
	}

	private static List<String> sdkLog() {
		// Keeps only the messages, oldest first; the stub logs each call as its name and arguments
		// joined by spaces.
		return ShadowLog.getLogsForTag("SFOnlineHelper").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void gameScreenLoadsThePageWithTheBridge() {
		WebView web = start();
		assertEquals("https://www.game-portal.example/pmsg/client/publish/index_yjandios.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The object the page calls is the activity itself, which is why the other tests call
		// login, pay and the report methods on it.
		assertSame(controller.get(), bridge(web));
	}

	@Test
	public void failedInitLoadsNothing() {
		System.setProperty("sfonline.initError", "no channel");
		// The stub answers "fail" with this value, and the page must then never load, so no URL is
		// recorded.
		assertNull(shadowOf(start()).getLastLoadedUrl());
	}

	@Test
	public void loginHandsTheEncodedAccountToThePage() {
		// Each value holds a character that would break the page call: an apostrophe would end the
		// quoted string, and a comma would split the fields.
		System.setProperty("sfonline.productCode", "p'1");
		System.setProperty("sfonline.channelId", "c,2");
		System.setProperty("sfonline.channelUserId", "u 3");
		System.setProperty("sfonline.token", "t',4");
		WebView web = start();
		bridge(web).login();
		// Each value is form-encoded and tagged in order: p'1 becomes app:p%271, c,2 becomes
		// sdk:c%2C2, u 3 becomes uin:u+3, and t',4 becomes sess:t%27%2C4.
		assertEquals(PAGE + "200,'app:p%271,sdk:c%2C2,uin:u+3,sess:t%27%2C4')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void loginWithoutAccountFailsAndLogoutReports() {
		WebView web = start();
		// With no sfonline.channelUserId set, the stub reports a failed login; the page gets 201,
		// and logout gets 202, each with 1 as the payload.
		bridge(web).login();
		assertEquals(PAGE + "201,1)", shadowOf(web).getLastLoadedUrl());
		bridge(web).logout();
		assertEquals(PAGE + "202,1)", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void roleReportsReachTheSdkByType() throws Exception {
		MainActivity bridge = bridge(start());
		// Drops the lines logged during setup, so the list checked below holds only these reports.
		ShadowLog.clear();
		// Types 1, 2 and 3 must map to createrole, levelup and enterServer, each carrying the ten
		// fields after the type as a JSON object in that order.
		for (int type = 1; type <= 3; type++) {
			bridge.reportRoleInfo2App(type + ",1,2,3,4,5,6,7,8,9,10");
		}
		// Type 10 must log nothing to the SDK, as the exact three-item list below proves.
		bridge.reportRoleInfo2App("10,1234,薛仁贵,30,3,徽州,900,10,唐,1343618895total000,20,1343618895");
		String json = "{\"roleId\":\"1\",\"roleName\":\"2\",\"roleLevel\":\"3\",\"zoneId\":\"4\",\"zoneName\":\"5\","
				+ "\"balance\":\"6\",\"vip\":\"7\",\"partyName\":\"8\",\"roleCTime\":\"9\",\"roleLevelMTime\":\"10\"}";
		assertEquals(List.of("setData createrole " + json, "setData levelup " + json, "setData enterServer " + json), sdkLog());
		// A row with only nine fields after the type must throw rather than report anything.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> bridge.reportRoleInfo2App("1,1,2,3,4,5,6,7,8,9"));
	}

	@Test
	public void payEndsUnpaidAndRejectsAFractionalAmount() {
		MainActivity bridge = bridge(start());
		// A fractional amount must fail parsing before anything is shown, so no toast appears.
		assertThrows(NumberFormatException.class, () -> bridge.sendPayData2App("6.5,info,42,元宝"));
		assertEquals(0, ShadowToast.shownToastCount());
		bridge.sendPayData2App("6,info,42,元宝");
		// The stub always answers unpaid, and the exact match shows the toast carries this text
		// without the stub's reason.
		assertEquals("支付失败  ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameInfoReachesTheSdkInOrder() {
		bridge(start()).sendGameInfo2App("s1,99,薛仁贵,30,900");
		// Uses contains rather than equals because setup's lines are not cleared. The five fields
		// arrive in the stub's parameter order: server, maxLevel, roleName, roleLevel, money.
		assertTrue(sdkLog().contains("setRoleData s1 99 薛仁贵 30 900"));
	}

	@Test
	public void backAsksAndExits() {
		start();
		controller.get().onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出游戏吗", shadowOf(dialog).getTitle());
		// The dialog only asks; the activity keeps running until the positive button is pressed.
		assertFalse(controller.get().isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click queued on the main looper before the finish is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		start();
		ShadowLog.clear();
		// Each lifecycle step must produce exactly one SDK call, in the same order as the steps.
		controller.pause().stop().restart().resume().destroy();
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onDestroy"), sdkLog());
	}

	@Test
	public void certificateErrorCancelsTheLoad() {
		WebView web = start();
		// An array, so the anonymous handler can record the call through an effectively final
		// reference.
		boolean[] cancelled = { false };
		// No SslError is passed, so the only expectation is that a certificate error cancels the
		// handler.
		shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}
}

/*
 * Prints, for each screen in turn, whether it has finished or is still showing, plus any page its
 * wb view loaded. It keeps going until a screen starts no other screen.
 */
package com.raltelin.pmsg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/*
 * The start, not a test: Robolectric, Android's host here, launches the manifest's launcher
 * activity, lets each screen run and starts what it asks for. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// Two seconds lets timed work, such as the splash's one-second handover, run before
			// the screen is reported.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			WebView web = screen.findViewById(R.id.wb);
			System.out.println(screen.getLocalClassName() + (screen.isFinishing() ? " finished" : " showing")
					+ (web == null ? "" : ", page loaded: " + shadowOf(web).getLastLoadedUrl()));
			// Takes the next started intent off Robolectric's queue, or null when the screen
			// started nothing, which ends the loop.
			intent = shadowOf(screen).getNextStartedActivity();
		}
	}
}

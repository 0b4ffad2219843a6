/*
 * GameActivity is the host the other tests build. It creates a WeezardPlugin and an ADManager on
 * its SurfaceView, records each ad event as a string, and forwards resume and pause to the ad
 * module. The run test drives one full session against it, printing device and module facts, then
 * creating, placing, showing, clicking, refreshing and destroying ads, and finally listing the
 * views left over the game.
 */
package com.daldavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.daldavel.Weezard.WeezardPlugin;
import com.daldavel.ad.mopub.ADManager;
import com.daldavel.ad.mopub.MopubManagerNotifier;
import com.daldavel.module.view.SurfaceViewWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: plays the game under Robolectric and calls each job once; the plain test run skips it. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	/** The game: its SurfaceView, its native library, the plug-in and the ad module. */
	public static class GameActivity extends Activity implements MopubManagerNotifier {
		static {
			// Loaded when the class is initialised, so the library must be on the load path before
			// any test builds the Activity.
			System.loadLibrary("game");
		}
		public WeezardPlugin plugin;
		public ADManager ad;
		public final List<String> events = new ArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			SurfaceView view = new SurfaceView(this);
			// The SurfaceView becomes content child 0, so views added later by addContentView sit
			// above it.
			setContentView(view);
			plugin = new WeezardPlugin(this);
			ad = new ADManager(this, new SurfaceViewWrapper(view));
			ad.setNotifier(this);
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Forwarding lets the module restore banner refresh on resume and stop it on pause.
			ad.onActivityResumed();
		}

		@Override
		protected void onPause() {
			ad.onActivityPaused();
			super.onPause();
		}

		public void onAdLoaded(int ADSize) { event("loaded " + ADSize); }
		public void onAdFailed(int ADSize, String error) { event("failed " + ADSize + " " + error); }
		public void onAdClicked(int ADSize) { event("clicked " + ADSize); }

		void event(String event) {
			// Keeps events in arrival order for the tests' list comparisons.
			events.add(event);
			System.out.println("event: " + event);
		}
	}

	@Test
	public void run() {
		// Sends android.util.Log output to standard output, so module log lines appear among the
		// prints.
		ShadowLog.stream = System.out;
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		WeezardPlugin plugin = game.get().plugin;
		ADManager ad = game.get().ad;
		System.out.println("device: " + plugin.CS_GetDeviceModel() + " " + plugin.CS_GetOSVersion() + " "
				+ plugin.CS_GetMacAddress() + " " + plugin.CS_GetLanguageCode() + " " + plugin.CS_GetAppVersion());
		System.out.println("module: " + ad.getName() + " " + ad.getVersion() + " " + Arrays.toString(ad.getPermission()));
		ADManager plain = new ADManager(Robolectric.buildActivity(Activity.class).setup().get());
		plain.setNotifier(game.get());
		// A second module on a plain Activity with no IDs, whose interstitial reports failure to
		// this game.
		plain.adCreate(0, 3);
		ad.setLog(true);
		ad.setMopubID("banner-unit", "rect-unit", "pad-unit", null);
		// The interstitial ID starts null and is then set on its own, so all four slots load.
		ad.setMopubID(3, "full-unit");
		for (int size = 0; size < 4; size++)
			ad.adCreate(ad.AD_MOPUB, size);
		System.out.println("sizes: " + ad.getScreenSize(0) + "x" + ad.getScreenSize(1) + " " + ad.getAdSize(0, 0, 0) + " "
				+ ad.getSizeAsGameResolution(1, 100) + " " + ad.getWidthAsGameResolution(160) + " " + ad.getHeightAsGameResolution(100));
		ad.setGameResolution(640, 960);
		// The game resolution is 640x960; third argument 0 places the banner and rect in game
		// units, while 1 places the pad in pixels.
		ad.setAdProperty(ad.AD_MOPUB, 0, 0, 320, 960, 7, 0);
		ad.setAdProperty(ad.AD_MOPUB, 1, 0, 320, 480, 4, 0);
		ad.setAdProperty(ad.AD_MOPUB, 2, 1, 10, 10, 0, 0);
		ad.setVisibleAdRect(ad.AD_MOPUB, 0);
		ad.setVisibleAdPad(ad.AD_MOPUB, 1);
		ad.setVisibleAdBanner(ad.AD_MOPUB, 1);
		// Shows the interstitial, which adds a full-screen view over the overlay.
		ad.setVisibleAdFull(ad.AD_MOPUB, 1);
		ViewGroup content = game.get().findViewById(android.R.id.content), overlay = (ViewGroup) content.getChildAt(1);
		// Overlay child 0 is banner slot 0, so the click reports clicked 0.
		overlay.getChildAt(0).performClick();
		ad.refreshAdBanner(0);
		ad.setAutoRefreshState(false);
		// Refresh is already off, so this minute brings no timed reloads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		System.out.println("density, OS: " + ad.GetDensity() + " " + ad.GetHardWareOS());
		ad.SetScaleWH(1.5f, 2f);
		ad.SetBannerWH(0);
		// Pause and resume keep refresh off, because resume reapplies the stored false.
		game.pause().resume();
		// Removes the pad from the overlay.
		ad.destroy(2);
		ad.reportAppDownload();
		// Runs any work still queued on the main looper before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < overlay.getChildCount(); i++) {
			View v = overlay.getChildAt(i);
			System.out.println("ad view: " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + (v.isShown() ? "" : " hidden"));
		}
		// Subtracting one leaves out the SurfaceView, counting the overlay and the interstitial's
		// view.
		System.out.println("views over the game: " + (content.getChildCount() - 1));
	}
}

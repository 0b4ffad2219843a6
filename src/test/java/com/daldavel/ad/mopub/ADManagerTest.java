/*
 * Robolectric tests of ADManager as GameActivity wires it, checking the events the game records
 * and the overlay's child views with their layout params. The MoPubView and MoPubInterstitial used
 * here decide at once: an ID that is null or empty fails and any other ID loads. Banners load
 * again after each simulated minute while refresh is on, so the event lists count loads.
 */
package com.daldavel.ad.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldavel.example.GameExample.GameActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {
	/**
	 * The fields build a fresh, fully set-up Activity for each test.
	 */
	ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
	GameActivity game = controller.get();
	ADManager ad = game.ad;
	ViewGroup content = game.findViewById(android.R.id.content);
	List<String> events = game.events;

	void create(int... sizes) {
		ad.setMopubID("a", "b", "c", "d");
		for (int size : sizes)
			ad.adCreate(ad.AD_MOPUB, size);
	}

	View view(int i) {
		// Content child 0 is the game's SurfaceView and child 1 is the overlay; i follows the
		// order in which banners were added.
		return ((ViewGroup) content.getChildAt(1)).getChildAt(i);
	}

	/** Margins, then width x height. */
	String layout(View view) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		// Formats the layout as, for example, 0,0,0,0 320x50.
		return lp.leftMargin + "," + lp.topMargin + "," + lp.rightMargin + "," + lp.bottomMargin + " " + lp.width + "x" + lp.height;
	}

	void minutePasses() {
		// Advances the main looper clock 60 seconds, firing each banner's pending one-minute
		// refresh once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
	}

	@Test
	public void bothConstructorsGiveAWorkingModule() {
		ADManager plain = new ADManager(Robolectric.buildActivity(Activity.class).setup().get());
		plain.setNotifier(game);
		plain.adCreate(0, 3);
		create(3);
		// plain is built with the one-argument constructor and gets no IDs, so its interstitial
		// fails; the game's interstitial then loads with ID d.
		assertEquals(Arrays.asList("failed 3 MISSING_AD_UNIT_ID", "loaded 3"), events);
	}

	@Test
	public void createsEachSizeOverTheGame() {
		create(0, 1, 2, 3);
		assertEquals(Arrays.asList("loaded 0", "loaded 1", "loaded 2", "loaded 3"), events);
		assertEquals("0,0,0,0 320x50 0,0,0,0 300x250 0,0,0,0 728x90", layout(view(0)) + " " + layout(view(1)) + " " + layout(view(2)));
	}

	@Test
	public void singleSlotIdKeepsTheOthers() {
		create();
		// Setting slot 2 to null and the out-of-range slot 7 to x must leave slot 1's b in place:
		// slot 2 fails and slot 1 loads.
		ad.setMopubID(2, null);
		ad.setMopubID(7, "x");
		ad.adCreate(0, 2);
		ad.adCreate(0, 1);
		assertEquals(Arrays.asList("failed 2 MISSING_AD_UNIT_ID", "loaded 1"), events);
	}

	@Test
	public void placesOnTheGridInPixelsOrGameUnits() {
		create(0);
		int w = ad.getScreenSize(0), h = ad.getScreenSize(1);
		// Each row is grid, x, y, expected left, expected top. Grid 0 puts the 320x50 banner's
		// corner on the point, 4 centres it (160-160 = 0 and 200-25 = 175), and 8 puts its
		// bottom-right corner there.
		int[][] placed = {{0, 100, 100, 100, 100}, {4, 160, 200, 0, 175}, {8, w, h, w - 320, h - 50}};
		for (int[] p : placed) {
			ad.setAdProperty(0, 0, 1, p[1], p[2], p[0], 0);
			assertTrue(layout(view(0)).startsWith(p[3] + "," + p[4] + ","));
		}
		ad.setGameResolution(w * 2, h * 4);
		// With third argument 0 the point is in game units: at twice the width and four times the
		// height, (200, 400) becomes pixel (100, 100), and the right and bottom margins take up
		// the rest of the screen.
		ad.setAdProperty(0, 0, 0, 200, 400, 0, 0);
		assertEquals("100,100," + (w - 420) + "," + (h - 150) + " 320x50", layout(view(0)));
	}

	@Test
	public void showsAndHidesEachAd() {
		create(0, 1, 2, 3);
		ad.setVisibleAdBanner(0, 0);
		ad.setVisibleAdRect(0, 0);
		ad.setVisibleAdPad(0, 0);
		ad.setVisibleAdRect(0, 1);
		ad.setVisibleAdFull(0, 1);
		// Banners 0 and 2 stay hidden, while the rect is hidden and then shown again. Showing the
		// interstitial adds a third child to content.
		assertEquals("false true false 3", view(0).isShown() + " " + view(1).isShown() + " " + view(2).isShown() + " " + content.getChildCount());
	}

	@Test
	public void refreshesAndAutoRefreshes() {
		create(0);
		ad.refreshAdBanner(0);
		minutePasses();
		ad.setAutoRefreshState(false);
		minutePasses();
		// There are three loads: create, refreshAdBanner, and the timed reload in the first
		// minute. Once refresh is off, the second minute adds none.
		assertEquals(Arrays.asList("loaded 0", "loaded 0", "loaded 0"), events);
	}

	@Test
	public void clicksReachTheGame() {
		create(0);
		// The click travels from the banner's listener through onBannerClicked to the notifier and
		// the game.
		view(0).performClick();
		assertEquals(Arrays.asList("loaded 0", "clicked 0"), events);
	}

	@Test
	public void measuresAdsInPixelsOrGameUnits() {
		int h = ad.getScreenSize(1);
		// The third argument picks width (0) or height (1). A second argument of 1 gives pixels, 0
		// gives game units (90 pixels scaled by 480/h), and 2 gives -1; size 4 gives 0.
		assertEquals(Arrays.asList(320, 320, 250, 728, Math.round(480f * 90 / h), -1, 0), Arrays.asList(ad.getScreenSize(0),
				ad.getAdSize(0, 1, 0), ad.getAdSize(1, 1, 1), ad.getAdSize(2, 1, 0), ad.getAdSize(2, 0, 1), ad.getAdSize(0, 2, 0), ad.getAdSize(4, 1, 0)));
		ad.setGameResolution(640, 960);
		// With a 320-pixel-wide screen and a 640x960 game, 160 pixels becomes 320 game units, and
		// heights scale by 960/h.
		assertEquals(Arrays.asList(320, Math.round(960f * 100 / h), 320),
				Arrays.asList(ad.getSizeAsGameResolution(0, 160), ad.getHeightAsGameResolution(100), ad.getWidthAsGameResolution(160)));
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-xhdpi")
	public void scalesBannersByDensityAndScale() {
		ad.getAdSize(0, 1, 0);
		create(0);
		ad.SetScaleWH(1.5f, 2f);
		ad.SetBannerWH(0);
		// Under xhdpi the density is 2.0, and 320x50 dp at scale 1.5 by 2 gives 960x200; 35 is the
		// SDK level Robolectric runs here.
		assertEquals("2.0 0,0,0,0 960x200 35", ad.GetDensity() + " " + layout(view(0)) + " " + ad.GetHardWareOS());
	}

	@Test
	public void lifecycleStopsAndRestoresAutoRefresh() {
		create(0);
		controller.pause();
		minutePasses();
		controller.resume();
		minutePasses();
		ad.setAutoRefreshState(false);
		controller.pause().resume();
		minutePasses();
		// There are only two loads, create and one after resume, with none while paused; once
		// refresh is off, pause and resume leave it off.
		assertEquals(Arrays.asList("loaded 0", "loaded 0"), events);
	}

	@Test
	public void destroyedAdLeavesAndCanBeMadeAgain() {
		create(0, 1);
		ad.destroy(0);
		ad.adCreate(0, 0);
		// After slot 0 is destroyed, the rect becomes overlay child 0 and the new banner is
		// appended as child 1.
		assertEquals("0,0,0,0 300x250 0,0,0,0 320x50", layout(view(0)) + " " + layout(view(1)));
	}

	@Test
	public void reportsTheAppDownload() {
		ad.reportAppDownload();
		// The conversion tracker logs the package name under the tag MoPub.
		assertTrue(ShadowLog.getLogsForTag("MoPub").get(0).msg.endsWith("com.daldavel.Weezard"));
	}

	@Test
	public void factsAndLoggingOnlyWhileOn() {
		assertEquals("MopubModule 1.0.0 " + Arrays.toString(Constants.PERMISSION), ad.getName() + " " + ad.getVersion() + " " + Arrays.toString(ad.getPermission()));
		ad.pause();
		assertEquals(0, ShadowLog.getLogsForTag("MopubModule").size());
		ad.setLog(true);
		ad.adCreate(0, 5);
		ad.resume();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MopubModule");
		// Logging starts off, so pause logs nothing; after setLog(true), the out-of-range create
		// and resume each log one line.
		assertEquals("2: Create AD size : 5, resume()", logs.size() + ": " + logs.get(0).msg + ", " + logs.get(1).msg);
	}
}

/*
 * Shows MoPub banners inside one full-screen FrameLayout that is added over the Activity's
 * content, loads a single interstitial, and passes load, fail and click events to an optional
 * notifier. Slots 0 to 2 index both banners and mopubID, and slot 3 uses mopubID[3] for the
 * interstitial. setMopubID must come before create, and create must have run before later calls
 * for that slot can find an ad. setLogger must be called before any ad event arrives, because the
 * callbacks use the logger without a null check.
 */
package com.daldavel.ad.mopub;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldavel.module.util.Logger;
import com.daldavel.module.view.SurfaceViewWrapper;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

/**
 * ADSize 0, 1, 2: banners in one overlay over the game; 3: the interstitial. A native game calls from
 * its GL thread, so views change on the UI thread.
 */
public class MopubManager {
	/**
	 * Holds the width and height in dp for banner slots 0, 1 and 2.
	 */
	private static final int[][] AD_DP = {{320, 50}, {300, 250}, {728, 90}};

	private final Activity activity;
	/**
	 * Each entry stays null until setMopubID, and create reads it only when its posted work runs.
	 */
	private final String[] mopubID = new String[4];
	/**
	 * Holds the live banner for each slot, or null before create and after destroy.
	 */
	private final MoPubView[] banners = new MoPubView[3];
	private MoPubInterstitial interstitial;
	/**
	 * Built once, on the first banner create, and shared by all banners; destroy never removes it
	 * from the Activity.
	 */
	private FrameLayout overlay;
	private Logger logger;
	private MopubManagerNotifier notifier;
	private float density = 1, scaleW = 1, scaleH = 1;
	/**
	 * Records the wanted refresh state: new banners start with it and resume reapplies it.
	 */
	private boolean autoRefresh = true;

	public MopubManager(Activity _activity, SurfaceViewWrapper _view, boolean _useNative) {
		activity = _activity;
	}

	public void setLogger(Logger _logger) {
		logger = _logger;
	}

	public void setNotifier(MopubManagerNotifier _notifier) {
		notifier = _notifier;
	}

	/**
	 * Replaces all four IDs, nulls included, and affects only ads created afterwards.
	 */
	public void setMopubID(String smallId, String mediumId, String largeId, String fullId) {
		mopubID[0] = smallId;
		mopubID[1] = mediumId;
		mopubID[2] = largeId;
		mopubID[3] = fullId;
	}

	/**
	 * With ADSize 3 it builds and loads the interstitial; with 0 to 2 it adds a banner at the
	 * given margins. Calling it again for a slot overwrites the array entry, but an earlier banner
	 * stays in the overlay. ADSize outside 0 to 3 throws at banners[ADSize] on the UI thread.
	 */
	public void create(int ADSize, int left, int top, int right, int bottom) {
		activity.runOnUiThread(() -> {
			if (ADSize == 3) {
				interstitial = new MoPubInterstitial(activity, mopubID[3]);
				interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
					public void onInterstitialLoaded(MoPubInterstitial ad) { onLoaded(3); }
					public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode error) { onFailed(3, error); }
				});
				interstitial.load();
				// Returning here keeps slot 3 out of the banner arrays, which have only three
				// entries.
				return;
			}
			if (overlay == null) {
				overlay = new FrameLayout(activity);
				// addContentView adds the overlay as a further child of the content view, so it
				// sits above the game's view.
				activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			MoPubView view = banners[ADSize] = new MoPubView(activity);
			view.setAdUnitId(mopubID[ADSize]);
			view.setBannerAdListener(new MoPubView.BannerAdListener() {
				public void onBannerLoaded(MoPubView banner) { onLoaded(ADSize); }
				public void onBannerFailed(MoPubView banner, MoPubErrorCode error) { onFailed(ADSize, error); }
				public void onBannerClicked(MoPubView banner) {
					logger.d("MopubModule", "clicked : " + ADSize);
					if (notifier != null)
						notifier.onAdClicked(ADSize);
				}
			});
			// Set before loadAd so that a banner created while refresh is off starts without it.
			view.setAutorefreshEnabled(autoRefresh);
			overlay.addView(view, layoutParams(ADSize, left, top, right, bottom));
			view.loadAd();
		});
	}

	/**
	 * Shared by the banner and interstitial listeners: it logs first, then tells the notifier if
	 * one is set.
	 */
	private void onLoaded(int ADSize) {
		logger.d("MopubModule", "loaded : " + ADSize);
		if (notifier != null)
			notifier.onAdLoaded(ADSize);
	}

	private void onFailed(int ADSize, MoPubErrorCode error) {
		// error.name() passes the enum constant's name, for example MISSING_AD_UNIT_ID.
		logger.d("MopubModule", "failed : " + ADSize + " " + error);
		if (notifier != null)
			notifier.onAdFailed(ADSize, error.name());
	}

	private MoPubView banner(int ADSize) {
		// Any ADSize outside 0 to 2, including 3, gives null, so callers skip the interstitial and
		// bad sizes without throwing.
		return (ADSize >= 0 && ADSize < 3) ? banners[ADSize] : null;
	}

	/** A banner's size is its dp size times the density times the scale. */
	private FrameLayout.LayoutParams layoutParams(int ADSize, int left, int top, int right, int bottom) {
		// For example, slot 0 at density 2 with scaleW 1.5 and scaleH 2 gives 320*2*1.5 = 960 by
		// 50*2*2 = 200 pixels; the int cast drops fractions. LEFT|TOP gravity makes left and top
		// the offset from the overlay's corner.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(AD_DP[ADSize][0] * density * scaleW),
				(int)(AD_DP[ADSize][1] * density * scaleH), Gravity.LEFT | Gravity.TOP);
		params.setMargins(left, top, right, bottom);
		return params;
	}

	/**
	 * Also recomputes the size, so density or scale changes take effect here; it does nothing for
	 * slot 3 or for a banner that is not there.
	 */
	public void setADViewPosition(int ADSize, int left, int top, int right, int bottom) {
		activity.runOnUiThread(() -> {
			if (banner(ADSize) != null)
				banners[ADSize].setLayoutParams(layoutParams(ADSize, left, top, right, bottom));
		});
	}

	/**
	 * Keeps the current margins and reapplies the size from the current density and scale. It
	 * reads the params on the calling thread and posts only the write, and it does nothing if that
	 * slot's create has not yet run.
	 */
	public void SetBannerWH(int ADSize) {
		if (banner(ADSize) != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners[ADSize].getLayoutParams();
			setADViewPosition(ADSize, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
		}
	}

	/**
	 * Any value other than 1 gives INVISIBLE, which keeps the banner's space in the layout. It
	 * indexes banners directly, so it relies on the wrappers passing only 0, 1 or 2.
	 */
	private void setVisible(int ADSize, int visible) {
		activity.runOnUiThread(() -> {
			if (banners[ADSize] != null)
				banners[ADSize].setVisibility(visible == 1 ? View.VISIBLE : View.INVISIBLE);
		});
	}

	public void setVisibleAdBanner(int visible) {
		setVisible(0, visible);
	}

	public void setVisibleAdRect(int visible) {
		setVisible(1, visible);
	}

	public void setVisibleAdPad(int visible) {
		setVisible(2, visible);
	}

	public void setVisibleAdFull(int visible) {
		activity.runOnUiThread(() -> {
			// Only visible 1 acts: 0 never hides an interstitial that is already shown.
			if (visible == 1 && interstitial != null)
				interstitial.show();
		});
	}

	public void refreshAdBanner(int ADSize) {
		activity.runOnUiThread(() -> {
			if (banner(ADSize) != null)
				banners[ADSize].forceRefresh();
		});
	}

	/**
	 * Changes the existing banners only, leaving the autoRefresh flag as it is.
	 */
	private void applyAutoRefresh(boolean enable) {
		activity.runOnUiThread(() -> {
			for (MoPubView view : banners)
				if (view != null)
					view.setAutorefreshEnabled(enable);
		});
	}

	public void setAutoRefreshState(boolean enable) {
		autoRefresh = enable;
		applyAutoRefresh(enable);
	}

	/**
	 * Turns refresh off without changing autoRefresh, so resume can restore the wanted state.
	 */
	public void pause() {
		applyAutoRefresh(false);
	}

	public void resume() {
		applyAutoRefresh(autoRefresh);
	}

	public void destroy(int ADSize) {
		activity.runOnUiThread(() -> {
			// If ADSize is 3 but no interstitial exists, control falls through to banner(3), which
			// is null, so nothing happens. Afterwards create can build the slot again.
			if (ADSize == 3 && interstitial != null) {
				interstitial.destroy();
				interstitial = null;
			} else if (banner(ADSize) != null) {
				banners[ADSize].destroy();
				overlay.removeView(banners[ADSize]);
				banners[ADSize] = null;
			}
		});
	}

	/**
	 * Uses a new tracker on each call, independent of any ad created here.
	 */
	public void reportAppDownload() {
		new MoPubConversionTracker().reportAppOpen(activity);
	}

	/**
	 * Affects only banners laid out afterwards; SetBannerWH or setADViewPosition resizes an
	 * existing one.
	 */
	public void SetDensity(float _density) {
		density = _density;
	}

	public float GetDensity() {
		return density;
	}

	public void SetScaleWH(float w, float h) {
		scaleW = w;
		scaleH = h;
	}

	/**
	 * Returns the platform API level of the running device.
	 */
	public int GetHardWareOS() {
		return Build.VERSION.SDK_INT;
	}
}

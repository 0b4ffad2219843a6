/* Stand-in for the MoPub SDK (served by no registry here): an interstitial that serves no ads; show()
 * covers the Activity with a plain view. */
package com.mopub.mobileads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
	}

	private final Activity activity;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Decides at once from the ID alone, with no ad request; the MoPub SDK loads over the network
	 * and reports later.
	 */
	public void load() {
		ready = adUnitId != null && !adUnitId.isEmpty();
		if (ready)
			listener.onInterstitialLoaded(this);
		else
			listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		View ad = new View(activity);
		ad.setBackgroundColor(Color.rgb(0, 90, 200));
		activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void destroy() {
		ready = false;
	}
}

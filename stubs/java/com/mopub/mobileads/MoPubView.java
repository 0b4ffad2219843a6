/* Stand-in for the MoPub SDK (served by no registry here): a banner view that serves no ads; it
 * loads again every minute while auto-refresh is on. */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MoPubView extends View {
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
	}

	private final Runnable refresh = this::loadAd;
	private String adUnitId;
	private BannerAdListener listener;
	private boolean autorefresh = true;

	public MoPubView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 160, 0));
		setOnClickListener(v -> listener.onBannerClicked(this));
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports at once from the ID alone, with no ad request, unlike the MoPub SDK, which fetches
	 * ads over the network.
	 */
	public void loadAd() {
		setAutorefreshEnabled(autorefresh);
		if (adUnitId == null || adUnitId.isEmpty())
			listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
		else
			listener.onBannerLoaded(this);
	}

	public void forceRefresh() {
		loadAd();
	}

	public void setAutorefreshEnabled(boolean enabled) {
		autorefresh = enabled;
		removeCallbacks(refresh);
		if (enabled)
			postDelayed(refresh, 60000);
	}

	public void destroy() {
		removeCallbacks(refresh);
	}
}

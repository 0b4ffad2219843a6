package com.daldavel.ad.mopub;

/** Told of each ad event, with its ADSize. */
public interface MopubManagerNotifier {
	void onAdLoaded(int ADSize);
	void onAdFailed(int ADSize, String error);
	void onAdClicked(int ADSize);
}

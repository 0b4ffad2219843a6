package com.daldavel.module;

/** The game calls these from its Activity's onResume and onPause. */
public class AppStateAdapter {
	public void onActivityResumed() {}

	public void onActivityPaused() {}
}

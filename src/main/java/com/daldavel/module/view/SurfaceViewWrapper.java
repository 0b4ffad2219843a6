/*
 * Keeps the SurfaceView reference it is given at construction and returns it unchanged.
 */
package com.daldavel.module.view;

import android.view.SurfaceView;

/** Wraps the game's SurfaceView. */
public class SurfaceViewWrapper {
	private final SurfaceView view;

	public SurfaceViewWrapper(SurfaceView view) {
		this.view = view;
	}

	public SurfaceView getView() {
		return view;
	}
}

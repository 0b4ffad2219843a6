/*
 * Wraps a MopubManager and forwards ad IDs, visibility, refresh, lifecycle and destroy calls to
 * it, while converting sizes and positions between a game's logical resolution (320x480 unless
 * setGameResolution changes it) and screen pixels. Screen size is read lazily, from the wrapped
 * view when one was given, otherwise from the default display, and kept once both values are
 * nonzero. adCreate measures the display density, fixes the three banner sizes, hands the density
 * to MopubManager and then creates the ad. setAdProperty turns an anchor point and an alignment
 * code into left, top, right and bottom margins for MopubManager.
 */
package com.daldavel.ad.mopub;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.view.SurfaceViewWrapper;

public class ADManager extends AppStateAdapter implements Modulable, Constants, ADType {
	private final Logger logger;
	
	private String MoPub_ID_320x50 = null;
	private String MoPub_ID_300x250 = null;
	private String MoPub_ID_728x90 = null;
	private String MoPub_ID_INTERSTITIAL = null;

	private Activity activity = null;
	private SurfaceViewWrapper glView = null;

	private MopubManager adMopub = null;
	/**
	 * Static, so shared by every instance; adCreate replaces outDisplayMetrics on each call.
	 */
	static DisplayMetrics outDisplayMetrics = null;
	static Display display = null;
	private float densityLCD = 0;
	private boolean isSetDisplay = false;
	/**
	 * While this is 0, computeTabletSoftMenuHeight returns 0 and bottom margins get no correction;
	 * no method of this class assigns it.
	 */
	protected int usingGameDisplayHeight = 0;
	
	/**
	 * Divisors in setAdProperty and multipliers in the get...AsGameResolution methods, so both
	 * directions of conversion use the same logical size.
	 */
	private int GAME_ORIGINAL_WIDTH = 320; 
	private int GAME_ORIGINAL_HEIGHT = 480;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int adBannerHeight = 0;
	private int adBannerWidth = 0;
	private int adRectHeight = 0;
	private int adRectWidth = 0;
	private int adPadHeight = 0;
	private int adPadWidth = 0;

	private boolean log = false;
	private boolean useNative = false;
	
	
	
	public final int AD_MOPUB = 0;
	public native void mopubInitialize();
	
	/**
	 * Passing a view selects the native path and makes the view the source of the screen size; the
	 * Activity-only form skips both.
	 */
	public ADManager(Activity _activity, SurfaceViewWrapper _view) {
		this(_activity, _view, true);
	}
	public ADManager(Activity _activity) {
		this(_activity, null, false);
	}
	
	@Deprecated
	public ADManager(Activity _activity, SurfaceViewWrapper _view, boolean _useNative) {
		useNative = _useNative;
		activity = _activity;
		glView = _view;
		// The native mopubInitialize runs before MopubManager is built, and the logger is attached
		// only after that constructor returns.
		if(useNative)
		{
			mopubInitialize();
		}
		adMopub = new MopubManager(activity, glView, useNative);
		logger = LoggerGroup.createLogger("MopubModule", activity);
		adMopub.setLogger(logger);					
	}
	
	public void setNotifier(final MopubManagerNotifier notifier) {
		if(adMopub != null) {			
			adMopub.setNotifier(notifier);
		} else {
			logger.d("MopubModule", "Failed setNotifier! adCreate() is null");
		}
	}
	
	/**
	 * ADType is not used; ADSize 0 to 3 picks the ad to create, and any other value only measures
	 * density and sizes.
	 */
	public void adCreate(int ADType, int ADSize) {
		logger.d("MopubModule", "Create AD size : "+ ADSize);
	    // Density is measured before setBannerSize, which passes it to adMopub.
	    outDisplayMetrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(outDisplayMetrics);
	    densityLCD = outDisplayMetrics.density;
		
		setDisplaySize();
		setBannerSize();
		
		switch(ADSize) {
		case 0:
			adMopub.create(0, 0, 0, 0, 0);
			break;
		case 1:
			adMopub.create(1, 0, 0, 0, 0);
			break;
		case 2:
			adMopub.create(2, 0, 0, 0, 0);
			break;
		case 3:
			adMopub.create(3, 0, 0, 0, 0);
			break;
		}
	}
	
	public void reportAppDownload() {
			if (adMopub != null)
					adMopub.reportAppDownload();
	}
	
	/**
	 * Absolute gap between the cached screen height and usingGameDisplayHeight, e.g. 800 and 752
	 * give 48, which setAdProperty subtracts from the bottom margin.
	 */
	private int computeTabletSoftMenuHeight(){
		int tabletSoftMenuHeight = 0;
		
		if(usingGameDisplayHeight == 0){
 			logger.d("MopubModule", "Pass computeTabletSoftMenuHeight()");
			return 0;
		}
		tabletSoftMenuHeight = screenHeight - usingGameDisplayHeight;
		if(tabletSoftMenuHeight != 0){
			tabletSoftMenuHeight = Math.abs(tabletSoftMenuHeight);
			logger.d("MopubModule", "usingGameDisplayHeight : " + usingGameDisplayHeight);
			logger.d("MopubModule", "Device : Probably... tablet. tabletSoftMenuHeight : " + tabletSoftMenuHeight);
		}
		else
		{
			logger.d("MopubModule", "Device : Probably... phone. so tabletSoftMenuHeight : " + tabletSoftMenuHeight);

		}
		return tabletSoftMenuHeight;
	}
	
	/**
	 * type 0 returns the width and any other value the height.
	 */
	public int getScreenSize(int type) {
		if (screenWidth == 0 || screenHeight == 0) {
			setDisplaySize();
		}

		return (type == 0) ? screenWidth : screenHeight;
	}
	
	public int getSizeAsGameResolution(int type, int size)
	{
		return (type == 0) ? getWidthAsGameResolution(size) : getHeightAsGameResolution(size);
	}
	
	/**
	 * Rounds to the nearest game unit for positive input: game width 320, screen 1080, 540 pixels
	 * gives 320*540/1080 = 160.0, so 160. The screen size must already be cached, as this method
	 * does not call setDisplaySize.
	 */
	public int getWidthAsGameResolution(int width)
	{
		float computeWidth = ((float)(GAME_ORIGINAL_WIDTH * width) / screenWidth);
		return (int)(computeWidth + 0.5f);
	}

	public int getHeightAsGameResolution(int height)
	{
		float computeHeight = ((float)(GAME_ORIGINAL_HEIGHT * height) / screenHeight);
		return (int)(computeHeight + 0.5f);
	}

	/**
	 * dimension 0 picks the width, anything else the height. screenType 0 returns game units, 1
	 * returns pixels, and other types return -1. ADSize outside 0 to 2 yields 0.
	 */
	public int getAdSize(int ADSize, int screenType, int dimension) {
		// Refreshed here so the result is valid even when adCreate has not run. Example: banner
		// height in game units on a 1920-pixel screen with game height 480 gives 480*50/1920 =
		// 12.5, rounded to 13.
		setDisplaySize();
		setBannerSize();

		int width = 0, height = 0, resAdSize = 0;
		
		if (ADSize == 0) {
			width = adBannerWidth;
			height = adBannerHeight;
		} else if (ADSize == 1) {
			width = adRectWidth;
			height = adRectHeight;
		} else if (ADSize == 2) {
			width = adPadWidth;
			height = adPadHeight;
		}

		resAdSize = (dimension == 0) ? width : height;

		if (screenType == 0) {

			resAdSize = getSizeAsGameResolution(dimension, resAdSize);

		} else if (screenType != 1) {
			// unknown screen type
			resAdSize = -1;
		}
		
		return resAdSize;
	}
	
	public void setLog(boolean isEnable) {
		setLogged(isEnable);
	}
	
	public void setGameResolution(int original_width, int original_height) {
		logger.d("MopubModule", "GameResolution : " + original_width + ", " + original_height);

		GAME_ORIGINAL_WIDTH = original_width;
		GAME_ORIGINAL_HEIGHT = original_height;
	}
	
	/**
	 * Stores one slot and then pushes all four, so slots never set go to MopubManager as null; an
	 * ADSize outside 0 to 3 changes nothing but still pushes.
	 */
	public void setMopubID(int ADSize, String id){		
		switch(ADSize){
		case 0:
			MoPub_ID_320x50 = id;
			break;
		case 1:
			MoPub_ID_300x250 = id;
			break;
		case 2:
			MoPub_ID_728x90 = id;
			break;
		case 3:
			MoPub_ID_INTERSTITIAL = id;
			break;			
		}		
		adMopub.setMopubID(MoPub_ID_320x50, MoPub_ID_300x250, MoPub_ID_728x90, MoPub_ID_INTERSTITIAL);
	}
	
	public void setMopubID(String smallId, String mediumId, String largeId, String fullId) {
		logger.d("MopubModule", "setMopubID");
		MoPub_ID_320x50 = smallId;
		MoPub_ID_300x250 = mediumId;
		MoPub_ID_728x90 = largeId;
		MoPub_ID_INTERSTITIAL = fullId;
		adMopub.setMopubID(smallId, mediumId, largeId, fullId);
	}
	
	/**
	 * A view that has not been laid out reports 0, which leaves the cache unfilled so the next
	 * call reads it again.
	 */
	private void setDisplaySize() {
		if (screenWidth == 0 || screenHeight == 0) {

			if (glView != null) {
				screenWidth = this.glView.getView().getWidth();
				screenHeight = this.glView.getView().getHeight();

			} else {
				display = activity.getWindowManager().getDefaultDisplay();
				screenWidth = display.getWidth();
				screenHeight = display.getHeight();
			}
		}
	}
		
	private void setBannerSize() {
		// Sizes are set once; the density is passed on every call, as getAdSize may run before adCreate.
		if(isSetDisplay == false) {
			adBannerWidth = 320;
			adBannerHeight = 50;
			adRectWidth = 300;
			adRectHeight = 250;
			adPadWidth = 728;
			adPadHeight = 90;
						
			Log.v("Sample", "densityLCD : " + densityLCD);

			isSetDisplay = true;
		}
		adMopub.SetDensity(densityLCD);
	}
	
	/**
	 * Uses the cached screen size without calling setDisplaySize, so getScreenSize, getAdSize or
	 * adCreate must have filled it first.
	 */
	public void setAdProperty(int ADType, int ADSize, int screenType, int x, int y, int align, int orientationType) {
		int width = 0, height = 0;
		
		if (screenType == 0)
		{
			logger.d("MopubModule", "setAdProperty() - SCREEN_GAME - original width : " + GAME_ORIGINAL_WIDTH + ", original height : " + GAME_ORIGINAL_HEIGHT);
			// scale game coordinates to screen pixels
			x = (int)(((float)(screenWidth * x) / GAME_ORIGINAL_WIDTH) + 0.5f);
			y = (int)(((float)(screenHeight * y) / GAME_ORIGINAL_HEIGHT) + 0.5f);
		}
		
		switch (ADSize) {
		case 0:
			width = adBannerWidth;
			height = adBannerHeight;
			break;
		case 1:
			width = adRectWidth;
			height = adRectHeight;
			break;
		case 2:
			width = adPadWidth;
			height = adPadHeight;
			break;
		case 3:
			// Size 3 covers the whole screen.
			width = screenWidth;
			height = screenHeight;
			break;			
		}

		int left = x;
		int top = y;

		// align works as a 3x3 grid: align % 3 picks the column (0 keeps x as the left edge, 1
		// centres on x, 2 puts the right edge at x) and align / 3 picks the row the same way for
		// y. Values outside 0 to 8 leave x and y as the top-left corner.
		switch (align) {
		case 1:
		case 4:
		case 7:
			// width / 2 is integer division before the 0.5 is added, so the cast drops the 0.5:
			// width 300 at x 540 gives left 390.
			left = (int)(x - width / 2 + 0.5f);
			break;
		case 2:
		case 5:
		case 8:
			left = x - width;
			break;
		default:
			break;
		}

		switch (align) {
		case 3:
		case 4:
		case 5:
			top = (int)(y - height / 2 + 0.5f);
			break;
		case 6:
		case 7:
		case 8:
			top = y - height;
			break;
		default:
			break;
		}

		// right and bottom are distances from the screen's right and bottom edges: a 320x50 banner
		// at left 380, top 0 on 1080x1920 gives right 380 and bottom 1870 before the soft-menu
		// correction.
		int right = screenWidth - (left + width);
		int bottom = (screenHeight - (top + height)) - computeTabletSoftMenuHeight();

		logger.d("MopubModule", "x()" + x);
		logger.d("MopubModule", "y()" + y);
		logger.d("MopubModule", "left()" + left);
		logger.d("MopubModule", "top()" + top);
		logger.d("MopubModule", "right()" + right);
		logger.d("MopubModule", "bottom()" + bottom);

		adMopub.setADViewPosition(ADSize, left, top, right, bottom);
	}

	public void refreshAdBanner(int ADSize) {
		adMopub.refreshAdBanner(ADSize);
	}

	public void setAutoRefreshState(boolean enable) {
		adMopub.setAutoRefreshState(enable);
	}

	/**
	 * ADType is not used by any of the visibility setters; the method name alone picks the ad.
	 */
	public void setVisibleAdBanner(int ADType, int visible) {
		logger.d("MopubModule", "setVisibleAdBanner()");
		adMopub.setVisibleAdBanner(visible);

		
	}
	
	public void setVisibleAdRect(int ADType, int visible) {
		logger.d("MopubModule", "setVisibleAdRect()");
		adMopub.setVisibleAdRect(visible);
	}
	
	public void setVisibleAdPad(int ADType, int visible) {
		logger.d("MopubModule", "setVisibleAdPad()");
		adMopub.setVisibleAdPad(visible);
	}
	
	public void setVisibleAdFull(int ADType, int visible) {
		logger.d("MopubModule", "setVisibleAdFull()");
		adMopub.setVisibleAdFull(visible);
	}
	
	/**
	 * Still called from onActivityResumed and onActivityPaused, so lifecycle forwarding depends on
	 * it.
	 */
	@Deprecated
	public void resume() {
		logger.i("MopubModule", "resume()");
		adMopub.resume();
	}
	
	@Deprecated
	public void pause() {
		logger.i("MopubModule", "pause()");
		adMopub.pause();
	}
	
	/**
	 * The no-argument form does nothing; ads are released only through destroy(int).
	 */
	@Override
	public void destroy() {}
	
	/**
	 * ADSize outside 0 to 3 destroys nothing.
	 */
	public void destroy(int ADSize) {
		switch(ADSize) {
		case 0:
			adMopub.destroy(0);
			break;
		case 1:
			adMopub.destroy(1);
			break;
		case 2:
			adMopub.destroy(2);
			break;
		case 3:
			adMopub.destroy(3);
			break;
		}
	}
	
	@Override
	public void setAppIdForIdentity(String appid) {
		
	}

	@Override
	public String getName() {
		return "MopubModule";
	}

	@Override
	public String getVersion() {
		return Version;
	}

	@Override
	public void setLogged(boolean b) {
		logger.setLogged(b);
		
	}

	@Override
	public String[] getPermission() {
		return PERMISSION;
	}
	
	/**
	 * The base class hears of resume before the ads, and of pause only after the ads have paused.
	 */
	@Override
	public void onActivityResumed() {
		super.onActivityResumed();
		resume();
	}
	
	@Override
	public void onActivityPaused() {
		pause();
		super.onActivityPaused();
	}
	
	public void SetScaleWH(float w, float h)
	{
		adMopub.SetScaleWH(w, h);
	}
	public float GetDensity()
	{
		return adMopub.GetDensity();
	}
	public int GetHardWareOS()
	{
		return adMopub.GetHardWareOS();
	}
	
	public void SetBannerWH(int ADSize)
	{
		adMopub.SetBannerWH(ADSize);
	}
}

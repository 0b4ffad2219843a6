package com.daldavel.Weezard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.Locale;

/**
 * Wraps an Activity to report device model, OS version, MAC address, language index and app
 * version to a caller.
 */
public class WeezardPlugin {
	Activity activity;
	Context context;
	String[] LanguagePack = {"ko", "en", "ja", "fr", "de_DE", "zh_CN", "zh_TW"};
	public WeezardPlugin(Activity activity) {
		this.activity = activity;
		context = activity.getApplicationContext();
	}
	
	public String CS_GetDeviceModel(){
		return Build.MODEL;
	}
	
	public String CS_GetOSVersion()
	{
		return Build.VERSION.RELEASE;
	}
		
	public String CS_GetMacAddress()
	{
		WifiManager wimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	     
	    // An absent address becomes an empty string, so callers never get null from this method.
	    String macAddress= wimanager.getConnectionInfo().getMacAddress();
	     
	    if(macAddress == null)
	    	macAddress = "";
	     
		return macAddress;
	}	
	

	/**
	 * Returns the position of the locale's language, or of its language_COUNTRY (as "de_DE"), in
	 * LanguagePack; any language not in the list falls back to 1, the index of "en".
	 */
	public int CS_GetLanguageCode(){
		Resources systemRes = context.getResources();
		Configuration config = systemRes.getConfiguration();				
		Locale localeInfo = config.locale;
		String Language = localeInfo.getLanguage();		
		String LanguageCountry = Language + "_" + localeInfo.getCountry();
		
		for(int i = 0 ; i < LanguagePack.length ; i++){
			if(Language.equals(LanguagePack[i]) || LanguageCountry.equals(LanguagePack[i]))
				return i;//각 언어에 다른 번호가 매겨진다
		}		
		return 1;//영어권으로 강제 변경		
	}
	
	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public String CS_GetAppVersion(){		
		String versionName = "";		
		
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}			

		return versionName;
	}	
}

/*
 * Robolectric tests of the device facts that WeezardPlugin reports, using the plugin of a fully
 * set-up GameActivity. Each test sets a faked value through Robolectric shadows or qualifiers,
 * then compares the plugin's string result.
 */
package com.daldavel.Weezard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.daldavel.example.GameExample.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class WeezardPluginTest {
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own Activity and
	 * plugin.
	 */
	WeezardPlugin plugin = Robolectric.buildActivity(GameActivity.class).setup().get().plugin;

	@Test
	public void reportsModelAndOsVersion() {
		ShadowBuild.setModel("Pixel 9");
		ShadowBuild.setVersionRelease("14");
		assertEquals("Pixel 9", plugin.CS_GetDeviceModel());
		assertEquals("14", plugin.CS_GetOSVersion());
	}

	@Test
	public void reportsMacAddressOrEmpty() {
		WifiManager wifi = (WifiManager) plugin.context.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
		assertEquals("aa:bb:cc:dd:ee:ff", plugin.CS_GetMacAddress());
		// A null MAC must come back as an empty string, not as null.
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		assertEquals("", plugin.CS_GetMacAddress());
	}

	@Test
	public void languageIndexMatchesLanguageOrLanguageCountry() {
		String got = "";
		for (String qualifiers : new String[] {"ko", "de-rDE", "zh-rTW", "es"}) {
			RuntimeEnvironment.setQualifiers(qualifiers);
			// Appends one index per locale, so each index must be a single digit; the expected
			// string gives ko 0, de-rDE 4, zh-rTW 6 and es 1.
			got += plugin.CS_GetLanguageCode();
		}
		assertEquals("0461", got);
	}

	@Test
	public void reportsTheManifestVersionName() {
		assertEquals("1.0", plugin.CS_GetAppVersion());
	}
}

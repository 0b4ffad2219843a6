/*
 * Holds the module's version string and the permissions it reports needing.
 */
package com.daldavel.ad.mopub;

public interface Constants {
	String Version = "1.0.0";
	/** The manifest declares them. */
	String[] PERMISSION = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};
}

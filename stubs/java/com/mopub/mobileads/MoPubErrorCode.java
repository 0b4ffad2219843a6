/* Stand-in for the MoPub SDK (served by no registry here): the error code. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	MISSING_AD_UNIT_ID
}

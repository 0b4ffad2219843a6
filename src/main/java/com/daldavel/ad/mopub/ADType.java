/*
 * Empty marker interface that declares no methods or constants.
 */
package com.daldavel.ad.mopub;

public interface ADType {
}

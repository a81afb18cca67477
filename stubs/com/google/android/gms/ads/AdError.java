// Stand-in for Google Mobile Ads, which no registry reachable here serves: there is no ad network.
package com.google.android.gms.ads;

/**
 * Has no code or message, unlike the real AdError.
 */
public class AdError {
}

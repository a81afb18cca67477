// Stand-in for Google Mobile Ads, which no registry reachable here serves: there is no ad network.
package com.google.android.gms.ads;

/** What every load ends in: there is no ad to serve. */
public class LoadAdError extends AdError {
}

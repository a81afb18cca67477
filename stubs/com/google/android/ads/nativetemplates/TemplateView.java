// Stand-in for the native-ad template view of Google Mobile Ads, which no registry reachable here
// serves: a plain frame that a layout can hold; with no ad network it never gets an ad to show.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    /**
     * Ignores the ad, where the real view fills its fields from it.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}

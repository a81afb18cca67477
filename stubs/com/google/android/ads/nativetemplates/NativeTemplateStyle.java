// Stand-in for the native-ad template style of Google Mobile Ads, which no registry reachable here
// serves: the code builds one and hands it to TemplateView, which draws no ad.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}

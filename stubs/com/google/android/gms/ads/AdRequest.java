// Stand-in for Google Mobile Ads (play-services-ads), which needs an ad server and Google Play
// services: banners are plain boxes and app-open ads fail to load. See README.md.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

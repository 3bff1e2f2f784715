// Stand-in for Google Mobile Ads (play-services-ads), which needs an ad server and Google Play
// services: banners are plain boxes and app-open ads fail to load. See README.md.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

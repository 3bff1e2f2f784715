// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draw:
// it keeps what the app gives it and draws nothing. See README.md.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

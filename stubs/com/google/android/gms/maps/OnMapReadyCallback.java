// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draw:
// it keeps what the app gives it and draws nothing. See README.md.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draw:
// it keeps what the app gives it and draws nothing. See README.md.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final LatLng position;
    private final List<Marker> map;

    /**
     * @param map the markers of the map that the new one is on
     */
    public Marker(LatLng position, List<Marker> map) {
        this.position = position;
        this.map = map;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        map.remove(this);
    }
}

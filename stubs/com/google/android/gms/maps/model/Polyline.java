// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draw:
// it keeps what the app gives it and draws nothing. See README.md.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final List<Polyline> map;

    /**
     * @param map the polylines of the map that the new one is on
     */
    public Polyline(List<LatLng> points, List<Polyline> map) {
        this.points = points;
        this.map = map;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        map.remove(this);
    }
}

package brivanex.brivanex;

import android.location.Location;

import java.io.Serializable;

/**
 * A GPS fix in degrees, with the altitude in meters.
 */
public class GPSCoordinate implements Serializable {
    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public double altitude;

    public GPSCoordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public GPSCoordinate(Location location) {
        this(location.getLatitude(), location.getLongitude(), location.getAltitude());
    }
}

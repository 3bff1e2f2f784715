package brivanex.brivanex;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import brivanex.brivanex.Repositories.CurrentPositionRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;

/**
 * Turns each GPS fix into a position on the shared tangent plane and publishes it to
 * CurrentPositionRepository.
 */
public class GPSLocationListener implements LocationListener {
	// Equatorial radius of the Earth in meters
	private static final int radiusEarth = 6378137;

	private final CurrentPositionRepository currentPositionRepository;
	GPSLocationListenerState gpsLocationListenerState;

	public GPSLocationListener(CurrentPositionRepository currentPositionRepository,
							   GPSLocationListenerState gpsLocationListenerState) {
		this.currentPositionRepository = currentPositionRepository;
		this.gpsLocationListenerState  = gpsLocationListenerState;
		// A new listener always starts as not started and without a signal, whatever the shared
		// state held before.
		this.gpsLocationListenerState.setHasRecievedSignal(false);
		this.gpsLocationListenerState.setIsStarted(false);
	}

	/**
	 * onLocationChanged is called when the GPS receiver receives a new location
	 *
	 * @param location Location object containing the new position from the GPS
	 */
	@Override
	public void onLocationChanged(Location location) {
		gpsLocationListenerState.setHasRecievedSignal(true);

		Vector3d currentPosWorldFrame = convertToVector3d(location);

		// The plane comes from the shared GPSLocationListenerState instance, not from the injected
		// field.
		TangentPlane tangentPlane = GPSLocationListenerState.getInstance().getTangentPlane();
		// Until the origin is fixed, every fix re-centres the plane on itself.
		if(!gpsLocationListenerState.getOrigoIsFixed())
			tangentPlane.initialize(currentPosWorldFrame);

		// The raw coordinate is stored before the projection is published, so listeners reacting
		// to the new position can read it.
		gpsLocationListenerState.setLastGPPSCoordinate(new GPSCoordinate(location));

		// The published position is in plane coordinates, not latitude and longitude.
		currentPositionRepository.setCurrentPosition(tangentPlane.getProjection(currentPosWorldFrame));
	}

	@Override
	public void onStatusChanged(String s, int i, Bundle bundle) {
		// NoOp
	}

	/**
	 * Not used.
	 * @param s Name of the provider.
	 */
	@Override
	public void onProviderDisabled(String s) {}


	/**
	 * Not used.
	 * @param s Name of the provider.
	 */
	@Override
	public void onProviderEnabled(String s) {}

	/**
	 * Converts a location in latitude longitude altitude to a 3d vector. Using a simple
	 * model with a spherical earth.
	 *
	 * @param location Location to be converted
	 * @return         The given location in 3D coordinates.
	 */
	private Vector3d convertToVector3d(Location location) {
		// Distance from the Earth's centre in meters. For example, altitude 100 gives 6378237.
		double altitude  = location.getAltitude()  + radiusEarth;
		double latitude  = location.getLatitude()  * Math.PI / 180;
		double longitude = location.getLongitude() * Math.PI / 180;
		// Spherical Earth-centred coordinates. Latitude 0 and longitude 0 give (r, 0, 0), and
		// latitude 90 gives (0, 0, r).
		double x = altitude * Math.cos(latitude) * Math.cos(longitude);
		double y = altitude * Math.cos(latitude) * Math.sin(longitude);
		double z = altitude * Math.sin(latitude);
		return new Vector3d(x,y,z);

	}

	/**
	 * Marks the state stopped, then detaches this listener from the manager.
	 */
	public void destroy(LocationManager locationManager) {
		gpsLocationListenerState.stop();
		locationManager.removeUpdates(this);
	}
}

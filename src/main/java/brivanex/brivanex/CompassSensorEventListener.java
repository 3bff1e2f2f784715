/*
 * Turns magnetometer readings into a heading and publishes it to a RotationRepository. Each
 * reading is stored in a ten-slot ring buffer per axis, the buffers are averaged, and the heading
 * comes from the averaged x and y components. Registration with the sensor happens in the
 * constructor and is undone by destroy; failures in either are logged to analytics and the log
 * instead of being thrown.
 */
package brivanex.brivanex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Vector;

import brivanex.brivanex.Repositories.RotationRepository;

class CompassSensorEventListener implements SensorEventListener {

    private RotationRepository rotationRepository;
    /**
     * One vector per axis (x, y, z), each holding AVERAGING_INTERVAL samples, prefilled with zeros
     * so that every slot can be overwritten by index.
     */
    private Vector<Vector<Float>> magneticFieldValues;
    private static final int AVERAGING_INTERVAL = 10;
    /**
     * Next slot to overwrite, cycling from 0 to 9.
     */
    private int magneticFieldCounter = 0;
    private double directionInRadians = 0;
    private static final String LOG_TAG = "CompassSensorEventListe";

    public CompassSensorEventListener(SensorManager sensorManager, RotationRepository rotationRepository) {
        this.rotationRepository = rotationRepository;
        magneticFieldValues = new Vector<>();
        magneticFieldValues.add(new Vector<>());
        magneticFieldValues.add(new Vector<>());
        magneticFieldValues.add(new Vector<>());
        for (int i = 0; i < AVERAGING_INTERVAL; ++i) {
            magneticFieldValues.elementAt(0).add(0f);
            magneticFieldValues.elementAt(1).add(0f);
            magneticFieldValues.elementAt(2).add(0f);
        }
        try {
            Sensor magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            DAMApplication.firebaseAnalytics.logEvent("failed_to_register_compass_sensor", new Bundle());
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Overwrites the oldest sample; after slot 9 is written, the counter wraps to 0.
        magneticFieldValues.elementAt(0).setElementAt(sensorEvent.values[0], magneticFieldCounter);
        magneticFieldValues.elementAt(1).setElementAt(sensorEvent.values[1], magneticFieldCounter);
        magneticFieldValues.elementAt(2).setElementAt(sensorEvent.values[2], magneticFieldCounter);
        magneticFieldCounter++;
        if (magneticFieldCounter == AVERAGING_INTERVAL) {
            magneticFieldCounter = 0;
        }
        // Until ten events have arrived, the sums still include the zero fill, but the heading
        // uses only the ratio of y to the x-y length, so this scaling keeps the angle. After the
        // first event the average is one tenth of it and points the same way.
        float xVal = 0;
        float yVal = 0;
        float zVal = 0;
        for (int i = 0; i < AVERAGING_INTERVAL; ++i) {
            xVal += magneticFieldValues.elementAt(0).elementAt(i);
            yVal += magneticFieldValues.elementAt(1).elementAt(i);
            zVal += magneticFieldValues.elementAt(2).elementAt(i);
        }
        xVal /= AVERAGING_INTERVAL;
        yVal /= AVERAGING_INTERVAL;
        zVal /= AVERAGING_INTERVAL;
        // acos gives 0 to pi measured from the y axis, and negating it for negative x makes it a
        // signed angle. Example: averaged x = -1 and y = 0 give acos(0) = pi/2, negated to -pi/2,
        // so the repository receives pi/2.
        directionInRadians = Math.acos(yVal / Math.sqrt(xVal * xVal + yVal * yVal));
        if (xVal < 0) {
            directionInRadians *= -1.0;
        }
        rotationRepository.setRotation(-directionInRadians);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Stops sensor deliveries to this listener; call it once the compass is no longer needed.
     */
    public void destroy(SensorManager sensorManager) {
        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            DAMApplication.firebaseAnalytics.logEvent("failed_to_destroy_compass_sensor", new Bundle());
            Log.e(LOG_TAG, e.getMessage());
        }
    }
}

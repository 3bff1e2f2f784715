/*
 * Tests the model rules directly, without a screen. It covers Figure's length, area and size from
 * planar corners, and UnitHandler's choice of units under LoggerSettings. It also covers the
 * compass listener's averaged rotation in RotationRepository, and what
 * RemoveAdvertisementRepository, PrivacyPolicyRepository and DAMEFFileHandler read back from
 * storage. LoggerSettings and RotationRepository are reached through getInstance, so values set in
 * one step are still there for the next.
 */
package brivanex.brivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import brivanex.brivanex.FileHandler.DAMEFFileHandler;
import brivanex.brivanex.HelpActivity.HelpActivity;
import brivanex.brivanex.Repositories.LoggerSettings;
import brivanex.brivanex.Repositories.PrivacyPolicyRepository;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;
import brivanex.brivanex.Repositories.RotationRepository;

/**
 * The rules that the jobs rest on: measuring a figure, showing it in units, the compass's
 * averaging, and what the app remembers between starts.
 */
public class RulesTest extends AppTestBase {

    /**
     * Builds a Figure from planar corners in the order given; every vertex gets the GPS coordinate
     * (0, 0, 0), so the asserted measures come from the planar values.
     */
    private static Figure figure(double[][] corners) {
        Figure figure = new Figure();
        for (double[] corner : corners) {
            figure.addVertex(new Coordinate(corner[0], corner[1]), new GPSCoordinate(0, 0, 0));
        }
        return figure;
    }

    @Test
    public void figureMeasuresAlongItsCornersAndInsideItsClosedPolygon() {
        // An empty figure measures 0 for length, area and size.
        Figure empty = new Figure();
        assertEquals(0, empty.getLength(), 0);
        assertEquals(0, empty.getArea(), 0);
        assertEquals(0, empty.getSize(), 0);

        // Two corners make a 30-40-50 line, 50 long with no area.
        Figure line = figure(new double[][]{{0, 0}, {30, 40}});
        assertEquals(50, line.getLength(), 1e-9);
        assertEquals(0, line.getArea(), 1e-9);

        // A 10 by 20 rectangle: its length is 20 + 10 + 20 = 50 along the three sides walked, and
        // its area is 200 in either winding, so the sign of the turn does not matter.
        double[][] clockwise = {{0, 0}, {0, 20}, {10, 20}, {10, 0}};
        double[][] counterclockwise = {{0, 0}, {10, 0}, {10, 20}, {0, 20}};
        assertEquals(50, figure(clockwise).getLength(), 1e-9);
        assertEquals(200, figure(clockwise).getArea(), 1e-9);
        assertEquals(200, figure(counterclockwise).getArea(), 1e-9);
        // A concave L: 20 by 20 less a 10 by 10 corner.
        assertEquals(300, figure(new double[][]{{0, 0}, {20, 0}, {20, 10}, {10, 10}, {10, 20}, {0, 20}}).getArea(), 1e-9);

        // With the origo at (10, 0), the size matches the farthest corner, (0, 20), at hypot(10,
        // 20) ≈ 22.36, ahead of 20 to (10, 20) and 10 to (0, 0).
        Figure fromOrigo = figure(clockwise);
        fromOrigo.setOrigo(new Coordinate(10, 0));
        assertEquals(Math.hypot(10, 20), fromOrigo.getSize(), 1e-9);
    }

    /**
     * Sets both unit choices on the shared LoggerSettings, converts, and rounds each value to
     * three decimals; 1000 m² in km² gives 0.001.
     */
    private static String shown(double meters, double squareMeters, int lengthUnits, int areaUnits) {
        LoggerSettings settings = LoggerSettings.getInstance();
        settings.setLengthUnits(lengthUnits);
        settings.setAreaUnits(areaUnits);
        UnitHandler units = new UnitHandler(app(), meters, squareMeters, settings);
        return Math.round(units.getLength() * 1000) / 1000.0 + " " + units.getLengthUnit() + ", "
                + Math.round(units.getArea() * 1000) / 1000.0 + " " + units.getAreaUnit();
    }

    /**
     * Automatic metric keeps 1000 m and 9999 m² as they are, but shows 1500 m as 1.5 km, 10000 m²
     * as 1.0 ha and 1e6 m² as 1.0 km². Automatic imperial keeps one mile as 1760 yd and one acre
     * as 4840 yd², and shows two of each in mi and ac. Fixed units stay put, even for 5000 m or
     * 0.001 km².
     */
    @Test
    public void automaticUnitsChangeAtTheirThresholdsAndFixedUnitsDoNot() {
        int metric = LoggerSettings.LENGTH_UNITS_AUTO_METRIC;
        int imperial = LoggerSettings.LENGTH_UNITS_AUTO_IMPERIAL;
        assertEquals("1000.0 m, 9999.0 m²", shown(1000, 9999, metric, LoggerSettings.AREA_UNITS_AUTO_METRIC));
        assertEquals("1.5 km, 1.0 ha", shown(1500, 10000, metric, LoggerSettings.AREA_UNITS_AUTO_METRIC));
        assertEquals("1.5 km, 1.0 km²", shown(1500, 1e6, metric, LoggerSettings.AREA_UNITS_AUTO_METRIC));
        assertEquals("1760.0 yd, 4840.0 yd²", shown(UnitHandler.MILE_IN_METER, UnitHandler.ACRE_IN_SQUARE_METER,
                imperial, LoggerSettings.AREA_UNITS_AUTO_IMPERIAL));
        assertEquals("2.0 mi, 2.0 ac", shown(2 * UnitHandler.MILE_IN_METER, 2 * UnitHandler.ACRE_IN_SQUARE_METER,
                imperial, LoggerSettings.AREA_UNITS_AUTO_IMPERIAL));
        assertEquals("2.0 mi, 1.5 mi²", shown(2 * UnitHandler.MILE_IN_METER, 1.5 * 1609.344 * 1609.344,
                imperial, LoggerSettings.AREA_UNITS_AUTO_IMPERIAL));
        assertEquals("5000.0 m, 0.001 km²", shown(5000, 1000, LoggerSettings.LENGTH_UNITS_METER,
                LoggerSettings.AREA_UNITS_SQUARE_KILOMETER));
        assertEquals("10.0 ch, 10000.0 ft²", shown(10 * UnitHandler.CHAIN_IN_METER, 10000 * 0.3048 * 0.3048,
                LoggerSettings.LENGTH_UNITS_CHAIN, LoggerSettings.AREA_UNITS_SQUARE_FOOT));
    }

    /**
     * Feeds the listener count identical readings with the given x and y.
     */
    private interface Readings {
        void accept(int count, float x, float y);
    }

    /**
     * The rotation follows the mean of the last ten readings. Ten east readings give −π/2, and
     * five north then leave the mean at (15, 15), which is −π/4. Five west readings push the east
     * ones out, giving (−15, 15), which is π/4.
     */
    @Test
    public void compassFollowsTheAverageOfTheLastTenReadings() {
        SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // Called directly, without registering it, so each onSensorChanged call updates
        // RotationRepository at once.
        CompassSensorEventListener compass = new CompassSensorEventListener(sensorManager, RotationRepository.getInstance());
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Readings readings = (count, x, y) -> {
            for (int i = 0; i < count; i++) {
                compass.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{x, y, 0}).build());
            }
        };
        readings.accept(10, 30, 0);
        assertEquals(-Math.PI / 2, RotationRepository.getInstance().getRotation(), 1e-6);
        readings.accept(5, 0, 30);
        assertEquals(-Math.PI / 4, RotationRepository.getInstance().getRotation(), 1e-6);
        // The east readings have left the window: half north, half west.
        readings.accept(5, -30, 0);
        assertEquals(Math.PI / 4, RotationRepository.getInstance().getRotation(), 1e-6);
    }

    /**
     * Clears the static instance by reflection so getInstance builds a new repository; the true
     * must then come from what was stored, not from the old object.
     */
    @Test
    public void removedAdsAreRememberedAfterTheProcessEnds() throws Exception {
        RemoveAdvertisementRepository.getInstance(app()).setRemoveAdvertisement(true);
        Field instance = RemoveAdvertisementRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertTrue(RemoveAdvertisementRepository.getInstance(app()).getRemoveAdvertisement());
    }

    /**
     * Without a stored file the policy is not accepted. Of the stored texts only {"version":1}
     * counts, while version 2 and the bare word "accepted" do not. Each check writes the file and
     * reads it through a fresh repository.
     */
    @Test
    public void privacyPolicyCountsAsAcceptedOnlyForItsCurrentVersion() throws Exception {
        Activity activity = start(HelpActivity.class, new Intent(app(), HelpActivity.class));
        assertFalse(new PrivacyPolicyRepository(activity).getPrivacyPolicyAccepted());
        for (String[] stored : new String[][]{{"{\"version\":2}", "false"}, {"accepted", "false"}, {"{\"version\":1}", "true"}}) {
            try (FileOutputStream file = activity.openFileOutput("PrivacyPolicyAccepted.json", Context.MODE_PRIVATE)) {
                file.write(stored[0].getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(stored[0], Boolean.parseBoolean(stored[1]), new PrivacyPolicyRepository(activity).getPrivacyPolicyAccepted());
        }
    }

    /**
     * A file whose leading int is 42, followed by an empty Figure, must make loadDAMEF throw
     * IOException instead of returning.
     */
    @Test
    public void damefFilesMustStartWithTheirTypeNumber() throws Exception {
        File file = new File(app().getFilesDir(), "other.damef");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeInt(42);
            out.writeObject(new Figure());
        }
        try {
            DAMEFFileHandler.loadDAMEF(file);
            fail("read a file of another type");
        } catch (IOException expected) {
        }
    }
}

/*
 * Drives the main screen under Robolectric through the measuring jobs: position fixes start and
 * stop automatic logging, taps log vertices in manual mode, reset empties the figure, the unit
 * spinners convert the shown values, a simulated magnetometer turns the compass, the map switch
 * swaps the measure view for a map, and the top banner follows the ad setting. Each test starts
 * the screen and feeds it fixes or clicks. Where the screen updates through posted work, it idles
 * the main looper. It then reads view texts, view-model values from the activity's
 * ViewModelProvider, or private fields of the map fragment by reflection. Native graphics mode
 * makes drawing produce real pixels, which the guideline check counts.
 */
package brivanex.brivanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;

import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasuringTest extends AppTestBase {

    /**
     * Reads the current value of the action-button function from the ButtonsViewModel scoped to
     * the activity, the same instance the screen observes, so it tells whether the start button
     * now acts as Start, Stop or Log.
     */
    private static ButtonsViewModel.ActionButtonFunction startButtonFunction(BrivaNex mainScreen) {
        return new ViewModelProvider(mainScreen).get(ButtonsViewModel.class).getActionButtonFunction().getValue();
    }

    /**
     * Checks a shown value such as "300.0 m": its number within the delta, its unit exactly.
     */
    private static void assertShows(BrivaNex mainScreen, int textViewId, double number, double delta, String unit) {
        // Splits on a single space, so the text must be the number, one space, then the unit; "2.5
        // ha" gives the number 2.5 and the unit "ha".
        String[] shown = text(mainScreen, textViewId).split(" ");
        assertEquals(number, Double.parseDouble(shown[0]), delta);
        assertEquals(unit, shown[1]);
    }

    /**
     * Renders the view into a bitmap of its laid-out size and counts pixels whose red channel
     * beats both green and blue by more than 60; (200, 100, 100) counts, while (200, 150, 100)
     * does not because 200 is not above 210.
     */
    private static int countReddishPixels(View view) {
        // The view must already have a non-zero width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.red(pixel) > Color.green(pixel) + 60 && Color.red(pixel) > Color.blue(pixel) + 60) {
                    red++;
                }
            }
        }
        return red;
    }

    /**
     * Automatic mode: the start button stays disabled until the first fix, fixes before Start and
     * after Stop add no vertex, and each fix while running adds one.
     */
    @Test
    public void automaticLoggingAddsEachFixWhileStarted() {
        BrivaNex mainScreen = startMainScreen();
        View startButton = mainScreen.findViewById(R.id.startButton);
        assertEquals("Awaiting signal", text(mainScreen, R.id.statusTextView));
        assertFalse(startButton.isEnabled());

        // This first fix only makes the screen ready; the figure stays empty because logging has
        // not started.
        fixAt(-10, 0);
        assertEquals("Ready", text(mainScreen, R.id.statusTextView));
        assertTrue(startButton.isEnabled());
        assertEquals(0, figure().getNumVertices());

        // Start turns the button into Stop and the status into Running.
        startButton.performClick();
        assertEquals(ButtonsViewModel.ActionButtonFunction.Stop, startButtonFunction(mainScreen));
        assertEquals("Running", text(mainScreen, R.id.statusTextView));
        // The four fixes trace a 100 m square corner by corner.
        fixAt(0, 0);
        fixAt(100, 0);
        fixAt(100, 100);
        fixAt(0, 100);
        assertEquals(4, figure().getNumVertices());
        // The distance counts only the three legs walked, 3 × 100 = 300 m, without the closing
        // side, while the area closes the polygon: 100 × 100 = 10000 m².
        assertShows(mainScreen, R.id.distanceTextView, 300, 0.1, "m");
        assertEquals(10000, figure().getArea(), 1);

        // Stop turns the button back into Start, and the fix at (50, 50) that follows leaves the
        // figure at four vertices.
        startButton.performClick();
        assertEquals(ButtonsViewModel.ActionButtonFunction.Start, startButtonFunction(mainScreen));
        assertEquals("Ready", text(mainScreen, R.id.statusTextView));
        fixAt(50, 50);
        assertEquals(4, figure().getNumVertices());
    }

    /**
     * In manual mode a tap logs the latest fix: taps while at 30 and at 60 give two vertices 30 m
     * apart. With one vertex and the position moved away, reddish pixels appear in the measure
     * view; once that position is logged too, none remain.
     */
    @Test
    public void manualLoggingLogsOnTapAndDrawsTheGuidelineFromTheFirstVertex() {
        BrivaNex mainScreen = startMainScreen();
        fixAt(0, 0);
        // The log switch makes the start button act as Log, and from here on fixes alone add
        // nothing.
        mainScreen.findViewById(R.id.logSwitch).performClick();
        assertEquals(ButtonsViewModel.ActionButtonFunction.Log, startButtonFunction(mainScreen));
        fixAt(30, 0);
        assertEquals(0, figure().getNumVertices());

        mainScreen.findViewById(R.id.startButton).performClick();
        // The position moves to 60 after the first tap; the count of one shows that the tap logged
        // the fix at 30 and that this fix was not added.
        fixAt(60, 0);
        assertEquals(1, figure().getNumVertices());
        View measureView = mainScreen.findViewById(R.id.measureView);
        // Reddish pixels are drawn while there is one vertex and a separate current position.
        assertTrue(countReddishPixels(measureView) > 0);

        // The second tap logs the fix at 60, so the distance becomes 60 − 30 = 30 m and no reddish
        // pixels are left.
        mainScreen.findViewById(R.id.startButton).performClick();
        assertEquals(2, figure().getNumVertices());
        assertShows(mainScreen, R.id.distanceTextView, 30, 0.1, "m");
        assertEquals(0, countReddishPixels(measureView));
    }

    /**
     * Reset clears the vertices, zeroes both texts in their default units, disables itself and
     * leaves the origo in GPSLocationListenerState no longer fixed.
     */
    @Test
    public void resetEmptiesTheFigure() {
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);
        View resetButton = mainScreen.findViewById(R.id.resetButton);
        // Logging the rectangle enabled the reset button; after the click it is disabled again.
        assertTrue(resetButton.isEnabled());

        resetButton.performClick();

        assertEquals(0, figure().getNumVertices());
        // The texts are matched exactly: zero shows as "0.0 m" and "0.0 m²".
        assertEquals("0.0 m", text(mainScreen, R.id.distanceTextView));
        assertEquals("0.0 m²", text(mainScreen, R.id.areaTextView));
        assertFalse(resetButton.isEnabled());
        assertFalse(GPSLocationListenerState.getInstance().getOrigoIsFixed());
    }

    @Test
    public void unitPickersChangeTheShownValuesAndUnits() {
        BrivaNex mainScreen = startMainScreen();
        // 600 m along its sides, 25000 m².
        logRectangle(mainScreen, 250, 100);
        // Spinner positions pick fixed units: as asserted below, length 3 is km, 4 ft, 1 yd and 7
        // mi, and area 7 is ac and 2 is m². Before any pick the screen shows 600 m and 2.5 ha,
        // which is 25000 m² / 10000.
        Spinner lengthUnits = mainScreen.findViewById(R.id.lengthUnitsSpinner);
        Spinner areaUnits = mainScreen.findViewById(R.id.areaUnitsSpinner);
        assertShows(mainScreen, R.id.distanceTextView, 600, 0.1, "m");
        assertShows(mainScreen, R.id.areaTextView, 2.5, 0.01, "ha");

        lengthUnits.setSelection(3);
        areaUnits.setSelection(7);
        // Lets queued main-looper work, such as the selection callbacks, run before the texts are
        // read.
        ShadowLooper.idleMainLooper();
        assertShows(mainScreen, R.id.distanceTextView, 0.6, 0.01, "km");
        // 600 m / 1000 = 0.6 km; 25000 m² / 4046.86 m² per acre ≈ 6.18 ac.
        assertShows(mainScreen, R.id.areaTextView, 6.18, 0.01, "ac");

        lengthUnits.setSelection(4);
        areaUnits.setSelection(2);
        ShadowLooper.idleMainLooper();
        // 600 / 0.3048 ≈ 1968.5 ft, checked to within half a foot; back in square metres, the area
        // reads 25000.
        assertShows(mainScreen, R.id.distanceTextView, 1968.5, 0.5, "ft");
        assertShows(mainScreen, R.id.areaTextView, 25000, 5, "m²");

        lengthUnits.setSelection(1);
        ShadowLooper.idleMainLooper();
        // 600 / 0.9144 ≈ 656.17 yd; at position 7 it shows 600 / 1609.344 ≈ 0.37 mi.
        assertShows(mainScreen, R.id.distanceTextView, 656.17, 0.5, "yd");
        lengthUnits.setSelection(7);
        ShadowLooper.idleMainLooper();
        assertShows(mainScreen, R.id.distanceTextView, 0.37, 0.01, "mi");
    }

    /**
     * The magnetometer reading turns the compass image by 90° and sets the view-model rotation to
     * −π/2. A tap freezes both at 0 and swaps in the disabled drawable, and a second tap lets
     * readings turn them again.
     */
    @Test
    public void compassTurnsWithTheMagnetometerUntilTappedAndAgainAfterASecondTap() {
        // Set up before the screen starts, so the magnetometer is already present on the sensor
        // manager when the screen comes up.
        Runnable fieldToTheEast = magnetometerWithFieldToTheEast();
        BrivaNex mainScreen = startMainScreen();
        ImageView compassView = mainScreen.findViewById(R.id.compassView);
        MeasureViewModel measureViewModel = new ViewModelProvider(mainScreen).get(MeasureViewModel.class);

        fieldToTheEast.run();
        // The image rotation is the view-model rotation in degrees with the sign flipped: −(−π/2)
        // rad gives +90°.
        assertEquals(90, compassView.getRotation(), 0.01);
        assertEquals(-Math.PI / 2, measureViewModel.getRotation().getValue(), 1e-6);

        compassView.performClick();
        fieldToTheEast.run();
        // While the compass is disabled, a new reading leaves the image at 0° and the rotation at
        // exactly 0.
        assertEquals(0, compassView.getRotation(), 0.01);
        assertEquals(0, measureViewModel.getRotation().getValue(), 0);
        // Drawables loaded from the same resource share one ConstantState, so identity shows which
        // resource the image now uses.
        assertSame(mainScreen.getDrawable(R.drawable.compass_single_color_disabled).getConstantState(),
                compassView.getDrawable().getConstantState());

        compassView.performClick();
        fieldToTheEast.run();
        assertEquals(90, compassView.getRotation(), 0.01);
        assertEquals(-Math.PI / 2, measureViewModel.getRotation().getValue(), 1e-6);
        assertSame(mainScreen.getDrawable(R.drawable.compass_single_color).getConstantState(),
                compassView.getDrawable().getConstantState());
    }

    /** Adds a magnetometer; the returned step sends it a field that turns the compass east. */
    private Runnable magnetometerWithFieldToTheEast() {
        // Both callers run this before startMainScreen, so the sensor is on the shadow sensor
        // manager before the screen starts.
        SensorManager sensorManager = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(magnetometer);
        return () -> {
            // Goes to the listeners registered with the sensor manager at the time of the call;
            // each run sends one reading with x = 20, y = 0 and z = −40.
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(magnetometer).setValues(new float[]{20, 0, -40}).build());
            // Runs posted main-thread work so that the reading's effects reach the views before
            // the caller asserts.
            ShadowLooper.idleMainLooper();
        };
    }

    /**
     * getMapAsync hands the map to a callback, and the one-element array captures it. This returns
     * the map only when the callback ran before getMapAsync returned, and null otherwise.
     */
    private static GoogleMap map(Fragment mapsFragment) {
        SupportMapFragment mapFragment = (SupportMapFragment) mapsFragment.getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    /**
     * getDeclaredField searches only the object's own class, so the field must be declared there
     * rather than inherited; otherwise it throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Switching to the map shows the contour and current-position marker for the logged figure,
     * centred and zoomed to fit, and drops the measure view. Switching back restores it, and a
     * compass reading taken meanwhile sets the map's bearing on the next switch.
     */
    @Test
    public void mapSwitchShowsTheFigureOnTheMapInPlaceOfTheMeasureView() throws Exception {
        Runnable fieldToTheEast = magnetometerWithFieldToTheEast();
        BrivaNex mainScreen = startMainScreen();
        logRectangle(mainScreen, 100, 100);

        mainScreen.findViewById(R.id.mapSwitch).performClick();
        // Fragment transactions commit on the main looper, so it is idled before the container is
        // checked.
        ShadowLooper.idleMainLooper();

        Fragment shown = mainScreen.getSupportFragmentManager().findFragmentById(R.id.displayFragmentContainer);
        assertTrue(shown instanceof MapsFragment);
        assertNull(mainScreen.findViewById(R.id.measureView));
        // The measure view's fragment has gone, and its observers with it.
        assertFalse(new ViewModelProvider(mainScreen).get(MeasureViewModel.class).getFigure().hasObservers());
        // The contour carries exactly the four vertex coordinates, in order, with no difference
        // allowed.
        List<LatLng> contour = ((Polyline) field(shown, "contour")).getPoints();
        assertEquals(4, contour.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(figure().getVertexLatitude(i), contour.get(i).latitude, 0);
            assertEquals(figure().getVertexLongitude(i), contour.get(i).longitude, 0);
        }
        // The marker sits on the last logged vertex, and the camera target shares its latitude.
        LatLng marker = ((Marker) field(shown, "currentPositionMarker")).getPosition();
        assertEquals(figure().getVertexLatitude(3), marker.latitude, 0);
        assertEquals(figure().getVertexLongitude(3), marker.longitude, 0);
        CameraPosition camera = map(shown).getCameraPosition();
        assertEquals(marker.latitude, camera.target.latitude, 0);
        // A 100 m square fits at about zoom 15; an empty contour would give 21.
        assertTrue(camera.zoom > 13 && camera.zoom < 17);

        // Switching back brings back the measure view fragment and its view.
        mainScreen.findViewById(R.id.mapSwitch).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mainScreen.getSupportFragmentManager().findFragmentById(R.id.displayFragmentContainer) instanceof MeasureViewFragment);
        assertNotNull(mainScreen.findViewById(R.id.measureView));

        // A compass reading while the measure view shows turns the map when it opens again, in
        // degrees: the field to the east is -pi/2 rad.
        fieldToTheEast.run();
        mainScreen.findViewById(R.id.mapSwitch).performClick();
        ShadowLooper.idleMainLooper();
        // The map bearing is in degrees: −π/2 rad becomes −90°.
        assertEquals(-90, map(mainScreen.getSupportFragmentManager().findFragmentById(R.id.displayFragmentContainer))
                .getCameraPosition().bearing, 0.01);
    }

    /**
     * The banner is absent before the first fix and appears with it. It goes away when ads are set
     * as removed while the screen is open.
     */
    @Test
    public void topBannerIsAddedAfterTheFirstPositionAndRemovedWithTheAds() {
        BrivaNex mainScreen = startMainScreen();
        assertNull(mainScreen.findViewById(R.id.adView));

        fixAt(0, 0);
        assertNotNull(mainScreen.findViewById(R.id.adView));

        RemoveAdvertisementRepository.getInstance(mainScreen).setRemoveAdvertisement(true);
        // Idles so the changed setting reaches the screen before the check.
        ShadowLooper.idleMainLooper();
        assertNull(mainScreen.findViewById(R.id.adView));
    }

    /**
     * With ads removed before the screen starts, even the first fix adds no banner.
     */
    @Test
    public void topBannerIsNotAddedWhenAdsAreRemoved() {
        RemoveAdvertisementRepository.getInstance(app()).setRemoveAdvertisement(true);
        BrivaNex mainScreen = startMainScreen();
        fixAt(0, 0);
        assertNull(mainScreen.findViewById(R.id.adView));
    }
}

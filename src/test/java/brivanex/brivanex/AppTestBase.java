package brivanex.brivanex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import brivanex.brivanex.Purchaser.Purchaser;
import brivanex.brivanex.Repositories.AppOpenAdsAreOpenRepository;
import brivanex.brivanex.Repositories.CurrentPositionRepository;
import brivanex.brivanex.Repositories.DisplayMapRepository;
import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.FollowRotationRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;
import brivanex.brivanex.Repositories.MessageRepository;
import brivanex.brivanex.Repositories.RemoveAdvertisementRepository;
import brivanex.brivanex.Repositories.RotationRepository;

/**
 * Runs the app in Robolectric as a user would: activities are started from the intents that the
 * app starts, GPS fixes come through the location manager. Each test starts from a fresh process
 * state (the app keeps it in singletons) and closes its activities afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * One degree of latitude in meters on the app's spherical earth.
     */
    static final double METERS_PER_DEGREE = 6378137 * Math.PI / 180;

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Starts the process state afresh (the app keeps it in singletons) and creates the manifest's
     * content providers, as Android does before the application starts; Robolectric creates them
     * only on first use.
     */
    @Before
    public void startProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[]{AppOpenAdsAreOpenRepository.class, CurrentPositionRepository.class,
                DisplayMapRepository.class, FigureRepository.class, FollowRotationRepository.class,
                GPSLocationListenerState.class, LoggerSettings.class, MessageRepository.class,
                RemoveAdvertisementRepository.class, RotationRepository.class, Purchaser.class}) {
            setStatic(singleton, "instance", null);
        }
        Constructor<FigureLogger> figureLogger = FigureLogger.class.getDeclaredConstructor(CurrentPositionRepository.class,
                FigureRepository.class, GPSLocationListenerState.class, LoggerSettings.class);
        figureLogger.setAccessible(true);
        setStatic(FigureLogger.class, "instance", figureLogger.newInstance(CurrentPositionRepository.getInstance(),
                FigureRepository.getInstance(), GPSLocationListenerState.getInstance(), LoggerSettings.getInstance()));
        // FileProvider keeps the paths of its files in a static cache.
        Field fileProviderCache = FileProvider.class.getDeclaredField("sCache");
        fileProviderCache.setAccessible(true);
        ((Map<?, ?>) fileProviderCache.get(null)).clear();
        for (ProviderInfo provider : app().getPackageManager()
                .getPackageInfo(BuildConfig.APPLICATION_ID, PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Ends the activities, so that the process lifecycle sees the app leave the foreground, and
     * the application, which the process lifecycle outlives here.
     */
    @After
    public void endProcess() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((DAMApplication) app());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Figure figure() {
        return FigureRepository.getInstance().getFigure();
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        controllers.add(controller);
        T activity = controller.setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    Activity startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Hands the result of a finished activity back to the one that started it for a result.
     */
    void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /**
     * The main screen, with the fine location granted.
     */
    BrivaNex startMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return start(BrivaNex.class, new Intent(app(), BrivaNex.class));
    }

    /**
     * Chooses an item of the activity's options menu.
     */
    static void chooseMenuItem(Activity activity, int itemId) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A GPS fix one second after the last one, so that the listener's minimum time has passed.
     */
    static void fix(double latitude, double longitude) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A fix the given meters north and east of latitude 59, longitude 18.
     */
    static void fixAt(double metersNorth, double metersEast) {
        double latitude = 59 + metersNorth / METERS_PER_DEGREE;
        fix(latitude, 18 + metersEast / (METERS_PER_DEGREE * Math.cos(Math.toRadians(latitude))));
    }

    /**
     * Logs the corners of a rectangle the given meters north and east with automatic logging,
     * from a first fix 10 m south of it.
     */
    static void logRectangle(Activity mainScreen, double metersNorth, double metersEast) {
        fixAt(-10, 0);
        mainScreen.findViewById(R.id.startButton).performClick();
        fixAt(0, 0);
        fixAt(metersNorth, 0);
        fixAt(metersNorth, metersEast);
        fixAt(0, metersEast);
        mainScreen.findViewById(R.id.startButton).performClick();
    }

    /**
     * Whether the measure view of the main screen is told to draw the position marker.
     */
    static boolean drawsTheMarker(BrivaNex mainScreen) {
        return new ViewModelProvider(mainScreen).get(MeasureViewModel.class).getShouldDrawMarker().getValue();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

package brivanex.brivanex.MainActivity

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.AdSize

import config.AppConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import brivanex.brivanex.R

import reporting.ErrorReporter

import sensor.CompassSensorEventListener
import sensor.LocationListenerImpl

import services.Analytics
import services.LocationCallback
import services.SimpleConsentDialog

import state.LocationAccessState
import state.LocationRepository
import state.MyCompassRepository
import state.MyLocationPermissionState
import state.MyMeasurementProvider
import state.ScreenTracker

import ui.MainContent
import ui.MeasurementProvider

class MainActivity : ComponentActivity(), LocationCallback {
    private var sensorListener: CompassSensorEventListener? = null
    private var sensorThread: HandlerThread? = null
    private var locationListener: LocationListenerImpl? = null
    private var locationThread: Thread? = null
    private var locationLooper: Looper? = null

    private val TAG = "MainActivity"

    private fun updateLocationPermissionState() {
        val granted =
            ContextCompat.checkSelfPermission(
                this@MainActivity,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        // Only fine-location permission counts here, while startGpsThread also accepts coarse.
        MyLocationPermissionState.Companion.get().isPermissionGranted.value = granted
    }

    private fun createLocationListener() {
        locationListener =
            LocationListenerImpl(
                LocationRepository.Companion.get(),
                MyMeasurementProvider.get(),
                getSystemService(LOCATION_SERVICE) as LocationManager
            )
    }

    private val measurementProvider = MeasurementProvider(this)

    /**
     * Get the anchored adaptive banner size for the given width in pixels. When the width is 0,
     * the complete width of the device is used.
     */

    private fun computeAdSize(activity: Activity, defaultAdWidth: Int): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        var adWidthPixels = defaultAdWidth.toFloat()
        if (adWidthPixels == 0f) {
            // If the ad hasn't been laid out, default to the full screen width
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }
        // Converts pixels to dp for the ad API. For example, 1080 px at density 2.625 gives 411
        // dp, truncated.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    private fun registerCompassListener() {
        val compassRepository = MyCompassRepository.get()
        sensorListener = CompassSensorEventListener(compassRepository)
        // Sensor events are delivered on this background thread rather than the main thread. The
        // thread must be started before its looper is read for the Handler.
        sensorThread = HandlerThread("CompassSensorEventListener")
        sensorThread!!.start()
        try {
            val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
            sensorManager.registerListener(sensorListener!!,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_GAME,
                Handler(sensorThread!!.looper))
        } catch (e: Exception) {
            ErrorReporter.report("failed_to_register_compass_sensor")
            Log.e(TAG, e.message!!)
        }
    }

    private fun trackSession() {
        Analytics.get().trackSession(lifecycleScope)
    }

    private fun showConsentDialog() {
        SimpleConsentDialog(this).show()
    }

    private fun startGpsThread() {
        // Make sure we only start the GPS thread once
        if (locationThread != null)
            return
        // Check if android has gps hardware
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Devices without a "gps" provider get no location updates at all.
        if (!locationManager.allProviders.contains("gps")) {
            return
        }
        // Has permission to track location
        if (ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            &&
            ContextCompat.checkSelfPermission(this@MainActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            return
        }

        // Location callbacks need a Looper, so this thread prepares its own and blocks in
        // Looper.loop() to deliver updates off the main thread. onDestroy quits this looper.
        // Updates come at most every 1000 ms and only after a move of at least 1 m.
        // locationListener must already exist, which onCreate ensures by creating it before this
        // can run.
        locationThread = Thread {
            // GPS provider only
            Looper.prepare()
            locationLooper = Looper.myLooper()
            locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                1f,
                locationListener!!,
                Looper.myLooper()
            )
            Looper.loop()
        }
        locationThread!!.start()
    }

    override fun showMessage(stringId: Int) {
        Toast.makeText(this, getString(stringId), Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val bgImage = ContextCompat.getDrawable(this, R.drawable.bg_image)

        // Show ad banner and assign width
        setContent {
            // Stays 0x0 until the first layout pass reports a width.
            var adSize by remember { mutableStateOf(AdSize(0, 0)) }
            Box(
                Modifier
                    .fillMaxWidth()
                    .onSizeChanged { size ->
                        adSize = computeAdSize(this@MainActivity, size.width)
                    }
            ) {
                MainContent(
                    backgroundImage = bgImage!!,
                    measurements = measurementProvider.getMeasurements(this@MainActivity),
                    memoizedAdSize = { adSize },
                    onAdWidthChanged = { }
                )
            }
        }

        // Create gps location sensor listener
        createLocationListener()
        // These steps run on a background dispatcher. The collection is moved into lifecycleScope
        // so it is cancelled when the activity is destroyed.
        CoroutineScope(Dispatchers.Default).launch {
            // Start compass sensor listener
            registerCompassListener()
            // Show consent of show ads
            showConsentDialog()
            // Track user session
            trackSession()
            // Start the gps thread once location access is granted
            lifecycleScope.launch {
                LocationAccessState.Companion.get().isGranted.collect { granted ->
                    if (granted)
                        startGpsThread()
                }
            }
        }
        updateLocationPermissionState()
        // Track that this screen has been shown
        ScreenTracker.getInstance().trackScreen(ScreenTracker.Screen.Measure)
    }


    override fun onDestroy() {
        try {
            // Deregister from sensor manager
            val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
            // Unregistering comes before quitting the thread, so no events are posted to a looper
            // that is shutting down.
            sensorManager.unregisterListener(sensorListener)
            sensorThread?.quitSafely()
        } catch (e: Exception) {
            ErrorReporter.report("failed_to_destroy_compass_sensor")
            Log.e(TAG, e.message ?: "Failed to destroy compass sensor: unkown message")
        }
        // Deregister from location manager
        locationListener!!.unregister()
        locationLooper?.quitSafely()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Set default configuration values
        AppConfig.getInstance(this).initDefaults()

        locationListener?.resume()
    }
}

/*
 * Shows a hybrid Google map with the current figure drawn as a polyline and a marker for the
 * current position, driven by the activity-scoped MapsViewModel. Once getMapAsync delivers the
 * map, onMapReady stores it and subscribes observers that redraw shapes or move the camera. The
 * camera centres on the marker, turns to the rotation value and takes its zoom from the bounds of
 * the drawn contour, so the zoom depends on what drawPolygon last drew. Map padding follows the
 * heights of the activity's top and bottom overlays, through a layout listener attached in
 * onResume and detached in onPause.
 */
package brivanex.brivanex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * This fragment shows the google maps element and all the elements drawn on it such as the figure
 * and the contour
 */
public class MapsFragment extends Fragment {
    private MapsViewModel mapsViewModel;

    /**
     * Holds the polyline last drawn for the figure; it is replaced on each redraw and read by
     * getZoom for the camera bounds.
     */
    private Polyline contour;
    /**
     * Stays null until onMapReady runs, so each method that touches the map checks it first.
     */
    private GoogleMap googleMap;
    private Marker currentPositionMarker;

    private OnMapReadyCallback callback =
            new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    MapsFragment.this.googleMap = googleMap;

                    // Padding is applied here at once, because the layout listener may already
                    // have fired while the map did not exist and did nothing.
                    configurePadding();
                    googleMap.getUiSettings().setCompassEnabled(false);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                    // Observers are added only after the map exists, and they are tied to the view
                    // lifecycle so they stop with the view.
                    initializeGestures();
                    initializeRotation();
                    initializeFigure();
                    initializeMarker();
                    initializeZoom();
                    initializeNumPointsToPlot();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapsViewModel = new ViewModelProvider(requireActivity()).get(MapsViewModel.class);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // findFragmentById returns null when the layout has no map fragment, and in that case no
        // map is ever set up.
        if (mapFragment != null) {
            mapFragment.getMapAsync(callback);
        }
    }

    // This listener is used to detect any layout changes, and reconfigure google maps
    // compass to be correctly located below the overlay
    GlobalLayoutListener onGlobalLayoutChangedListener = new GlobalLayoutListener();

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            configurePadding();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the fragment is resumed, padding is recomputed on every layout pass, so changes in
        // overlay height move the map's compass and controls with them.
        getView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutChangedListener);
    }

    private void configurePadding() {
        if(googleMap != null) {
            // We set the google maps compass to be placed right below the top overlay, for this we
            // need to calculate the height of the overlay
            View topOverlay = getActivity().findViewById(R.id.topOverlay);
            // The top padding equals the top overlay's current height, which is 0 before that
            // overlay has been laid out.
            int paddingTop = topOverlay.getHeight();

            // The bottom overlay height is used as bottom padding
            View bottomOverlay = getActivity().findViewById(R.id.bottomOverlay);
            int paddingBottom = bottomOverlay.getHeight();
            // Padding shrinks the area the map treats as visible, so camera centring and the
            // compass sit between the two overlays.
            googleMap.setPadding(0, paddingTop, 0, paddingBottom);
        }
    }

    private void initializeGestures() {
        mapsViewModel.getEnableGestures().observe(getViewLifecycleOwner(), enableGestures -> {
            if(googleMap != null) {
                googleMap.getUiSettings().setAllGesturesEnabled(enableGestures);
            }
        });
    }

    private void initializeRotation() {
        mapsViewModel.getRotation().observe(getViewLifecycleOwner(), this::updateRotationAndZoom);
    }

    private void initializeFigure() {
        mapsViewModel.getFigure().observe(getViewLifecycleOwner(), this::drawPolygon);
    }

    private void initializeMarker() {
        mapsViewModel.getMarkerPosition().observe(getViewLifecycleOwner(),
                this::updateCurrentPositionMarker);
    }

    private void initializeZoom() {
        // The new auto zoom value is not read here; it only triggers a camera update with the
        // current rotation, and getZoom reads the flag itself.
        mapsViewModel.getAutoZoom().observe(getViewLifecycleOwner(),
                autoZoom -> updateRotationAndZoom(mapsViewModel.getRotation().getValue()));
    }

    private void initializeNumPointsToPlot() {
        mapsViewModel.getNumPointsToPlot().observe(getViewLifecycleOwner(), numPointsToPlot -> drawPolygon(mapsViewModel.getFigure().getValue()));
    }

    private void updateRotationAndZoom(float rotation) {
        // Posts the camera move to the UI thread; when the call is already on that thread,
        // runOnUiThread runs it at once.
        getActivity().runOnUiThread(() -> {
            if (googleMap != null) {
                GPSCoordinate gpsCoordinate = mapsViewModel.getMarkerPosition().getValue();
                LatLng markerPosition = new LatLng(gpsCoordinate.latitude,
                        gpsCoordinate.longitude);
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder()
                        .target(markerPosition)
                        .zoom(getZoom())
                        .bearing(rotation)
                        .build()));
            }
        });
    }

    private float getZoom() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean contourEmpty = true;
        if(contour != null) {
            List<LatLng> contourCords = contour.getPoints();
            for (int i = 0; i < contourCords.size(); i++) {
                contourEmpty = false;
                builder.include(contourCords.get(i));
            }
        }

        // Without a contour, the zoom is 1 (a world-scale view) when auto zoom is off and 21
        // (closest) when it is on; with a contour, the zoom is fitted to its bounds and capped at
        // 21.
        if (contourEmpty && !mapsViewModel.getAutoZoom().getValue())
            return 1;
        int maxZoom = 21;
        return contourEmpty ? maxZoom : getZoom(builder.build(), maxZoom);
    }

    private void drawPolygon(Figure figure) {
        getActivity().runOnUiThread(() -> {
            if(googleMap != null){
                // The old polyline is removed before the new one is added, so at most one contour
                // is on the map.
                if (contour != null) {
                    contour.remove();
                }
                PolylineOptions polylineOptions = new PolylineOptions();
                int realPointsPerPlottedPoint = getRealPointsPerPlottedPoint(figure);
                // Only every stride-th vertex is plotted, starting at vertex 0, so the last vertex
                // appears only when its index is a multiple of the stride.
                for (int i = 0; i < figure.getNumVertices(); i += realPointsPerPlottedPoint) {
                    double latitude = figure.getVertexLatitude(i);
                    double longitude = figure.getVertexLongitude(i);
                    polylineOptions.add(new LatLng(latitude, longitude));
                }
                contour = googleMap.addPolyline(polylineOptions);
            }
        });
    }

    /**
     * Doubles the stride once for each bit of numVertices / numPlottedPoints. With 3500 vertices
     * and 1000 points the quotient is 3, which has two bits, so the stride is 4 and 875 points are
     * plotted. Below 1000 vertices the quotient is 0 and every vertex is plotted.
     */
    private int getRealPointsPerPlottedPoint(Figure figure) {
        int realPointsPerPlottedPoint = 1;
        int numVertices = figure.getNumVertices();
        int numPlottedPoints = mapsViewModel.getNumPointsToPlot().getValue();
        int tmp = numVertices / numPlottedPoints;
        while (tmp != 0) {
            realPointsPerPlottedPoint *= 2;
            tmp /= 2;
        }
        return realPointsPerPlottedPoint;
    }

    private float getZoom(LatLngBounds bounds, int maxZoom)
    {
        int height = getView().getHeight(), width = getView().getWidth(); // Share of the screen

        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;

        double lngDiff = ne.longitude - sw.longitude;
        // A negative difference means the bounds cross the 180° meridian: ne -170 and sw 170 give
        // -340, plus 360 gives 20, which is a fraction of 20 / 360.
        double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        // 256 is the pixel width of the whole world at zoom 0 in Google's map tile scheme.
        double latZoom = getZoom(height, 256, latFraction);
        double lngZoom = getZoom(width, 256, lngFraction);

        // The smaller zoom is taken so that both axes fit. For example, a width of 1080 px and
        // lngFraction 0.001 give log2(1080 / 256 / 0.001) ≈ 12.04, and after subtracting 2.5 that
        // is ≈ 9.54.
        return (float) Math.min(Math.min(latZoom, lngZoom), maxZoom);
    }

    private double getZoom(int mapPx, int worldPx, double fraction) {
        // The -2.5 lowers the result by about a factor of 5.7 in scale. A fraction of 0 gives
        // Infinity, which the caller caps at maxZoom.
        return (Math.log((double) mapPx / worldPx / fraction) / Math.log(2)) - 2.5;
    }

    /**
     * Returns half the Mercator y of the latitude. ln((1 + sin) / (1 - sin)) / 2 is that y; it is
     * clamped to ±π so the poles stay finite, then halved. Latitude 0 gives 0.
     */
    double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private void updateCurrentPositionMarker(GPSCoordinate coordinate) {
        getActivity().runOnUiThread(() -> {
            // The old marker is removed first, even when the map is not ready, so at most one
            // position marker exists.
            if (currentPositionMarker != null) {
                currentPositionMarker.remove();
            }

            if(googleMap != null) {
                currentPositionMarker = googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(coordinate.latitude, coordinate.longitude))
                        .icon(getMarkerAsBitmapDescriptor())
                        .anchor(0.5f, 0.5f));
            }
        });
    }

    private BitmapDescriptor getMarkerAsBitmapDescriptor() {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.markerplain);
        // Bounds must be set before draw, because a Drawable draws into its bounds and those start
        // empty.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}

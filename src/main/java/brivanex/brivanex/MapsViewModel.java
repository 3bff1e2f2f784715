/*
 * Collects state from six singleton repositories and exposes it as LiveData to MapsFragment:
 * whether gestures are on, the map bearing in degrees, the figure, the marker position, auto zoom
 * and how many points to plot. The constructor sets defaults, registers as a listener with each
 * repository and then pulls their current values. onCleared unregisters from all six. Each
 * callback writes through setValue, which LiveData allows only on the main thread.
 */
package brivanex.brivanex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import brivanex.brivanex.Repositories.CurrentPositionRepository;
import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.FollowRotationRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;
import brivanex.brivanex.Repositories.RotationRepository;

public class MapsViewModel extends ViewModel implements LoggerSettings.Listener,
        RotationRepository.Listener,
        FollowRotationRepository.Listener,
        FigureRepository.Listener,
        CurrentPositionRepository.Listener,
        GPSLocationListenerState.Listener{

    /**
     * Set to true when follow rotation is turned off and to false when it is turned on; while it
     * is true, incoming rotation updates are ignored.
     */
    private MutableLiveData<Boolean>      enableGestures;
    private MutableLiveData<Float>        rotation; // degrees
    private MutableLiveData<Figure>       figure;
    private MutableLiveData<GPSCoordinate>markerPosition;
    private MutableLiveData<Boolean>      autoZoom;
    /**
     * Both point budgets are 1000, so switching follow rotation changes no count, but setValue
     * still notifies observers and the figure is redrawn.
     */
    private final int NUM_POINTS_TO_PLOT_NOT_ROTATING = 1000;
    private final int NUM_POINTS_TO_PLOT_ROTATING = 1000;
    private MutableLiveData<Integer> numPointsToPlot;

    public MapsViewModel() {
        enableGestures = new MutableLiveData<>();
        rotation       = new MutableLiveData<>();
        figure         = new MutableLiveData<>();
        markerPosition = new MutableLiveData<>();
        autoZoom       = new MutableLiveData<>();
        numPointsToPlot = new MutableLiveData<>();

        enableGestures.setValue(false);
        rotation.setValue(0.0f);
        markerPosition.setValue(new GPSCoordinate(0, 0, 0));
        autoZoom.setValue(false);
        // This is a default set before registration; it is replaced below once the follow rotation
        // setting is read.
        numPointsToPlot.setValue(NUM_POINTS_TO_PLOT_NOT_ROTATING);

        LoggerSettings.getInstance().register(this);
        RotationRepository.getInstance().register(this);
        FollowRotationRepository.getInstance().register(this);
        FigureRepository.getInstance().register(this);
        CurrentPositionRepository.getInstance().register(this);
        GPSLocationListenerState.getInstance().register(this);

        figure.setValue(FigureRepository.getInstance().getFigure());
        // Auto zoom starts on only if a GPS signal has already been received.
        autoZoom.setValue(GPSLocationListenerState.getInstance().getHasRecievedSignal());
        if (FollowRotationRepository.getInstance().getFollowRotation()) {
            numPointsToPlot.setValue(NUM_POINTS_TO_PLOT_ROTATING);
        } else {
            numPointsToPlot.setValue(NUM_POINTS_TO_PLOT_NOT_ROTATING);
        }

        // Places the marker according to the current mode before the fragment first observes it.
        updateMarkerPosition();
    }

    @Override
    public void onCleared() {
        // Undoes each register call from the constructor, one for each repository.
        LoggerSettings.getInstance().unregister(this);
        RotationRepository.getInstance().unregister(this);
        FollowRotationRepository.getInstance().unregister(this);
        FigureRepository.getInstance().unregister(this);
        CurrentPositionRepository.getInstance().unregister(this);
        GPSLocationListenerState.getInstance().unregister(this);
    }

    public LiveData<Boolean> getEnableGestures() {
        return enableGestures;
    }

    public LiveData<Float> getRotation() {
        return rotation;
    }

    public LiveData<Figure> getFigure() {
        return figure;
    }

    public LiveData<GPSCoordinate> getMarkerPosition() {
        return markerPosition;
    }

    public LiveData<Boolean> getAutoZoom() {
        return autoZoom;
    }

    public LiveData<Integer> getNumPointsToPlot() {
        return numPointsToPlot;
    }

    @Override
    public void onStateChanged() {
        // Not in use
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode switch changes which source the marker follows, so the marker is recomputed at
        // once.
        updateMarkerPosition();
    }

    @Override
    public void onLengthUnitChanged(int unit) {
        // Not in use
    }

    @Override
    public void onAreaUnitChanged(int unit) {
        // Not in use
    }

    @Override
    public void onLoggingModeChanged(int loggingMode) {
        // Not in use
    }

    /**
     * rotationRad is in radians and is stored in degrees for the map bearing; for example, π/2
     * becomes 90. With follow rotation off, the value is left as it is, and
     * onFollowRotationChanged has set it to 0.
     */
    @Override
    public void onRotationChanged(double rotationRad) {
        // Ignore rotation updates while gestures are enabled
        if(enableGestures.getValue()) {
            return;
        }

        if(FollowRotationRepository.getInstance().getFollowRotation()) {
            rotation.setValue((float) Math.toDegrees(rotationRad));
        }
    }

    @Override
    public void onFollowRotationChanged(boolean followRotation) {
        // Turning follow rotation off faces the map north (bearing 0) and hands control to the
        // user's gestures. Turning it on disables gestures so that repository rotations apply
        // again.
        if (!followRotation) {
            numPointsToPlot.setValue(NUM_POINTS_TO_PLOT_NOT_ROTATING);
            rotation.setValue(0f);
            enableGestures.setValue(true);
        } else {
            numPointsToPlot.setValue(NUM_POINTS_TO_PLOT_ROTATING);
            enableGestures.setValue(false);
        }
    }

    @Override
    public void onNewFigure() {
        // A new figure can move the marker, because in view mode the marker sits on the first
        // vertex.
        figure.setValue(FigureRepository.getInstance().getFigure());
        updateMarkerPosition();
    }

    @Override
    public void onFigureUpdated() {
        // Unlike onNewFigure, this leaves the marker where it is.
        figure.setValue(FigureRepository.getInstance().getFigure());
    }

    @Override
    public void onCurrentPositionUpdated() {
        // The marker reads GPSLocationListenerState's last coordinate, not this repository, and
        // does so only in measure mode; in view mode a position update leaves it on the first
        // vertex.
        updateMarkerPosition();
    }

    private void updateMarkerPosition() {
        // Measure mode follows the last GPS coordinate. View mode uses the first vertex, or 0,0,0
        // for an empty figure. Any other mode leaves the marker unchanged.
        int mode = LoggerSettings.getInstance().getMode();
        if (mode == LoggerSettings.MODE_MEASURE) {
            markerPosition.setValue(GPSLocationListenerState.getInstance().getLastGPPSCoordinate());
        } else if (mode == LoggerSettings.MODE_VIEW) {
            Figure f = FigureRepository.getInstance().getFigure();
            if (f.getNumVertices() > 0) {
                markerPosition.setValue(new GPSCoordinate(f.getVertexLatitude(0),
                        f.getVertexLongitude(0),
                        f.getVertexAltitude(0)));
            } else {
                markerPosition.setValue(new GPSCoordinate(0, 0, 0));
            }
        }
    }

	@Override
	public void onHasReceivedSignalChanged(boolean hasReceivedSignal) {
        // The argument is not read: any call turns auto zoom on, and MapsFragment then recomputes
        // the camera zoom.
        autoZoom.setValue(true);
	}
}

/*
 * Gathers the state the measure view needs from five singleton repositories and exposes it as
 * LiveData. Each repository callback runs one or more update methods that read the latest values
 * back from the repositories and republish the derived values: zoom, centre, marker visibility,
 * guide-line visibility and rotation. Registration happens in the constructor and is undone in
 * onCleared, so the repositories hold this object exactly as long as it lives. LiveData.setValue
 * must run on the main thread, so the callbacks and the constructor must run there too.
 */
package brivanex.brivanex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import brivanex.brivanex.Repositories.CurrentPositionRepository;
import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.FollowRotationRepository;
import brivanex.brivanex.Repositories.LoggerSettings;
import brivanex.brivanex.Repositories.RotationRepository;

public class MeasureViewModel extends ViewModel implements FigureRepository.Listener, LoggerSettings.Listener, CurrentPositionRepository.Listener, FollowRotationRepository.Listener, RotationRepository.Listener {
    private MutableLiveData<Figure> figure = new MutableLiveData<>();
    private MutableLiveData<Boolean> shouldDrawGuideline = new MutableLiveData<Boolean>(false);
    private MutableLiveData<Boolean> shouldDrawMarker = new MutableLiveData<>(true);
    private MutableLiveData<Coordinate> mostRecentCoordinate = new MutableLiveData<>();
    private MutableLiveData<Coordinate> centerCoordinate = new MutableLiveData<>(new Coordinate(0,0));
    private MutableLiveData<Double> zoom = new MutableLiveData<>(1d);
    private MutableLiveData<Boolean> followRotation = new MutableLiveData<>(true);
    private MutableLiveData<Double> rotation = new MutableLiveData<>(0d);

    /**
     * The figure is published before updateZoom and the other updates run, so observers see a
     * matching figure and zoom. Rotation keeps its starting value of 0 until the first
     * follow-rotation or rotation callback.
     */
    public MeasureViewModel() {
        LoggerSettings.getInstance().register(this);
        FigureRepository.getInstance().register(this);
        figure.setValue(FigureRepository.getInstance().getFigure());
        CurrentPositionRepository.getInstance().register(this);
        FollowRotationRepository.getInstance().register(this);
        RotationRepository.getInstance().register(this);
        followRotation.setValue(FollowRotationRepository.getInstance().getFollowRotation());
        updateCenterCoordinate();
        updateShouldDrawMarker();
        updateZoom();
    }

    /**
     * The flag is stored first because updateRotation reads it back from the LiveData.
     */
    @Override
    public void onFollowRotationChanged(boolean followRotation) {
        this.followRotation.setValue(followRotation);
        updateRotation();
    }

    /**
     * The value passed in is ignored. updateRotation reads the rotation from RotationRepository
     * again and honours the follow flag.
     */
    @Override
    public void onRotationChanged(double rotation) {
        updateRotation();
    }

    /**
     * Unregisters from all five repositories registered in the constructor, so the singletons do
     * not keep this cleared ViewModel.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        LoggerSettings.getInstance().unregister(this);
        FigureRepository.getInstance().unregister(this);
        CurrentPositionRepository.getInstance().unregister(this);
        FollowRotationRepository.getInstance().unregister(this);
        RotationRepository.getInstance().unregister(this);
    }

    public LiveData<Figure> getFigure() {
        return figure;
    }

    public LiveData<Boolean> getShouldDrawGuideline() { return shouldDrawGuideline; }

    public LiveData<Boolean> getShouldDrawMarker() { return shouldDrawMarker; }

    public LiveData<Coordinate> getMostRecentCoordinate() { return mostRecentCoordinate; }

    public LiveData<Coordinate> getCenterCoordinate() { return centerCoordinate; }

    public LiveData<Double> getZoom() { return zoom; }

    public LiveData<Double> getRotation() { return  rotation; }

    /**
     * A newly logged point can change the figure's size and vertex count, so zoom and guide-line
     * visibility are worked out again.
     */
    public void onPositionLogged() {
        updateZoom();
        updateShouldDrawGuideline();
    }

    /**
     * Zoom is the reciprocal of the figure size. For example, a size of 50 gives a zoom of 0.02. A
     * size of 0 or less falls back to 1, which avoids dividing by zero for an empty figure.
     */
    private void updateZoom() {
        Figure f = FigureRepository.getInstance().getFigure();
        if (f.getSize() > 0d) {
            setZoom(1/f.getSize());
        } else {
            setZoom(1d);
        }
    }

    private void setZoom(double newZoom) {
        zoom.setValue(newZoom);
    }

    @Override
    public void onNewFigure() {
        figure.setValue(FigureRepository.getInstance().getFigure());
        updateZoom();
        updateShouldDrawGuideline();
        updateCenterCoordinate();
    }

    /**
     * In any mode other than these two, the centre and marker keep their last values.
     */
    private void updateCenterCoordinate() {
        LoggerSettings loggerSettings = LoggerSettings.getInstance();
        // Measure mode centers on the current position, view mode on the figure's origin
        if(loggerSettings.getMode() == LoggerSettings.MODE_MEASURE) {
            Coordinate currentPosition = CurrentPositionRepository.getInstance().getCurrentPosition();
            centerCoordinate.setValue(currentPosition);
            mostRecentCoordinate.setValue(currentPosition);
        } else if (loggerSettings.getMode() == LoggerSettings.MODE_VIEW){
            centerCoordinate.setValue(FigureRepository.getInstance().getFigure().getOrigo());
            mostRecentCoordinate.setValue(FigureRepository.getInstance().getFigure().getOrigo());
        }
    }

    /**
     * A change to the figure's contents is handled the same way as a newly logged position.
     */
    @Override
    public void onFigureUpdated() {
        onPositionLogged();
    }

    private void updateShouldDrawGuideline() {
        if(LoggerSettings.getInstance().getLoggingMode() == LoggerSettings.LOGGING_MODE_MANUAL) {
            // In manual logging, a figure with one vertex gets a line from that vertex to the
            // marker. Any other vertex count hides it.
            if (FigureRepository.getInstance().getFigure().getNumVertices() == 1) {
                shouldDrawGuideline.setValue(true);
            } else {
                shouldDrawGuideline.setValue(false);
            }
        } else {
            shouldDrawGuideline.setValue(false);
        }
    }


    /**
     * The marker is shown only in measure mode. Every other mode hides it.
     */
    private void updateShouldDrawMarker() {
        if(LoggerSettings.getInstance().getMode() == LoggerSettings.MODE_MEASURE)
            shouldDrawMarker.setValue(true);
        else
            shouldDrawMarker.setValue(false);
    }

    @Override
    public void onLengthUnitChanged(int newLengthUnit) {

    }

    @Override
    public void onAreaUnitChanged(int newAreaUnit) {

    }

    @Override
    public void onModeChanged(int newMode) {
        updateCenterCoordinate();
        updateShouldDrawMarker();
    }

    /**
     * Marker visibility depends only on mode, so running it here just republishes the same value.
     */
    @Override
    public void onLoggingModeChanged(int newLoggingMode) {
        updateShouldDrawGuideline();
        updateShouldDrawMarker();
    }

    @Override
    public void onCurrentPositionUpdated() {
        updateCenterCoordinate();
    }

    /**
     * followRotation starts as true and is only ever set from a boolean, so unboxing here does not
     * meet a null. When following is off, the view is drawn unrotated.
     */
    private void updateRotation() {
        if(followRotation.getValue()) {
            rotation.setValue(RotationRepository.getInstance().getRotation());
        } else {
            rotation.setValue(0d);
        }
    }
}

/*
 * Turns the state of several singleton repositories into LiveData for the overlay: compass
 * rotation and follow-rotation flag, logger status, the current figure's length and area, whether
 * messages need attention, and whether the map is shown. The constructor registers this instance
 * with each repository and seeds every value, and onCleared removes all of these registrations.
 * Each callback either copies its argument or recomputes a derived value from the repositories.
 * LiveData.setValue must run on the main thread, so the repositories are expected to notify from
 * it.
 */
package brivanex.brivanex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Collection;

import brivanex.brivanex.Repositories.DisplayMapRepository;
import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.FollowRotationRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;
import brivanex.brivanex.Repositories.MessageRepository;
import brivanex.brivanex.Repositories.RotationRepository;

public class OverlayViewModel extends ViewModel implements
        FollowRotationRepository.Listener,
        RotationRepository.Listener,
        GPSLocationListenerState.Listener,
        LoggerSettings.Listener,
        FigureRepository.Listener,
        MessageRepository.Listener,
        DisplayMapRepository.Listener {

    /**
     * Overlay status, chosen in updateStatus from the logger mode, the logging mode and the GPS
     * listener state.
     */
    public enum Status {
        Running,
        Ready,
        AwaitingSignal,
        ViewMode,
        GPSNotAccessible
    }

    /**
     * Decides whether the information button is hidden or, when shown, tinted for information or
     * error. Error outranks Information.
     */
    public enum InformationMessageStatus {
        None,
        Information,
        Error,
    }

    // Is rotation enabled.
    MutableLiveData<Boolean> compassIsEnabled = new MutableLiveData<>(true);

    // Rotation of the compass hand.
    MutableLiveData<Double> rotation = new MutableLiveData<>(0.0);

    // Current status of the logger
    MutableLiveData<Status> status;

    /**
     * Figure length and area in the base units that UnitHandler converts from (metres and square
     * metres). Conversion to the chosen unit happens in the fragment.
     */
    MutableLiveData<Double> length = new MutableLiveData<>(0.0);

    MutableLiveData<Double> area = new MutableLiveData<>(0.0);

    MutableLiveData<InformationMessageStatus> informationMessageStatus = new MutableLiveData<>(InformationMessageStatus.None);

    MutableLiveData<Boolean> displayMapSwitchOn = new MutableLiveData<>(false);



    public OverlayViewModel() {
        // Left without a value here, but updateStatus below sets it in every branch before the
        // constructor returns.
        status = new MutableLiveData<>();
        FollowRotationRepository.getInstance().register(this);
        RotationRepository.getInstance().register(this);
        GPSLocationListenerState.getInstance().register(this);
        LoggerSettings.getInstance().register(this);
        FigureRepository.getInstance().register(this);
        MessageRepository.getInstance().register(this);
        DisplayMapRepository.getInstance().register(this);
        // Seeding after registration means observers get the repositories' current values at once
        // instead of waiting for the first change event.
        this.compassIsEnabled.setValue(FollowRotationRepository.getInstance().getFollowRotation());
        this.displayMapSwitchOn.setValue(DisplayMapRepository.getInstance().getDisplayMap());
        updateStatus();
        updateInformationMessageStatus();
        updateLengthAndArea();
    }

    @Override
    public void onCleared() {
        // Without these unregistrations, the singletons would keep calling a cleared view model
        // and keep it reachable.
        FollowRotationRepository.getInstance().unregister(this);
        RotationRepository.getInstance().unregister(this);
        GPSLocationListenerState.getInstance().unregister(this);
        LoggerSettings.getInstance().unregister(this);
        FigureRepository.getInstance().unregister(this);
        MessageRepository.getInstance().unregister(this);
        DisplayMapRepository.getInstance().unregister(this);
    }

    public LiveData<Boolean> getCompassIsEnabled() { return compassIsEnabled; }

    public LiveData<Double> getRotation() { return rotation; }

    public LiveData<Status> getStatus() {
        return status;
    }

    public LiveData<Double> getLength() { return length; }
    public LiveData<Double> getArea() { return area; }

    public LiveData<InformationMessageStatus> getInformationMessageStatus() {
        return informationMessageStatus;
    }

    public LiveData<Boolean> getDisplayMapSwitchOn() {
        return displayMapSwitchOn;
    }

    @Override
    public void onRotationChanged(double rotation) {
        this.rotation.setValue(rotation);
    }

    @Override
    public void onFollowRotationChanged(boolean followRotationIsOn) {
        compassIsEnabled.setValue(followRotationIsOn);
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode change affects both the status and the information button, which view mode hides.
        updateStatus();
        updateInformationMessageStatus();
    }

    @Override
    public void onLoggingModeChanged(int value) {
        updateStatus();
    }

    @Override
    public void onLengthUnitChanged(int lengthUnit) { length.setValue(FigureRepository.getInstance().getFigure().getLength()); }

    @Override
    public void onAreaUnitChanged(int areaUnit) { area.setValue(FigureRepository.getInstance().getFigure().getArea()); }

    @Override
    public void onHasReceivedSignalChanged(boolean hasReceivedSignal) {
        updateStatus();
    }

    @Override
    public void onStateChanged() {
        updateStatus();
    }

    @Override
    public void onNewFigure() {
        updateLengthAndArea();
    }

    @Override
    public void onFigureUpdated() {
        updateLengthAndArea();
    }

    private void updateLengthAndArea() {
        // Reads whatever figure the repository holds now. Length is set before area, so observers
        // of both see two separate updates.
        Figure figure = FigureRepository.getInstance().getFigure();
        this.length.setValue(figure.getLength());
        this.area.setValue(figure.getArea());
    }

    @Override
    public void onActiveMessagesChanged(Collection<Message> activeMessages) {
        updateInformationMessageStatus();
    }

    @Override
    public void onDisplayMapUpdated(boolean displayMap) {
        this.displayMapSwitchOn.setValue(displayMap);
    }

    private void updateInformationMessageStatus()
    {
        // View mode hides the button whatever messages exist.
        if (LoggerSettings.getInstance().getMode() == LoggerSettings.MODE_VIEW) {
            informationMessageStatus.setValue(InformationMessageStatus.None);
        } else {
            Collection<Message> activeMessages = MessageRepository.getInstance().getActiveMessages();
            if (activeMessages.size() == 0)
                informationMessageStatus.setValue(InformationMessageStatus.None);
            else {
                // For example, an information message plus an error gives Error, since the loop
                // returns at the first error. Only information messages fall through to
                // Information.
                for (Message message : activeMessages) {
                    if (message.type == Message.Type.Error) {
                        informationMessageStatus.setValue(InformationMessageStatus.Error);
                        return;
                    }
                }
                informationMessageStatus.setValue(InformationMessageStatus.Information);
            }
        }

    }

    /**
     * Runs on mode, logging-mode, signal and listener-state changes. Each case sets exactly one
     * status.
     */
    private void updateStatus() {
        LoggerSettings loggerSettings = LoggerSettings.getInstance();
        int mode = loggerSettings.getMode();
        // Measure mode checks the GPS state. Any other mode shows GPSNotAccessible.
        switch (mode) {
            case LoggerSettings.MODE_VIEW:
                status.setValue(Status.ViewMode);
                break;
            case LoggerSettings.MODE_MEASURE: {
                GPSLocationListenerState gpsState = GPSLocationListenerState.getInstance();
                // Running needs both a started listener and automatic logging. In manual logging,
                // a started listener shows Ready or AwaitingSignal depending on signal.
                if (gpsState.getIsStarted() && loggerSettings.getLoggingMode() == LoggerSettings.LOGGING_MODE_AUTO)
                    status.setValue(Status.Running);
                else if (gpsState.getHasRecievedSignal())
                    status.setValue(Status.Ready);
                else
                    status.setValue(Status.AwaitingSignal);
                break;
            }
            default:
                status.setValue(Status.GPSNotAccessible);
        }
    }
}

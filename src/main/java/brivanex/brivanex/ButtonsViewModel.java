/*
 * Turns the state held by the LoggerSettings, GPSLocationListenerState and FigureRepository
 * singletons into LiveData for the button bar: whether each control is enabled, whether logging is
 * automatic, and what the action button does. It registers with all three singletons when
 * constructed and unregisters in onCleared. The callbacks ignore their arguments and recompute
 * from the singletons' current state. LiveData.setValue must run on the main thread, so these
 * callbacks must arrive there.
 */
package brivanex.brivanex;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;

public class ButtonsViewModel extends ViewModel implements LoggerSettings.Listener, GPSLocationListenerState.Listener, FigureRepository.Listener {

    public enum ActionButtonFunction {
        Start,
        Stop,
        Log
    }

    /**
     * Fragments read these through the LiveData getters below, which do not expose setValue.
     */
    MutableLiveData<Boolean> actionButtonIsEnabled;
    MutableLiveData<Boolean> resetButtonIsEnabled;
    MutableLiveData<Boolean> logSwitchIsEnabled;
    MutableLiveData<Boolean> loggingModeIsAutomatic;
    MutableLiveData<ActionButtonFunction> actionButtonFunction;

    public ButtonsViewModel() {
        // Defaults are all controls disabled, automatic logging and function Start. The update
        // calls below then recompute the action button, the log switch and the function, but the
        // reset button only in measure mode.
        actionButtonIsEnabled = new MutableLiveData<>(false);
        resetButtonIsEnabled = new MutableLiveData<>(false);
        logSwitchIsEnabled = new MutableLiveData<>(false);
        loggingModeIsAutomatic = new MutableLiveData<>(true);
        actionButtonFunction = new MutableLiveData<>(ActionButtonFunction.Start);
        // Registering before the first update means any change made after this point reaches a
        // callback.
        LoggerSettings.getInstance().register(this);
        GPSLocationListenerState.getInstance().register(this);
        FigureRepository.getInstance().register(this);
        updateButtonVisibility();
        updateActionButtonLabel();
    }

    @Override
    public void onCleared() {
        // Must mirror the three registrations in the constructor; otherwise the singletons keep a
        // reference to a cleared view model.
        LoggerSettings.getInstance().unregister(this);
        GPSLocationListenerState.getInstance().unregister(this);
        FigureRepository.getInstance().unregister(this);
    }

    public LiveData<Boolean> getActionButtonIsEnabled() {
        return actionButtonIsEnabled;
    }

    public LiveData<Boolean> getResetButtonIsEnabled() {
        return resetButtonIsEnabled;
    }

    public LiveData<Boolean> getLogSwitchIsEnabled() {
        return logSwitchIsEnabled;
    }

    public LiveData<Boolean> getLoggingModeIsAutomatic() {
        return loggingModeIsAutomatic;
    }

    public LiveData<ActionButtonFunction> getActionButtonFunction() {
        return actionButtonFunction;
    }

    @Override
    public void onModeChanged(int mode) {
        // A mode change affects only enablement; the action function depends on the logging mode
        // and the started state.
        updateButtonVisibility();
    }

    @Override
    public void onAreaUnitChanged(int areaUnit) {
    }

    @Override
    public void onLengthUnitChanged(int lengthUnit) {
    }

    @Override
    public void onLoggingModeChanged(int loggingMode) {
        updateButtonVisibility();
        updateActionButtonLabel();
    }

    private void updateButtonVisibility() {
        updateActionButtonVisibility();
        updateResetButtonVisibility();
        updateLogSwitchVisibility();
    }

    /**
     * Enabled only when a GPS signal has been received in measure mode.
     */
    private void updateActionButtonVisibility() {
        LoggerSettings loggerSettings = LoggerSettings.getInstance();
        GPSLocationListenerState gpsLocationListenerState = GPSLocationListenerState.getInstance();
        if (gpsLocationListenerState.getHasRecievedSignal() && loggerSettings.getMode() == LoggerSettings.MODE_MEASURE) {
            actionButtonIsEnabled.setValue(true);
        } else {
            actionButtonIsEnabled.setValue(false);
        }
    }

    /**
     * Outside measure mode the reset button keeps its last value. In measure mode it is enabled
     * once the figure has any vertex.
     */
    private void updateResetButtonVisibility() {
        if (LoggerSettings.getInstance().getMode() == LoggerSettings.MODE_MEASURE) {
            if (FigureRepository.getInstance().getFigure().getNumVertices() != 0) {
                resetButtonIsEnabled.setValue(true);
            } else {
                resetButtonIsEnabled.setValue(false);
            }
        }
    }

    private void updateLogSwitchVisibility() {
        LoggerSettings loggerSettings = LoggerSettings.getInstance();
        GPSLocationListenerState gpsLocationListenerState = GPSLocationListenerState.getInstance();
        // Uses the same condition as the action button, so the switch and the action button are
        // enabled and disabled together.
        if (gpsLocationListenerState.getHasRecievedSignal() && loggerSettings.getMode() == LoggerSettings.MODE_MEASURE) {
            logSwitchIsEnabled.setValue(true);
        } else {
            logSwitchIsEnabled.setValue(false);
        }
    }

    @Override
    public void onHasReceivedSignalChanged(boolean hasReceivedSignal) {
        // A change in signal status affects enablement only.
        updateButtonVisibility();
    }

    @Override
    public void onStateChanged() {
        // Starting or stopping affects only the choice between Start and Stop.
        updateActionButtonLabel();
    }

    /**
     * Automatic logging shows Start or Stop depending on whether the listener is started, and
     * manual logging shows Log. Other values leave the function unchanged.
     */
    private void updateActionButtonLabel() {
        LoggerSettings loggerSettings = LoggerSettings.getInstance();
        int loggingMode = loggerSettings.getLoggingMode();
        if (loggingMode == LoggerSettings.LOGGING_MODE_AUTO) {
            if (GPSLocationListenerState.getInstance().getIsStarted()) {
                actionButtonFunction.setValue(ActionButtonFunction.Stop);
            } else {
                actionButtonFunction.setValue(ActionButtonFunction.Start);
            }
        } else if (loggingMode == LoggerSettings.LOGGING_MODE_MANUAL) {
            actionButtonFunction.setValue(ActionButtonFunction.Log);
        }
    }

    @Override
    public void onNewFigure() {
        // A replaced figure starts empty, so reset is disabled at once, in any mode.
        resetButtonIsEnabled.setValue(false);
    }

    @Override
    public void onFigureUpdated() {
        Figure figure = FigureRepository.getInstance().getFigure();
        // Enables reset only on the step to the first vertex. Going from 0 to 1 vertex sets it
        // true, while going from 1 to 2 or beyond leaves the value alone.
        if (figure.getNumVertices() == 1) {
            resetButtonIsEnabled.setValue(true);
        }
    }
}

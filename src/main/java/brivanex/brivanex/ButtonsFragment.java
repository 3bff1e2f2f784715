/*
 * Shows the action button, the reset button and the automatic-logging switch, and binds them to an
 * activity-scoped ButtonsViewModel whose LiveData decides their enabled state, opacity and icon.
 * Clicks go straight to the GPSLocationListenerState, FigureLogger, FigureRepository and
 * LoggerSettings singletons rather than through the view model. The view model listens to those
 * singletons and pushes new UI state back. The fragment also listens to GPSLocationListenerState
 * itself, from attach to detach, so it can force automatic logging in measure mode when the signal
 * status changes.
 */
package brivanex.brivanex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;

public class ButtonsFragment extends Fragment implements GPSLocationListenerState.Listener {

    private ButtonsViewModel buttonsViewModel;

    public ButtonsFragment() {
        super(R.layout.buttons2);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, which is longer than the view's life, so
        // signal callbacks can arrive while no view exists; the handler touches only
        // LoggerSettings, not views.
        GPSLocationListenerState.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        GPSLocationListenerState.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoped to the activity, so every fragment of the same activity shares one view model,
        // and its state survives this fragment being replaced.
        buttonsViewModel = new ViewModelProvider(requireActivity()).get(ButtonsViewModel.class);
        initializeButtons();
        initializeLogSwitch(new OnLoggingModeSelectedListener());
    }

    /**
     * The change listener is attached before observing, so when the observed automatic-mode value
     * is applied through setChecked, the listener writes it back to LoggerSettings. Observers
     * receive values only once the view lifecycle is started.
     */
    private void initializeLogSwitch(CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat logSwitch = getActivity().findViewById(R.id.logSwitch);
        logSwitch.setOnCheckedChangeListener(listener);
        buttonsViewModel.getLogSwitchIsEnabled().observe(
                getViewLifecycleOwner(),
                isEnabled -> {
                    logSwitch.setEnabled(isEnabled);
                    logSwitch.setAlpha(getAlpha(isEnabled));
                }
        );
        buttonsViewModel.getLoggingModeIsAutomatic().observe(
                getViewLifecycleOwner(),
                isAutomatic -> logSwitch.setChecked(isAutomatic)
        );
        // Each time the view is created, logging is forced to automatic, whatever the previous
        // setting was.
        onAutomaticLoggingSelected();
    }

    /**
     * Disabled controls are drawn at half opacity. The Boolean is unboxed, so this relies on the
     * view model never setting null, and none of its setValue calls do.
     */
    private float getAlpha(Boolean isEnabled) {
        if (isEnabled)
            return 1.0f;
        else
            return 0.5f;
    }

    private void initializeButtons() {
        FloatingActionButton startButton = initializeButton(R.id.startButton, new OnStartButtonListener());
        buttonsViewModel.getActionButtonIsEnabled().observe(
                getViewLifecycleOwner(),
                isEnabled -> {
                    startButton.setEnabled(isEnabled);
                    startButton.setAlpha(getAlpha(isEnabled));
                }
        );
        // The icon follows the function: Start shows the start image, Stop the pause image and Log
        // the add image; any other value leaves the image as it was.
        buttonsViewModel.getActionButtonFunction().observe(
                getViewLifecycleOwner(),
                actionButtonFunction -> {
                    if (actionButtonFunction == ButtonsViewModel.ActionButtonFunction.Start) {
                        startButton.setImageDrawable(getResources().getDrawable(R.drawable.start));
                    } else if (actionButtonFunction == ButtonsViewModel.ActionButtonFunction.Stop) {
                        startButton.setImageDrawable(getResources().getDrawable(R.drawable.pause));
                    } else if (actionButtonFunction == ButtonsViewModel.ActionButtonFunction.Log) {
                        startButton.setImageDrawable(getResources().getDrawable(R.drawable.add));
                    }
                }
        );
        FloatingActionButton resetButton = initializeButton(R.id.resetButton, new OnResetButtonListener());
        buttonsViewModel.getResetButtonIsEnabled().observe(
                getViewLifecycleOwner(),
                isEnabled -> {
                    resetButton.setEnabled(isEnabled);
                    resetButton.setAlpha(getAlpha(isEnabled));
                }
        );
    }

    private FloatingActionButton initializeButton(int id, View.OnClickListener onClickListener) {
        // Looks the id up in the activity's view hierarchy rather than in this fragment's own
        // view.
        FloatingActionButton floatingActionButton = getActivity().findViewById(id);
        floatingActionButton.setOnClickListener(onClickListener);
        return floatingActionButton;
    }

    /**
     * In measure mode, any change in signal status switches logging back to automatic.
     */
    @Override
    public void onHasReceivedSignalChanged(boolean hasReceivedSignal) {
        if (LoggerSettings.getInstance().getMode() == LoggerSettings.MODE_MEASURE) {
            onAutomaticLoggingSelected();
        }
    }

    private class OnStartButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Acts on the function the view model currently publishes, which is the one the icon
            // shows: start or stop the listener, or log one position by hand.
            ButtonsViewModel.ActionButtonFunction actionButtonFunction = buttonsViewModel.getActionButtonFunction().getValue();
            if (actionButtonFunction == ButtonsViewModel.ActionButtonFunction.Start) {
                GPSLocationListenerState.getInstance().start();
            } else if (actionButtonFunction == ButtonsViewModel.ActionButtonFunction.Stop) {
                GPSLocationListenerState.getInstance().stop();
            } else if (actionButtonFunction == ButtonsViewModel.ActionButtonFunction.Log) {
                FigureLogger.getInstance().logPosition();
            }
        }
    }

    /**
     * Nothing to do here; the view model registers for the same callback and updates the action
     * button function itself.
     */
    @Override
    public void onStateChanged() {
    }

    private class OnResetButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Installs a new empty figure first, then resets the GPS listener state.
            FigureRepository.getInstance().setFigure(new Figure());
            GPSLocationListenerState.getInstance().reset();
        }
    }

    /**
     * Public, and shared by the switch listener and the signal callback as their one path into
     * LoggerSettings.
     */
    public void onAutomaticLoggingSelected() {
        LoggerSettings.getInstance().setLoggingMode(LoggerSettings.LOGGING_MODE_AUTO);
    }

    public void onManualLoggingSelected() {
        LoggerSettings.getInstance().setLoggingMode(LoggerSettings.LOGGING_MODE_MANUAL);
    }

    /**
     * Checked means automatic logging, unchecked means manual.
     */
    private class OnLoggingModeSelectedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked)
                onAutomaticLoggingSelected();
            else
                onManualLoggingSelected();
        }
    }
}

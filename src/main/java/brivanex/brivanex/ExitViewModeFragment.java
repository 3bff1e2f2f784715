package brivanex.brivanex;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import brivanex.brivanex.Repositories.FigureRepository;
import brivanex.brivanex.Repositories.GPSLocationListenerState;
import brivanex.brivanex.Repositories.LoggerSettings;

public class ExitViewModeFragment extends Fragment {

    public ExitViewModeFragment() {
        super(R.layout.exit_view_mode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initializeButton();
    }

    /**
     * Leaving view mode clears the figure, sets measure mode and resets GPS state, then swaps the
     * buttons fragment back in. Mode is set after the empty figure is in place, so listeners
     * recompute the buttons against it.
     */
    private void initializeButton() {
        View exitViewModeButton = getActivity().findViewById(R.id.exitViewModeButton);
        exitViewModeButton.setOnClickListener((View view) -> {
            FigureRepository.getInstance().setFigure(new Figure());
            LoggerSettings loggerSettings = LoggerSettings.getInstance();
            loggerSettings.setMode(LoggerSettings.MODE_MEASURE);
            GPSLocationListenerState.getInstance().reset();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.buttonsFragmentContainer, ButtonsFragment.class, null);
            fragmentTransaction.commit();
        });
    }
}

/*
 * Hosts a MeasureView and keeps it in step with the activity-scoped MeasureViewModel by sending
 * each LiveData value to the matching view setter. It also listens to FigureRepository directly
 * between attach and detach, so changes to a figure's contents force a redraw even when no
 * LiveData value changes.
 */
package brivanex.brivanex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import brivanex.brivanex.Repositories.FigureRepository;

public class MeasureViewFragment extends Fragment implements FigureRepository.Listener {

    private MeasureViewModel measureViewModel;
    private MeasureView measureView;

    public MeasureViewFragment() {
        super(R.layout.measure_view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoping the ViewModel to the activity means every fragment that asks for
        // MeasureViewModel in this activity shares one instance and its repository registrations.
        measureViewModel = new ViewModelProvider(requireActivity()).get(MeasureViewModel.class);
        initializeMeasureView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration covers the span from attach to detach, which is wider than the view's life.
        // That is why onFigureUpdated guards against a missing view.
        FigureRepository.getInstance().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FigureRepository.getInstance().unregister(this);
    }

    /**
     * Observers are bound to the view lifecycle, so they stop when the view is destroyed and are
     * added again when a new view is created. An active observer gets the current value right
     * away, so the view picks up all state when it is created.
     */
    private void initializeMeasureView() {
        measureView = getView().findViewById(R.id.measureView);
        measureViewModel.getFigure().observe(getViewLifecycleOwner(), figure -> measureView.setFigure(figure));
        measureViewModel.getShouldDrawGuideline().observe(getViewLifecycleOwner(), shouldDrawGuideline -> measureView.setShouldDrawGuideLine(shouldDrawGuideline));
        measureViewModel.getShouldDrawMarker().observe(getViewLifecycleOwner(), shouldDrawMarker -> measureView.setShouldDrawMarker(shouldDrawMarker));
        measureViewModel.getMostRecentCoordinate().observe(getViewLifecycleOwner(), coordinate -> measureView.setMostRecentCoordinate(coordinate));
        measureViewModel.getCenterCoordinate().observe(getViewLifecycleOwner(), coordinate -> measureView.setCenterCoordinate(coordinate));
        measureViewModel.getZoom().observe(getViewLifecycleOwner(), zoom -> measureView.setZoom(zoom));
        measureViewModel.getRotation().observe(getViewLifecycleOwner(), rotation -> measureView.setRotation(rotation));
    }

    @Override
    public void onFigureUpdated() {
        // measureView is assigned only in onViewCreated, and the fragment is attached before that.
        if (measureView != null)
            measureView.postInvalidate();
    }

    /**
     * No action here. A new figure reaches the view through the ViewModel's figure LiveData
     * instead.
     */
    @Override
    public void onNewFigure() {

    }
}

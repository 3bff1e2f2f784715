/*
 * Builds the measurement overlay: a map switch, a compass, a status dot with text, an information
 * button, and the length and area readouts. It takes the OverlayViewModel shared by the hosting
 * activity and wires each widget in turn. State flows from the repositories through that view
 * model's LiveData into the widgets. User actions go straight to the repositories or start an
 * activity. Every observer is bound to the view lifecycle, so it stops when the view is destroyed.
 */
package brivanex.brivanex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import brivanex.brivanex.MessageActivity.MessageActivity;
import brivanex.brivanex.Repositories.DisplayMapRepository;
import brivanex.brivanex.Repositories.FollowRotationRepository;
import brivanex.brivanex.Repositories.LoggerSettings;

public class OverlayFragment extends Fragment {

    private OverlayViewModel overlayViewModel;

    public OverlayFragment() {
        super(R.layout.overlay);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Scoping the view model to the activity lets it outlive this fragment's view and be
        // shared within the activity. It must be set before the initialize calls, because each of
        // them reads it.
        overlayViewModel = new ViewModelProvider(requireActivity()).get(OverlayViewModel.class);
        initializeMapSwitch();
        initializeCompassView();
        initializeStatus();
        initializeInformationButton();
        initializeResult();
    }



    private void initializeMapSwitch() {
        Activity activity = getActivity();
        // Widgets are looked up through the activity, so the overlay layout must already be
        // attached to the activity's views, which holds once onViewCreated runs.
        final SwitchCompat displayMapSwitch = activity.findViewById(R.id.mapSwitch);
        // A toggle writes only to the repository. The switch is set back from the view model once
        // the repository notifies it, and setChecked with an unchanged value does not fire this
        // listener again, so no loop arises.
        displayMapSwitch.setOnCheckedChangeListener((compoundButton, switchIsOn) ->
                DisplayMapRepository.getInstance().setDisplayMap(switchIsOn));
        overlayViewModel.getDisplayMapSwitchOn().observe(getViewLifecycleOwner(), displayMapSwitchOn ->
            displayMapSwitch.setChecked(displayMapSwitchOn));
    }

    private void initializeCompassView() {
        Activity activity = getActivity();
        final CompassView compassView = activity.findViewById(R.id.compassView);
        // A tap flips follow-rotation in the repository. The enabled state below then mirrors the
        // view model's copy of that setting.
        compassView.setOnClickListener( view -> {
            FollowRotationRepository.getInstance().toggleFollowRotation();
        });

        overlayViewModel.getCompassIsEnabled().observe(getViewLifecycleOwner(), compassIsEnabled ->
                compassView.setEnabled(compassIsEnabled));
        overlayViewModel.getRotation().observe(getViewLifecycleOwner(), rotation ->
                compassView.setRotation(rotation));
    }

    public void initializeStatus() {
        overlayViewModel.getStatus().observe(getViewLifecycleOwner(), status -> {
            // Running and Ready share the ready colour, while AwaitingSignal and GPSNotAccessible
            // share the off colour.
            if (status == OverlayViewModel.Status.Running)
                setStatus(R.color.gpsReady, R.string.running);
            else if (status == OverlayViewModel.Status.Ready)
                setStatus(R.color.gpsReady, R.string.ready);
            else if (status == OverlayViewModel.Status.AwaitingSignal)
                setStatus(R.color.gpsOff, R.string.awaiting_signal);
            else if (status == OverlayViewModel.Status.ViewMode)
                setStatus(R.color.gpsViewMode, R.string.view_mode);
            else if (status == OverlayViewModel.Status.GPSNotAccessible)
                setStatus(R.color.gpsOff, R.string.gps_not_permitted);
        });
    }

    private void initializeInformationButton() {
        final FloatingActionButton informationButton = getActivity().findViewById(R.id.informationButton);
        overlayViewModel.getInformationMessageStatus().observe(getViewLifecycleOwner(), informationMessageStatus -> {
            // The view model reports None in view mode or with no active messages, and the button
            // then leaves the layout. Otherwise the tint distinguishes information from error
            // before the button is shown.
            if (informationMessageStatus == OverlayViewModel.InformationMessageStatus.None)
                informationButton.setVisibility(View.GONE);
            else {
                Log.d("OverlayFragment", "" + informationMessageStatus);
                if (informationMessageStatus == OverlayViewModel.InformationMessageStatus.Information)
                    informationButton.setBackgroundTintList(getResources().getColorStateList(R.color.information));
                else if (informationMessageStatus == OverlayViewModel.InformationMessageStatus.Error)
                    informationButton.setBackgroundTintList(getResources().getColorStateList(R.color.error));
                informationButton.setVisibility(View.VISIBLE);
            }
        });

        informationButton.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            startActivity(intent);
        });
    }

    public void initializeResult() {
        // Each observer reads both current values, so a change to length or area alone still
        // redraws both readouts. A figure update that sets both redraws them twice.
        overlayViewModel.getLength().observe(getViewLifecycleOwner(), length ->
                updateResult(overlayViewModel.getLength().getValue(), overlayViewModel.getArea().getValue()));
        overlayViewModel.getArea().observe(getViewLifecycleOwner(), area ->
                updateResult(overlayViewModel.getLength().getValue(), overlayViewModel.getArea().getValue()));
    }

    private void updateResult(double length, double area) {
        UnitHandler unitHandler = new UnitHandler(getActivity(), length, area, LoggerSettings.getInstance());
        // Values are rounded to two decimals before the unit label is appended. For example, 5000
        // m² under automatic imperial units is 1.23553 acres, Math.round(123.553) gives 124, and
        // the text reads 1.24. Whole values keep a trailing ".0", as in 2.0.
        final String lengthString =  ((double) Math.round(unitHandler.getLength()*100))/100 + " " + unitHandler.getLengthUnit();
        final String areaString =  ((double) Math.round(unitHandler.getArea()*100))/100 + " " + unitHandler.getAreaUnit();
        TextView distanceTextView = getActivity().findViewById(R.id.distanceTextView);
        TextView areaTextView = getActivity().findViewById(R.id.areaTextView);
        distanceTextView.setText(lengthString);
        areaTextView.setText(areaString);
    }

    private void setStatus(int colorId, int textStringId) {
        final View view = getView();
        // The status observer is tied to this fragment's view, so it fires only while there is
        // one; without a view nothing is drawn.
        if (view != null) {
            ImageView statusImageView = getActivity().findViewById(R.id.statusImageView);
            TextView statusTextView = getActivity().findViewById(R.id.statusTextView);

            // The status image must hold a GradientDrawable, or this cast fails. Recolouring it
            // changes the dot without swapping images, and the text below takes the same colour.
            GradientDrawable background = (GradientDrawable) statusImageView.getDrawable();
            int color = ContextCompat.getColor(getActivity(), colorId);
            background.setColor(color);

            statusTextView.setText(textStringId);
            statusTextView.setTextColor(color);
        }
    }
}

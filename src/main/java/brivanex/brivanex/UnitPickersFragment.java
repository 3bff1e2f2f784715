/*
 * Fills the length and area unit spinners from string-array resources. It then attaches listeners
 * built with the LoggerSettings instance, which handle what a selection does.
 */
package brivanex.brivanex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import brivanex.brivanex.Repositories.LoggerSettings;

public class UnitPickersFragment extends Fragment {

    public UnitPickersFragment() {
        super(R.layout.unit_pickers);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initializeSpinners();
    }

    private void initializeSpinners() {
        LoggerSettings loggerSettings = LoggerSettings.getInstance();
        initializeSpinner(R.array.lengthUnits, R.id.lengthUnitsSpinner, new OnLengthUnitSelectedListener(loggerSettings));
        initializeSpinner(R.array.areaUnits, R.id.areaUnitsSpinner, new OnAreaUnitSelectedListener(loggerSettings));
    }

    /**
     * The closed spinner uses spinner_item and the open list uses spinner_dropdown_item. The
     * spinner is found through the activity, so the layout must already be attached.
     */
    private void initializeSpinner(int textArrayResId, int spinnerResourceId, AdapterView.OnItemSelectedListener onItemSelectedListener) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(),
                textArrayResId,
                R.layout.spinner_item);

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        Spinner spinner = getActivity().findViewById(spinnerResourceId);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
    }
}

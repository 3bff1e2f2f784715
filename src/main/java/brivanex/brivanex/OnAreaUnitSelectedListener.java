package brivanex.brivanex;

import android.view.View;
import android.widget.AdapterView;

import brivanex.brivanex.Repositories.LoggerSettings;

class OnAreaUnitSelectedListener implements AdapterView.OnItemSelectedListener{
    private final LoggerSettings loggerSettings;

    public OnAreaUnitSelectedListener(LoggerSettings loggerSettings) {
        this.loggerSettings = loggerSettings;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner position passes straight through as the area-unit code, so entry order must
        // match the codes. Positions outside 0–8 are ignored.
        switch (i) {
            case 0:
                loggerSettings.setAreaUnits(0);
                break;
            case 1:
                loggerSettings.setAreaUnits(1);
                break;
            case 2:
                loggerSettings.setAreaUnits(2);
                break;
            case 3:
                loggerSettings.setAreaUnits(3);
                break;
            case 4:
                loggerSettings.setAreaUnits(4);
                break;
            case 5:
                loggerSettings.setAreaUnits(5);
                break;
            case 6:
                loggerSettings.setAreaUnits(6);
                break;
            case 7:
                loggerSettings.setAreaUnits(7);
                break;
            case 8:
                loggerSettings.setAreaUnits(8);
                break;
        }
    }

    /**
     * The current unit stays unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

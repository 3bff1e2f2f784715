package brivanex.brivanex;

import android.view.View;
import android.widget.AdapterView;

import brivanex.brivanex.Repositories.LoggerSettings;

class OnLengthUnitSelectedListener implements AdapterView.OnItemSelectedListener {
    private LoggerSettings loggerSettings;

    public OnLengthUnitSelectedListener(LoggerSettings loggerSettings) {
        this.loggerSettings = loggerSettings;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The spinner position is used directly as the length-unit code, so entry order must
        // match. Positions outside 0–7 are ignored.
        switch (i) {
            case 0:
                loggerSettings.setLengthUnits(0);
                break;
            case 1:
                loggerSettings.setLengthUnits(1);
                break;
            case 2:
                loggerSettings.setLengthUnits(2);
                break;
            case 3:
                loggerSettings.setLengthUnits(3);
                break;
            case 4:
                loggerSettings.setLengthUnits(4);
                break;
            case 5:
                loggerSettings.setLengthUnits(5);
                break;
            case 6:
                loggerSettings.setLengthUnits(6);
                break;
            case 7:
                loggerSettings.setLengthUnits(7);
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

/*
 * Converts a spinner position into one of LoggerSettings' length-unit constants and stores it.
 */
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
        // Positions 0 to 7 must match the spinner entries in this order. Any other position is
        // ignored and leaves the current setting as it is.
        switch (i) {
            case 0:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_AUTO_METRIC);
                break;
            case 1:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_AUTO_IMPERIAL);
                break;
            case 2:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_METER);
                break;
            case 3:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_KILOMETER);
                break;
            case 4:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_FOOT);
                break;
            case 5:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_YARD);
                break;
            case 6:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_CHAIN);
                break;
            case 7:
                loggerSettings.setLengthUnits(LoggerSettings.LENGTH_UNITS_MILE);
                break;
        }
    }

    /**
     * Clearing the selection leaves the stored length unit as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

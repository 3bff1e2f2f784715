/*
 * Converts a spinner position into one of LoggerSettings' area-unit constants and stores it.
 */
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
        // Positions 0 to 8 must match the spinner entries in this order. Any other position is
        // ignored and leaves the current setting as it is.
        switch (i) {
            case 0:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_AUTO_METRIC);
                break;
            case 1:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_AUTO_IMPERIAL);
                break;
            case 2:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_SQUARE_METER);
                break;
            case 3:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_HECTARE);
                break;
            case 4:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_SQUARE_KILOMETER);
                break;
            case 5:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_SQUARE_FOOT);
                break;
            case 6:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_SQUARE_YARD);
                break;
            case 7:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_ACRE);
                break;
            case 8:
                loggerSettings.setAreaUnits(LoggerSettings.AREA_UNITS_SQUARE_MILE);
                break;
        }
    }

    /**
     * Clearing the selection leaves the stored area unit as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}

/*
 * Keeps shared user settings as int codes for length units, area units, app mode and logging mode,
 * each with its own set of public constants. Each setter stores the new value and then calls only
 * its matching Listener method, and it does so only when the value differs from the current one.
 * Nothing checks that an int belongs to its constant set.
 */
package brivanex.brivanex.Repositories;

import java.util.ArrayList;

public class LoggerSettings {
    private final ArrayList<Listener> listeners;
    private static LoggerSettings instance;
    /**
     * These three fields are not set in the constructor, so they start at Java's default 0, which
     * is LENGTH_UNITS_AUTO_METRIC, AREA_UNITS_AUTO_METRIC and MODE_MEASURE.
     */
    private int lengthUnits;
    private int areaUnits;
    private int mode;
    private int loggingMode;

    /**
     * Values for mode; setMode and onModeChanged carry one of these.
     */
    public final static int MODE_MEASURE = 0;
    public final static int MODE_VIEW = 1;
    public final static int MODE_FINE_LOCATION_NOT_PERMITTED = 2;

    /**
     * Codes for setLengthUnits, numbered 0 through 7, where the default 0 is
     * LENGTH_UNITS_AUTO_METRIC.
     */
    public final static int LENGTH_UNITS_AUTO_METRIC = 0;
    public final static int LENGTH_UNITS_AUTO_IMPERIAL = 1;
    public final static int LENGTH_UNITS_METER = 2;
    public final static int LENGTH_UNITS_KILOMETER = 3;
    public final static int LENGTH_UNITS_FOOT = 4;
    public final static int LENGTH_UNITS_YARD = 5;
    public final static int LENGTH_UNITS_CHAIN = 6;
    public final static int LENGTH_UNITS_MILE = 7;

    /**
     * Codes for setAreaUnits, numbered 0 through 8. This list has one more entry than the length
     * list, so the same number names different units in each; for example, 3 is HECTARE here but
     * KILOMETER for length.
     */
    public final static int AREA_UNITS_AUTO_METRIC = 0;
    public final static int AREA_UNITS_AUTO_IMPERIAL = 1;
    public final static int AREA_UNITS_SQUARE_METER = 2;
    public final static int AREA_UNITS_HECTARE = 3;
    public final static int AREA_UNITS_SQUARE_KILOMETER = 4;
    public final static int AREA_UNITS_SQUARE_FOOT = 5;
    public final static int AREA_UNITS_SQUARE_YARD = 6;
    public final static int AREA_UNITS_ACRE = 7;
    public final static int AREA_UNITS_SQUARE_MILE = 8;

    /**
     * Codes for setLoggingMode and onLoggingModeChanged.
     */
    public final static int LOGGING_MODE_AUTO= 0;
    public final static int LOGGING_MODE_MANUAL = 1;
    public static LoggerSettings getInstance() {
        if (instance == null) {
            instance = new LoggerSettings();
        }
        return instance;
    }

    private LoggerSettings() {
        listeners = new ArrayList<>();
        // Set explicitly to LOGGING_MODE_AUTO, which is also 0, so it matches the implicit start
        // of the other fields.
        loggingMode = LOGGING_MODE_AUTO;
    }

    public void setLengthUnits(int lengthUnits) {
        if (this.lengthUnits != lengthUnits) {
            this.lengthUnits = lengthUnits;
            broadcastLengthUnitChange();
        }
    }

    public void setAreaUnits(int areaUnits) {
        if (this.areaUnits != areaUnits) {
            this.areaUnits = areaUnits;
            broadcastAreaUnitChange();
        }
    }

    /**
     * Example: with mode at MODE_MEASURE (0), setMode(MODE_VIEW) stores 1 and calls
     * onModeChanged(1) on every listener, and a second setMode(1) does nothing.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            broadcastModeChange();
        }
    }

    public void setLoggingMode(int loggingMode) {
        if (this.loggingMode != loggingMode) {
            this.loggingMode = loggingMode;
            broadcastLoggingModeChange();
        }
    }

    private void broadcastModeChange() {
        for (var listener : listeners) {
            listener.onModeChanged(mode);
        }
    }

    private void broadcastLoggingModeChange() {
        for (var listener : listeners) {
            listener.onLoggingModeChanged(loggingMode);
        }
    }

    private void broadcastLengthUnitChange() {
        for (var listener : listeners) {
            listener.onLengthUnitChanged(lengthUnits);
        }
    }

    private void broadcastAreaUnitChange() {
        for (var listener : listeners) {
            listener.onAreaUnitChanged(areaUnits);
        }
    }

    public int getLengthUnits() {
        return lengthUnits;
    }

    public int getAreaUnits() {
        return areaUnits;
    }

    public int getMode() {
        return mode;
    }

    public int getLoggingMode() {
        return loggingMode;
    }

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onAreaUnitChanged(int areaUnits);
        void onLengthUnitChanged(int lengthUnits);
        void onModeChanged(int mode);

        void onLoggingModeChanged(int loggingMode);
    }
}

/*
 * Converts a length in metres and an area in square metres into the unit chosen in LoggerSettings,
 * and supplies that unit's localized label. Two automatic modes, metric and imperial, pick a unit
 * from the size of the value, while the fixed modes always use one unit. The label methods and the
 * value methods repeat the same choice with the same thresholds, so they must change together or a
 * number gets the wrong label. Settings are read on every call, so a settings change between calls
 * affects the results.
 */
package brivanex.brivanex;

import android.content.Context;

import brivanex.brivanex.Repositories.LoggerSettings;

public class UnitHandler {

    /**
     * Sizes of each unit in metres, used as divisors. The acre value is 4840 square yards in
     * square metres.
     */
    public static final double YARD_IN_METER = 0.9144;
    public static final double FOOT_IN_METER = 0.3048;
    public static final double CHAIN_IN_METER = 20.1168;
    public static final double MILE_IN_METER = 1609.344;
    public static final double ACRE_IN_SQUARE_METER = 4046.8564223999997;

    private final Context context;
    private final double length;
    private final double area;
    private final LoggerSettings loggerSettings;

    public UnitHandler(Context context, double length, double area, LoggerSettings loggerSettings) {
        this.context = context;
        this.length = length;
        this.area = area;
        this.loggerSettings = loggerSettings;
    }

    public String getLengthUnit() {
        // Automatic metric switches to kilometres only above 1000 m, so exactly 1000 m still reads
        // as metres. Automatic imperial switches from yards to miles above 1609.344 m. An
        // unrecognised setting gives the text "undefined".
        switch (loggerSettings.getLengthUnits()) {
            case LoggerSettings.LENGTH_UNITS_AUTO_METRIC:
                if (length > 1000)
                    return context.getString(R.string.length_unit_kilometer);
                else
                    return context.getString(R.string.length_unit_meter);
            case LoggerSettings.LENGTH_UNITS_AUTO_IMPERIAL:
                if (length > MILE_IN_METER)
                    return context.getString(R.string.length_unit_mile);
                else
                    return context.getString(R.string.length_unit_yard);
            case LoggerSettings.LENGTH_UNITS_METER:
                return context.getString(R.string.length_unit_meter);
            case LoggerSettings.LENGTH_UNITS_KILOMETER:
                return context.getString(R.string.length_unit_kilometer);
            case LoggerSettings.LENGTH_UNITS_FOOT:
                return context.getString(R.string.length_unit_foot);
            case LoggerSettings.LENGTH_UNITS_YARD:
                return  context.getString(R.string.length_unit_yard);
            case LoggerSettings.LENGTH_UNITS_CHAIN:
                return context.getString(R.string.length_unit_chain);
            case LoggerSettings.LENGTH_UNITS_MILE:
                return context.getString(R.string.length_unit_mile);
            default:
                return "undefined";
        }
    }

    public String getAreaUnit() {
        switch (loggerSettings.getAreaUnits()) {
            case LoggerSettings.AREA_UNITS_AUTO_METRIC:
                // These metric bounds are inclusive, unlike the strict bounds of the imperial
                // branch and the length thresholds.
                if (area >= 1000 * 1000)
                    return context.getString(R.string.area_unit_square_kilometermeter);
                if (area >= 10 * 1000)
                    return context.getString(R.string.area_unit_hectare);
                else
                    return context.getString(R.string.area_unit_square_meter);
            case LoggerSettings.AREA_UNITS_AUTO_IMPERIAL:
                // One square mile is 2,589,988.11 m². Above it the label is square miles, above
                // one acre it is acres, and otherwise square yards.
                if (area > MILE_IN_METER * MILE_IN_METER)
                    return context.getString(R.string.area_unit_square_mile);
                if (area > ACRE_IN_SQUARE_METER)
                    return context.getString(R.string.area_unit_acre);
                else
                    return context.getString(R.string.area_unit_square_yard);
            case LoggerSettings.AREA_UNITS_SQUARE_METER:
                return context.getString(R.string.area_unit_square_meter);
            case LoggerSettings.AREA_UNITS_HECTARE:
                return context.getString(R.string.area_unit_hectare);
            case LoggerSettings.AREA_UNITS_SQUARE_KILOMETER:
                return context.getString(R.string.area_unit_square_kilometermeter);
            case LoggerSettings.AREA_UNITS_SQUARE_FOOT:
                return context.getString(R.string.area_unit_square_foot);
            case LoggerSettings.AREA_UNITS_SQUARE_YARD:
                return context.getString(R.string.area_unit_square_yard);
            case LoggerSettings.AREA_UNITS_ACRE:
                return context.getString(R.string.area_unit_acre);
            case LoggerSettings.AREA_UNITS_SQUARE_MILE:
                return context.getString(R.string.area_unit_square_mile);
            default:
                return "undefined";
        }
    }

    public double getLength() {

        // Each case divides by the chosen unit's size in metres. For example, 1500 m under
        // automatic metric is above 1000, so it is divided by 1000 to give 1.5. 800 m under
        // automatic imperial is below a mile, so it is divided by 0.9144 to give about 874.9.
        double scaleFactor;
        switch (loggerSettings.getLengthUnits()) {
            case LoggerSettings.LENGTH_UNITS_AUTO_METRIC:
                if (length > 1000)
                    scaleFactor = 1000;
                else
                    scaleFactor = 1;
                break;
            case LoggerSettings.LENGTH_UNITS_AUTO_IMPERIAL:
                if (length > MILE_IN_METER)
                    scaleFactor = MILE_IN_METER;
                else
                    scaleFactor = YARD_IN_METER;
                break;
            case LoggerSettings.LENGTH_UNITS_KILOMETER:
                scaleFactor = 1000;
                break;
            case LoggerSettings.LENGTH_UNITS_FOOT:
                scaleFactor = FOOT_IN_METER;
                break;
            case LoggerSettings.LENGTH_UNITS_YARD:
                scaleFactor = YARD_IN_METER;
                break;
            case LoggerSettings.LENGTH_UNITS_CHAIN:
                scaleFactor = CHAIN_IN_METER;
                break;
            case LoggerSettings.LENGTH_UNITS_MILE:
                scaleFactor = MILE_IN_METER;
                break;
            case LoggerSettings.LENGTH_UNITS_METER:
            // Metres and any unrecognised setting leave the value unscaled, though getLengthUnit
            // labels an unrecognised setting "undefined".
            default:
                scaleFactor = 1;
                break;
        }
        return length/scaleFactor;
    }

    public double getArea() {
        double scaleFactor;
        // For example, 25,000 m² under automatic metric lies between 10,000 and 1,000,000, so it
        // is divided by 10,000 to give 2.5 hectares. Under automatic imperial it exceeds one acre
        // and gives about 6.18 acres.
        switch (loggerSettings.getAreaUnits()) {
            case LoggerSettings.AREA_UNITS_AUTO_METRIC:
                if (area >= 1000 * 1000)
                    scaleFactor = 1000 * 1000;
                else if (area >= 10 * 1000)
                    scaleFactor = 10 * 1000;
                else  {
                    scaleFactor = 1;
                }
                break;
            case LoggerSettings.AREA_UNITS_AUTO_IMPERIAL:
                if (area > MILE_IN_METER * MILE_IN_METER)
                    scaleFactor = MILE_IN_METER * MILE_IN_METER;
                else  {
                    if (area > ACRE_IN_SQUARE_METER)
                        scaleFactor = ACRE_IN_SQUARE_METER;
                    else
                        scaleFactor = YARD_IN_METER * YARD_IN_METER;
                }
                break;
            case LoggerSettings.AREA_UNITS_HECTARE:
                scaleFactor = 10 * 1000;
                break;
            case LoggerSettings.AREA_UNITS_SQUARE_KILOMETER:
                scaleFactor = 1000 * 1000;
                break;
            case LoggerSettings.AREA_UNITS_SQUARE_FOOT:
                // Area divisors are squared length sizes, for instance 0.3048 × 0.3048 =
                // 0.09290304 m² per square foot.
                scaleFactor = FOOT_IN_METER * FOOT_IN_METER;
                break;
            case LoggerSettings.AREA_UNITS_SQUARE_YARD:
                scaleFactor = YARD_IN_METER * YARD_IN_METER;
                break;
            case LoggerSettings.AREA_UNITS_ACRE:
                scaleFactor = ACRE_IN_SQUARE_METER;
                break;

            case LoggerSettings.AREA_UNITS_SQUARE_MILE:
                scaleFactor = MILE_IN_METER * MILE_IN_METER;
                break;
            case LoggerSettings.AREA_UNITS_SQUARE_METER:
            default:
                scaleFactor = 1;
                break;
        }
        return area/scaleFactor;
    }
 }

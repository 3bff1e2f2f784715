package brivanex.brivanex;

import android.content.Context;

import brivanex.brivanex.Repositories.LoggerSettings;

/**
 * Converts a length in meters and an area in square meters into the units chosen in
 * LoggerSettings. Unit names and numbers come from separate switches, which must agree on codes
 * and thresholds.
 */
public class UnitHandler {

    public static final double YARD_IN_METER = 0.9144;
    public static final double FOOT_IN_METER = 0.3048;
    public static final double CHAIN_IN_METER = 20.1168;
    public static final double MILE_IN_METER = 1609.344;
    /**
     * One acre is 4840 square yards: 4840 × 0.9144² = 4046.8564224.
     */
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
        switch (loggerSettings.getLengthUnits()) {
            // These thresholds must match getLength, or the number and the unit name disagree.
            case 0: // automatic metric
                // Strict: exactly 1000 m still shows as meters.
                if (length > 1000)
                    return context.getString(R.string.length_unit_kilometer);
                else
                    return context.getString(R.string.length_unit_meter);
            case 1: // automatic imperial
                if (length > 1609.344)
                    return context.getString(R.string.length_unit_mile);
                else
                    return context.getString(R.string.length_unit_yard);
            case 2:
                return context.getString(R.string.length_unit_meter);
            case 3:
                return context.getString(R.string.length_unit_kilometer);
            case 4:
                return context.getString(R.string.length_unit_foot);
            case 5:
                return  context.getString(R.string.length_unit_yard);
            case 6:
                return context.getString(R.string.length_unit_chain);
            case 7:
                return context.getString(R.string.length_unit_mile);
            default:
                return "undefined";
        }
    }

    public String getAreaUnit() {
        switch (loggerSettings.getAreaUnits()) {
            case 0: // automatic metric
                // Inclusive: exactly 10000 m² shows as 1 hectare.
                if (area >= 1000 * 1000)
                    return context.getString(R.string.area_unit_square_kilometermeter);
                if (area >= 10 * 1000)
                    return context.getString(R.string.area_unit_hectare);
                else
                    return context.getString(R.string.area_unit_square_meter);
            // Strict: exactly one acre still shows in square yards (4840).
            case 1: // automatic imperial
                if (area > 1609.344 * 1609.344)
                    return context.getString(R.string.area_unit_square_mile);
                if (area > 4046.8564223999997)
                    return context.getString(R.string.area_unit_acre);
                else
                    return context.getString(R.string.area_unit_square_yard);
            case 2:
                return context.getString(R.string.area_unit_square_meter);
            case 3:
                return context.getString(R.string.area_unit_hectare);
            case 4:
                return context.getString(R.string.area_unit_square_kilometermeter);
            case 5:
                return context.getString(R.string.area_unit_square_foot);
            case 6:
                return context.getString(R.string.area_unit_square_yard);
            case 7:
                return context.getString(R.string.area_unit_acre);
            case 8:
                return context.getString(R.string.area_unit_square_mile);
            default:
                return "undefined";
        }
    }

    /**
     * For example, 1500 m in automatic metric gives 1.5 (kilometers), and 1000 m in automatic
     * imperial gives about 1093.6 (yards).
     */
    public double getLength() {

        double scaleFactor;
        switch (loggerSettings.getLengthUnits()) {
            case 0:
                if (length > 1000)
                    scaleFactor = 1000;
                else
                    scaleFactor = 1;
                break;
            case 1:
                if (length > 1609.344)
                    scaleFactor = 1609.344;
                else
                    scaleFactor = 0.9144;
                break;
            case 3:
                scaleFactor = 1000;
                break;
            case 4:
                scaleFactor = FOOT_IN_METER;
                break;
            case 5:
                scaleFactor = YARD_IN_METER;
                break;
            case 6:
                scaleFactor = CHAIN_IN_METER;
                break;
            case 7:
                scaleFactor = MILE_IN_METER;
                break;
            case 2:
            default:
                scaleFactor = 1;
                break;
        }
        return length/scaleFactor;
    }

    /**
     * For example, 25000 m² in automatic metric gives 2.5 (hectares), and 5000 m² in automatic
     * imperial gives about 1.24 (acres).
     */
    public double getArea() {
        double scaleFactor;
        switch (loggerSettings.getAreaUnits()) {
            case 0:
                if (area >= 1000 * 1000)
                    scaleFactor = 1000 * 1000;
                else if (area >= 10 * 1000)
                    scaleFactor = 10 * 1000;
                else  {
                    scaleFactor = 1;
                }
                break;
            case 1:
                if (area > 1609.344 * 1609.344)
                    scaleFactor = 1609.344 * 1609.344;
                else  {
                    if (area > ACRE_IN_SQUARE_METER)
                        scaleFactor = ACRE_IN_SQUARE_METER;
                    else
                        scaleFactor = YARD_IN_METER * YARD_IN_METER;
                }
                break;
            case 3:
                scaleFactor = 10 * 1000;
                break;
            case 4:
                scaleFactor = 1000 * 1000;
                break;
            case 5:
                scaleFactor = FOOT_IN_METER * FOOT_IN_METER;
                break;
            case 6:
                scaleFactor = YARD_IN_METER * YARD_IN_METER;
                break;
            case 7:
                scaleFactor = ACRE_IN_SQUARE_METER;
                break;

            case 8:
                scaleFactor = 1609.344*1609.344;
                break;
            case 2:
            default:
                scaleFactor = 1;
                break;
        }
        return area/scaleFactor;
    }
 }

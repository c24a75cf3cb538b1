package unnamed;

import java.util.Calendar;

public enum Frequency {
    /**
     * Each name must also be a DateFormat2 constant name. unitSeconds and unitPixels look it up by
     * name, and Enum.valueOf throws IllegalArgumentException otherwise.
     */
    SECONDLY, MINUTLY, HOURLY, HALF_DAY, WEEKLY, MONTHLY, YEAR;

    // the chart scale that steps by the given time unit; days, which have no scale of their own, by half days
    public static Frequency forUnit(LengthUnit2 unit) {
        // A null unit throws NullPointerException at this switch.
        switch (unit) {
            case MINUTES:
                return MINUTLY;
            case HOURS:
                return HOURLY;
            case DAY:
                return HALF_DAY;
            default:
                return SECONDLY;
        }
    }

    // seconds the whole chart width covers from the given date on; the same scale as 003's DateFormat2
    public double unitSeconds(Calendar start) {
        return DateFormat2.valueOf(name()).span(start);
    }

    // pixels one step of this unit takes on a chart of the given width
    public int unitPixels(Calendar start, int width) {
        return DateFormat2.valueOf(name()).unitWidth(start, width);
    }
}

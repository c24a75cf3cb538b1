package unnamed;

import java.util.Calendar;

public enum DateFormat2 {
    SECONDLY,
    MINUTLY,
    HOURLY,
    HALF_DAY,
    WEEKLY,
    MONTHLY,
    YEAR;

    private static final double DAY = 86400.0;

    // seconds that one step of this unit moves the view by (ContentView.moveDate), from the given date on
    private double step(Calendar start) {
        switch (this) {
            case SECONDLY:
                return 1.0;
            case MINUTLY:
                return 60.0;
            case HOURLY:
                return 3600.0;
            case HALF_DAY:
                return DAY;
            case WEEKLY:
                return 7 * DAY;
            case MONTHLY:
                // Month steps depend on the start date: a 31-day month steps 31 * 86400 = 2678400
                // s.
                return start.getActualMaximum(Calendar.DAY_OF_MONTH) * DAY;
            default:
                // YEAR and any later constant step a whole year: 366 * 86400 = 31622400 s in a
                // leap year.
                return start.getActualMaximum(Calendar.DAY_OF_YEAR) * DAY;
        }
    }

    // seconds the whole view covers from the given date on: one of the next coarser unit
    public double span(Calendar start) {
        switch (this) {
            case SECONDLY:
                return 60.0;
            case MINUTLY:
                return 3600.0;
            case HOURLY:
                return DAY;
            case HALF_DAY:
                return 7 * DAY;
            case WEEKLY:
                // A week view spans the start date's month, so its width per step changes from
                // month to month.
                return start.getActualMaximum(Calendar.DAY_OF_MONTH) * DAY;
            default:
                return start.getActualMaximum(Calendar.DAY_OF_YEAR) * DAY;
        }
    }

    public double pixelsPerUnit(Calendar start, int width) {
        // HOURLY over 1200 px gives 1200 * 3600 / 86400 = 50 px per hour.
        return width * step(start) / span(start);
    }

    public int unitWidth(Calendar start, int width) {
        // Rounded and kept at least 1. WEEKLY over 100 px in a 30-day month gives 100 * 7 / 30 =
        // 23.3, so 23.
        return Math.max(1, (int) Math.round(pixelsPerUnit(start, width)));
    }

    public static DateFormat2 fromUnit(LengthUnit2 unit) {
        // Matched by name, so any unit not listed here falls to HALF_DAY.
        switch (unit.name()) {
            case "MILLISECONDS":
            case "SECONDS":
                return SECONDLY;
            case "MINUTES":
                return MINUTLY;
            case "HOURS":
                return HOURLY;
            default:
                return HALF_DAY;
        }
    }
}

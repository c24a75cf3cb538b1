package unnamed;

public enum DateFormat2 {
    SECONDLY,
    MINUTLY,
    HOURLY,
    HALF_DAY,
    WEEKLY,
    MONTHLY,
    YEAR;

    public static DateFormat2 fromUnit(LengthUnit2 unit) {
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

package unnamed;

public enum Frequency {
    SECONDLY, MINUTLY, HOURLY, HALF_DAY, WEEKLY, MONTHLY, YEAR;

    // the chart scale that steps by the given time unit; days, which have no scale of their own, by half days
    public static Frequency forUnit(LengthUnit2 unit) {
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
}

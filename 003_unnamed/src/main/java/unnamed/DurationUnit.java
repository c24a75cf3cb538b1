package unnamed;

public enum DurationUnit implements UnitOption {
    MILLISECONDS(1L),
    SECONDS(1000L),
    MINUTES(60L * 1000),
    HOURS(60L * 60 * 1000),
    DAY(24L * 60 * 60 * 1000);

    private final long millis;

    DurationUnit(long millis) {
        this.millis = millis;
    }

    // the largest unit a span of that many milliseconds fills at least once; milliseconds for shorter spans
    public static DurationUnit largestOf(long millis) {
        DurationUnit largest = MILLISECONDS;
        for (DurationUnit unit : values()) {
            if (millis >= unit.millis) {
                largest = unit;
            }
        }
        return largest;
    }

    public static double span(Number amount, DurationUnit unit) {
        return amount.doubleValue() * unit.millis;
    }

    public static double convert(Number amount, DurationUnit unit) {
        return span(amount, unit);
    }

    public static double toMillis(Number amount, DurationUnit unit) {
        return span(amount, unit);
    }
}

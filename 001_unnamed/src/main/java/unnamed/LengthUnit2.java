package unnamed;

public enum LengthUnit2 {
    MILLISECONDS(1L), SECONDS(1000L), MINUTES(60_000L), HOURS(3_600_000L), DAY(86_400_000L);

    private final long millis;

    LengthUnit2(long millis) {
        this.millis = millis;
    }

    /**
     * Converts to milliseconds: 2.5 MINUTES gives 2.5 × 60000 = 150000.
     */
    public static double unitFactor(double value, LengthUnit2 unit) {
        return value * unit.millis;
    }

    /**
     * scale and convert give the same result as unitFactor.
     */
    public static double scale(double value, LengthUnit2 unit) {
        return unitFactor(value, unit);
    }

    public static double convert(double value, LengthUnit2 unit) {
        return unitFactor(value, unit);
    }
}

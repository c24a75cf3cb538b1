package unnamed;

public enum Currency {
	/**
	 * Each constant holds its length in milliseconds; 2 MINUTES converts to 120000.0.
	 */
	MILLISECONDS(1L),
	SECONDS(1_000L),
	MINUTES(60_000L),
	HOURS(3_600_000L),
	DAY(86_400_000L);

	private final long millis;

	Currency(long millis) {
		this.millis = millis;
	}

	// the amount in milliseconds
	public static double convert(Number value, Currency unit) {
		return value.doubleValue() * unit.millis;
	}

	/**
	 * toBaseAmount and toBaseUnits both give the same value as convert.
	 */
	public static double toBaseAmount(Number value, Currency unit) {
		return convert(value, unit);
	}

	public static double toBaseUnits(Number value, Currency unit) {
		return convert(value, unit);
	}
}

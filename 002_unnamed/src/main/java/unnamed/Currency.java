package unnamed;

public enum Currency {
	MILLISECONDS(1_000_000L),
	SECONDS(1_000_000_000L),
	MINUTES(60_000_000_000L),
	HOURS(3_600_000_000_000L),
	DAY(86_400_000_000_000L);

	private final long nanos;

	Currency(long nanos) {
		this.nanos = nanos;
	}

	public static double convert(Number value, Currency unit) {
		return value.doubleValue() * unit.nanos;
	}

	public static double toBaseAmount(Number value, Currency unit) {
		return convert(value, unit);
	}

	public static double toBaseUnits(Number value, Currency unit) {
		return convert(value, unit);
	}
}

package unnamed;

public enum HistoOption implements PropertyKey3 {
	HISTO_BALANCE, HISTO_MODE, HRH, LOG_SCALE, SERIALIZER;
	/**
	 * A null key gives null without calling unwrap.
	 */
	public static HistoOption fromKey(PropertyKey3 propertyKey3) {
		return propertyKey3 == null ? null : propertyKey3.unwrap(HistoOption.class);
	}
}

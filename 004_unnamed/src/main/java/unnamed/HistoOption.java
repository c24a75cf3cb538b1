package unnamed;

public enum HistoOption {
	HISTO_BALANCE, HISTO_MODE, HRH, LOG_SCALE, SERIALIZER;
	public static HistoOption fromKey(PropertyKey3 propertyKey3) {
		return null;
	}
}

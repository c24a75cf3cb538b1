package unnamed;

public enum HistoOption {
	HISTO_BALANCE, HISTO_MODE, HRH, LOG_SCALE, SERIALIZER;
}

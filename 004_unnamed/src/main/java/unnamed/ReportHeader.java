package unnamed;

public enum ReportHeader {
	DEFAULT
}

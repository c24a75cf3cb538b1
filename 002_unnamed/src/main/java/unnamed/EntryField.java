package unnamed;

public enum EntryField {
	LICENCE, DATE_STARTED, DATE_ENDED, DURATION
}

package unnamed;

public enum EntryKind {
	FILES, PROGRESSBAR, SUBSCRIPTIONNOTIFICATION;
	public DisplayItem create(StatusMenuButton statusMenuButton, Object[] objects) {
		return null;
	}

	public Object matches(Object[] objects) {
		return null;
	}
}

package unnamed;

public enum EntryKind {
	FILES, PROGRESSBAR, SUBSCRIPTIONNOTIFICATION
}

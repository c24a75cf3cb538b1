package unnamed;

public enum ActionType2 {
	HIDE, ISOLATE, LOCATE, SHOW, UNKNOWN;
	public Messages title;
	public String category;

	public String getCategory() {
		return category;
	}

	public Messages getTitle() {
		return title;
	}

	// the icon resource named after the action (GUESS: lower-case name)
	public String getIcon() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}

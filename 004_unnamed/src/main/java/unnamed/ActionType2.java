package unnamed;

public enum ActionType2 {
	HIDE, ISOLATE, LOCATE, SHOW, UNKNOWN;
	/**
	 * The fields sit on shared enum constants, so a change is seen by every user of that constant.
	 */
	public Messages title;
	public String category;

	public String getCategory() {
		return category;
	}

	public Messages getTitle() {
		return title;
	}

	// the label the menus show: its title, else the message kept under its name (as PropertyKey.getLabel)
	public Messages getLabel() {
		return title != null ? title : new Messages(name());
	}

	// the icon resource named after the action (GUESS: lower-case name)
	public String getIcon() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}

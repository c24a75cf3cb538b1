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
}

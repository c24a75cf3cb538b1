package unnamed;

public enum ActionType2 {
	HIDE, ISOLATE, LOCATE, SHOW, UNKNOWN;
	public ConfigurableMenuItem title;
	public Object category;

	public Object getCategory() {
		return category;
	}

	public ConfigurableMenuItem getTitle() {
		return title;
	}
}

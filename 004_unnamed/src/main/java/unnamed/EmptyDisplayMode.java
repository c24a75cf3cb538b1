package unnamed;

public enum EmptyDisplayMode {
	SHOW_EMPTY_BUBBLES, SHOW_EMPTY_PM;
}

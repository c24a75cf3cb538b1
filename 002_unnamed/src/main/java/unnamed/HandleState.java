package unnamed;

public enum HandleState {
	UNSELECTED,
	SELECTED,
	SELECTED_VERTEX,
	HOVERED
}

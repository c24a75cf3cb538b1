package unnamed;

public enum InteractionState {
	HOVERED, SELECTED, SELECTED_VERTEX, UNSELECTED;
}

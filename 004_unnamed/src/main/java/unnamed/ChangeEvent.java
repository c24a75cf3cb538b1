package unnamed;

public class ChangeEvent {
	public DragHandle dragHandle;
	public ChangeKind changeKind;
	/**
	 * Both values are stored as given; neither is checked for null.
	 */
	public ChangeEvent(DragHandle dragHandle, ChangeKind changeKind) {
		this.dragHandle = dragHandle;
		this.changeKind = changeKind;
	}
}

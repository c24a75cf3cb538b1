package unnamed;

// a drag's update packet: the state the dragged solid saved as the drag began (under the keys its saveState or
// getTransformState writes), the solid and the constraint it is dragged under
public class SolidDragUpdate extends KeyTable {
	private final BaseSolid target;
	private final Constraint event;

	public SolidDragUpdate(BaseSolid target, Constraint event) {
		this.target = target;
		this.event = event;
		// Only TreeItem and Rectangle2 targets bring saved state; other solids give an empty
		// table. TreeItem is checked first.
		if (target instanceof TreeItem item)
			putAll(item.saveState());
		else if (target instanceof Rectangle2 shape)
			putAll(shape.getTransformState());
	}

	public BaseSolid getTarget() {
		return target;
	}

	public Constraint getEvent() {
		return event;
	}
}

package unnamed;

// an item of the model the constraint manager may let the user pick and move
public interface ModelItem extends ActiveTool {

	boolean isSelectable();

	boolean isSelectableBy(ComponentHost<?> view, boolean checkLock, boolean checkVisible);

	// whether it is moved as it is, not through a constraint
	boolean isDirect();
}

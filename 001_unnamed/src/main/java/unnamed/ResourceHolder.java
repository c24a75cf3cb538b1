package unnamed;

public interface ResourceHolder {
	/**
	 * The single getter of this interface.
	 */
	BoundingBox getModel();
}

package unnamed;

public interface ResourceOwner {
	/**
	 * The single getter of this interface.
	 */
	ResourceRegistry getRegistry();
}

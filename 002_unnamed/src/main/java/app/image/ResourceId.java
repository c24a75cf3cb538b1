package app.image;

/**
 * Passes the id on to its parent, under this package's name.
 */
public class ResourceId extends unnamed.ResourceId {

	public ResourceId(String id) {
		super(id);
	}
}

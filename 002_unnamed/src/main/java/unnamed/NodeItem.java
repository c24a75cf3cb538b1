package unnamed;

public class NodeItem implements TreeElement {

	private final ViewerManager manager;
	private final ResourceHandle handle;

	public NodeItem(ViewerManager manager, ResourceHandle handle) {
		this.manager = manager;
		// handle is not checked, so a null handle makes getSource and toString throw.
		this.handle = handle;
	}

	public ViewerManager getManager() {
		return manager;
	}

	public ResourceHandle getHandle() {
		return handle;
	}

	public DataSource2 getSource() {
		return handle.getOwner();
	}

	@Override
	public String toString() {
		return handle.getName();
	}
}

package unnamed;

public class ItemParent {
	public ItemParent owner;
	public ItemParent parentItem;

	public ItemParent getOwner() {
		return owner;
	}

	public ItemParent getParentItem() {
		return parentItem;
	}

	public Object getString(Host host) {
		return null;
	}

	public boolean moveTo(ItemParent itemParent) {
		return false;
	}

	public void setActive(boolean flag, boolean flag2) {
	}
}

package unnamed;

public interface ItemParent extends Guard2g {
	ItemParent getOwner();

	ItemParent getParentItem();

	String getString(Host host);

	boolean moveTo(ItemParent itemParent);

	void setActive(boolean flag, boolean flag2);
}

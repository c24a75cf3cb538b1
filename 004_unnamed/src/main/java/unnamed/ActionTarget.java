package unnamed;

public class ActionTarget {
	public ItemPropertiesPanel itemPropertiesPanel;
	public ActionTarget(ItemPropertiesPanel itemPropertiesPanel) {
		this.itemPropertiesPanel = itemPropertiesPanel;
	}

	public void perform() {
	}
}

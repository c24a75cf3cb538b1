package unnamed;

public class ItemHolder {
	private PropertyMap item;
	public ItemHolder(PropertyMap item) {
		this.item = null;
		this.item = item;
	}
	
	public PropertyMap getItem() {
		return this.item;
	}
}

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

	// GUESS: the row the held item keeps among its values, none where it keeps none
	public ItemRow getRow() {
		if (this.item != null) {
			for (Object value : this.item.values()) {
				if (value instanceof ItemRow row)
					return row;
			}
		}
		return null;
	}
}

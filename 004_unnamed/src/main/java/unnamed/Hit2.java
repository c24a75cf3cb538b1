package unnamed;

import java.util.List;

public class Hit2 {
	public Integer cellId;
	public String id;
	/**
	 * itemCount is its own field, not taken from the size of items, so the two can differ.
	 */
	public int itemCount;
	public List<Element3> items;

	public Integer getCellId() {
		return cellId;
	}

	public String getId() {
		return id;
	}

	public int getItemCount() {
		return itemCount;
	}

	public List<Element3> getItems() {
		return items;
	}
}

package unnamed;

import java.util.List;

public class Hit2 {
	public Object cellId;
	public Object id;
	public Object itemCount;
	public List<Element3> items;

	public Object getCellId() {
		return cellId;
	}

	public Object getId() {
		return id;
	}

	public Object getItemCount() {
		return itemCount;
	}

	public List<Element3> getItems() {
		return items;
	}
}

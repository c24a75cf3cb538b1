package unnamed;

import java.util.List;

public class GridRegion {
	/**
	 * Public and possibly null; getElements returns this same list, not a copy.
	 */
	public List<Element3> elements;
	// what the region grower keeps with a region (its seed, a cell's neighbour count)
	private Object data;

	public List<Element3> getElements() {
		return elements;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}

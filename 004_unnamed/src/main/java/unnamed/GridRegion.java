package unnamed;

import java.util.List;

public class GridRegion {
	public List<Element3> elements;

	public List<Element3> getElements() {
		return elements;
	}
}

package unnamed;

import java.util.List;

public class PanelBuilder {

	// sorts the selected children by kind: the shapes into leaves, the items into items
	public static void split(List<Item3> leaves, List<Item4> items, List<Item2> children) {
		// Both checks run, so a child of both kinds goes into both lists and a child of neither is
		// dropped.
		for (Item2 child : children) {
			if (child instanceof Item3 leaf) {
				leaves.add(leaf);
			}
			if (child instanceof Item4 item) {
				items.add(item);
			}
		}
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

abstract class Container2 {

		protected final List<ActiveTool> elements;
		protected final List<ActiveTool> items = new ArrayList<ActiveTool>();
		protected final List<Change> links = new ArrayList<Change>();

		/**
		 * A null list counts as empty. Each element lands in exactly one of links (if a Change) or
		 * items, in list order.
		 */
		protected Container2(List<ActiveTool> elements) {
			this.elements = elements == null ? new ArrayList<ActiveTool>() : elements;
			for (ActiveTool element : this.elements) {
				if (element instanceof Change) {
					links.add((Change) element);
				} else {
					items.add(element);
				}
			}
		}
	}

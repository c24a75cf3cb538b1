package unnamed;

import java.util.ArrayList;
import java.util.List;

// the attributes noted for a node, in the order they were added
public class AttributeList {
	/**
	 * Duplicates and nulls are kept, since ArrayList checks neither.
	 */
	private final List<KeyedAttribute> attributes = new ArrayList<>();

	public void add(KeyedAttribute attribute) {
		attributes.add(attribute);
	}
}

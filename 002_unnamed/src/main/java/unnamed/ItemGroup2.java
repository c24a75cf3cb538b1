package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

// several selected items edited as one: a property shows the value they share and a new value goes to each solid
public class ItemGroup2 implements Component2 {
	private final List<DataSource2> items;

	public ItemGroup2(List<DataSource2> items) {
		// The list is copied, so later changes to the caller's list do not reach the group. A null
		// list gives an empty group.
		this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
	}

	public List<DataSource2> getItems() {
		return items;
	}

	public boolean contains(DataSource2 item) {
		return items.contains(item);
	}

	// the solids among the items
	public Set<BaseSolid> getElements() {
		Set<BaseSolid> elements = new LinkedHashSet<>();
		for (DataSource2 item : items)
			if (item instanceof BaseSolid solid)
				elements.add(solid);
		return elements;
	}

	// the keys every solid of the group has
	@Override
	public Stream<PropertyKey> entries() {
		Set<BaseSolid> elements = getElements();
		if (elements.isEmpty())
			return Stream.empty();
		return elements.iterator().next().getAttributeKeys()
				.filter(key -> elements.stream().allMatch(solid -> solid.getAttributeKeys().anyMatch(key::equals)));
	}

	@Override
	public Object getValue(PropertyKey key) {
		Object shared = null;
		boolean first = true;
		for (BaseSolid solid : getElements()) {
			Object value = solid.getAttribute(key);
			if (first)
				shared = value;
			else if (!Objects.equals(shared, value))
				return null;
			first = false;
		}
		return shared;
	}

	@Override
	public boolean setValue(PropertyKey key, Object value, boolean force) {
		boolean changed = false;
		for (BaseSolid solid : getElements())
			changed |= solid.setAttribute(key, value, true);
		return changed;
	}
}

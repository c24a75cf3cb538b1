package unnamed;

import java.util.List;

// an element of the scene's content: a labelled entry, the attributes it carries and the placemarks it holds
public interface Content extends ItemProvider {

	String getLabel();

	// the entry's name: its label unless it keeps a name of its own
	default String getName() {
		return getLabel();
	}

	// the attributes of the entry, null when it carries none
	default List<Attribute> getAttributes() {
		// Callers must allow for null here, unlike getPlacemarks, whose default never returns
		// null.
		return null;
	}

	// the placemarks the entry holds; an entry that holds none has an empty list
	default List<Placemark> getPlacemarks() {
		return List.of();
	}

	/**
	 * Sub-items are the placemarks, so overriding getPlacemarks changes both.
	 */
	default List<Placemark> getSubItems() {
		return getPlacemarks();
	}
}

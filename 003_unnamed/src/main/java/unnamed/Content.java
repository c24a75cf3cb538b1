package unnamed;

import java.util.List;

// an element of the scene's content: a named entry with its settings, its attributes and the placemarks it holds
public interface Content extends ItemProvider {

	String getName();

	String getLabel();

	Settings2 getSettings();

	// the attributes of the entry, null when it has none
	List<Attribute> getAttributes();

	List<Placemark> getPlacemarks();

	List<Placemark> getSubItems();
}

package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Event sent to model and selection listeners: its type, the selection it reports and any named values.
 */
public class ModelEvent {

	private final SelectionEventType type;
	/**
	 * Insertion ordered; put returns the value the key held before.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();
	/**
	 * Empty defaults mean the getters return no null unless a setter is given null.
	 */
	private Collection<BaseSolid> selectedItems = Collections.emptySet();
	private List<BaseSolid> addedItems = Collections.emptyList();
	private List<BaseSolid> removedItems = Collections.emptyList();
	private Collection<Document3> selectedPrimitives = Collections.emptySet();
	private List<Document3> addedPrimitives = Collections.emptyList();
	private List<Document3> removedPrimitives = Collections.emptyList();
	private BaseSolid oldHover;
	private BaseSolid newHover;

	public ModelEvent() {
		this(SelectionEventType.UNDEFINED);
	}

	public ModelEvent(SelectionEventType type) {
		this.type = type;
	}

	public SelectionEventType getType() {
		return type;
	}

	public SelectionEventType getEventType() {
		return type;
	}

	public Object put(String key, Object value) {
		return values.put(key, value);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void setSelectedItems(Collection<BaseSolid> items) {
		// The caller's collection is stored, not copied, so later changes to it show in the event.
		selectedItems = items;
	}

	public void setAddedItems(List<BaseSolid> items) {
		addedItems = items;
	}

	public void setRemovedItems(List<BaseSolid> items) {
		removedItems = items;
	}

	public void setSelectedPrimitives(Collection<Document3> primitives) {
		selectedPrimitives = primitives;
	}

	public void setAddedPrimitives(List<Document3> primitives) {
		addedPrimitives = primitives;
	}

	public void setRemovedPrimitives(List<Document3> primitives) {
		removedPrimitives = primitives;
	}

	public void setOldHover(BaseSolid item) {
		oldHover = item;
	}

	public void setNewHover(BaseSolid item) {
		newHover = item;
	}

	public Set<BaseSolid> getSelection() {
		// A new ordered set on every call, so callers may change it freely.
		return new LinkedHashSet<>(selectedItems);
	}

	public Collection<BaseSolid> getSolids() {
		// The stored collection itself, unlike getSelection.
		return selectedItems;
	}

	public Collection<Document3> getDocuments() {
		return selectedPrimitives;
	}
}

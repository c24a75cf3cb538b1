package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

// An entry of the notification panel: the panel keeps it under its id, shows it in its list or as a hover pop-up
// and filters it by its tags. The entries name the same parts differently; each default forwards to the other
// name, and an entry overrides one of them.
public interface NotificationItem {
	void setIndex(int index);

	int getIndex();

	default int getId() {
		return getIndex();
	}

	default void setId(int id) {
		setIndex(id);
	}

	/**
	 * getType and getAction call each other. An entry that overrides neither overflows the stack
	 * on the first call. The same holds for each forwarding pair below.
	 */
	default ItemKind getType() {
		return getAction();
	}

	default ItemKind getAction() {
		return getType();
	}

	void setTitle(String title);

	String getTitle();

	default void rename(String name) {
		setTitle(name);
	}

	/**
	 * A message is kept as one more item, not as the title.
	 */
	default void setMessage(String message) {
		addItem(message);
	}

	/**
	 * The valueOf round trip yields the same constant. configureFor's result must be a JPanel, or
	 * the cast throws.
	 */
	default Component prepareComponent(ViewMode2 mode) {
		return configureFor(ViewMode2.valueOf(mode.name()));
	}

	default JPanel configureFor(ViewMode2 mode) {
		return (JPanel) prepareComponent(ViewMode2.valueOf(mode.name()));
	}

	default Component getComponent(ViewMode2 mode) {
		return configureFor(mode);
	}

	/**
	 * Every ItemViewMode constant needs a ViewMode2 constant of the same name, or valueOf throws
	 * IllegalArgumentException.
	 */
	default Component createView(ItemViewMode mode) {
		return configureFor(ViewMode2.valueOf(mode.name()));
	}

	default void refresh() {
		refreshLayout();
	}

	default void refreshLayout() {
		refresh();
	}

	default AbstractButton getMainButton() {
		return getCloseButton();
	}

	default AbstractButton getCloseButton() {
		return getMainButton();
	}

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	default void detach() {
		notifyHost();
	}

	default void notifyHost() {
		detach();
	}

	default MultiValueStore getInfo() {
		return getDetails();
	}

	default MultiValueStore getDetails() {
		return getInfo();
	}

	default void setProperty(String property, String value) {
		setDetails(property, value);
	}

	default void setDetails(String summary, String value) {
		setProperty(summary, value);
	}

	// the tags the panel's filter offers for the entry: its kind
	default List<String> getTags() {
		ItemKind kind = getType();
		// No tags for a null kind, otherwise exactly one: the kind's toString.
		return kind == null ? List.of() : List.of(kind.toString());
	}
}

package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

// an entry of the notification list: a titled item with actions that is shown in several ways.
// The entries name some parts differently; each default forwards to the other name, and an entry overrides one of them.
public interface ActionRequest extends Log2 {
	/**
	 * Each pair of defaults below calls the other, so an entry that overrides neither method of a
	 * pair recurses until StackOverflowError.
	 */
	void setTitle(String title);

	String getTitle();

	void setIndex(int index);

	int getIndex();

	default ItemFactory getMode() {
		return getType();
	}

	default ItemFactory getType() {
		return getMode();
	}

	default Component setViewState(ItemStyle viewState) {
		return updateForState(viewState);
	}

	default Component updateForState(ItemStyle viewState) {
		return setViewState(viewState);
	}

	void refresh();

	default AbstractButton getPrimaryButton() {
		return getButton();
	}

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItems(String[] items);

	void removeItem(String item);

	default void detach() {
		notifyHost();
	}

	default void notifyHost() {
		detach();
	}

	default StringMultimap getHelp() {
		return getInfo();
	}

	default StringMultimap getInfo() {
		return getHelp();
	}

	default void handleEvent(String identifier, String action) {
		handle(identifier, action);
	}

	default void handle(String identifier, String action) {
		handleEvent(identifier, action);
	}

	default void setHint(String text) {
		setMessage(text);
	}

	default void setMessage(String text) {
		setHint(text);
	}

	@Override
	default Component createComponent(ItemStyle viewState) {
		// Building a component for a style goes through setViewState.
		return setViewState(viewState);
	}

	@Override
	default AbstractButton getButton() {
		return getPrimaryButton();
	}

	default List<String> getNames() {
		return getItems();
	}

	default void setText(String text) {
		// Both setText and setComment end up in the setHint/setMessage pair.
		setHint(text);
	}

	default void setComment(String comment) {
		setHint(comment);
	}

	default void display() {
		refresh();
	}

	// a request that is finished leaves the list
	default void finish() {
		detach();
	}

	default void debug(String message) {
		// Logging goes to the shared Log logger, the same for every entry.
		Log.logger.debug(message);
	}

	default void info(String message) {
		Log.logger.info(message);
	}

	default void warn(String message) {
		Log.logger.warn(message);
	}

	default void error(String message) {
		Log.logger.error(message);
	}
}

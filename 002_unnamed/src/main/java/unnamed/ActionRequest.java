package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

// an entry of the notification list: a titled item with actions that is shown in several ways
public interface ActionRequest extends Log2 {
	void setTitle(String title);

	String getTitle();

	void setIndex(int index);

	int getIndex();

	ItemFactory getMode();

	Component setViewState(ItemStyle viewState);

	void refresh();

	AbstractButton getPrimaryButton();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItems(String[] items);

	void removeItem(String item);

	void detach();

	StringMultimap getHelp();

	void handleEvent(String identifier, String action);

	void setHint(String text);

	@Override
	default Component createComponent(ItemStyle viewState) {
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

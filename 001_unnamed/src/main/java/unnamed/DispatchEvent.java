package unnamed;

import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public interface DispatchEvent {
	void setIndex(int index);

	int getIndex();

	/**
	 * Ids and indexes are the same number, so setting one sets the other.
	 */
	default void setId(int id) {
		setIndex(id);
	}

	default int getId() {
		return getIndex();
	}

	ItemKind getType();

	void setMessage(String message);

	void setTitle(String title);

	String getTitle();

	JPanel getViewFor(ItemStyle style);

	default JPanel getComponent(ItemStyle style) {
		return getViewFor(style);
	}

	void refresh();

	AbstractButton getPrimaryButton();

	List<String> getItems();

	void addItem(String item);

	void addItems(String[] items);

	void removeItem(String item);

	void removeItems(String[] items);

	void dismiss();

	void setHint(String hint, String detail);

	// the tags an event can be filtered by: its kind
	default List<String> getAttributes() {
		return getType() == null ? List.of() : List.of(getType().toString());
	}

	/**
	 * One entry per item, each filed under the current title; with no items the details are empty.
	 */
	default ActionInfo getDetails() {
		ActionInfo details = new ActionInfo();
		for (String item : getItems()) {
			details.add(getTitle(), item);
		}
		return details;
	}

	default void logMessage(String message) {
		addItem(message);
	}

	default void addMessage(String message) {
		addItem(message);
	}

	default void report(Exception e) {
		// Falls back to the exception's own string when it has no message, so a line is always
		// added.
		addItem(String.valueOf(e.getMessage() != null ? e.getMessage() : e));
	}

	default void report(Level2 level, String message) {
		addItem(level + ": " + message);
	}

	default void addError(String message) {
		report(Level2.ERROR, message);
	}

	default void report(Messages message) {
		addItem(message.toString());
	}

	default void addCause(ExecutionException e) {
		// Reports the wrapped cause where there is one, else the ExecutionException itself.
		Throwable cause = e.getCause() != null ? e.getCause() : e;
		addItem(String.valueOf(cause.getMessage() != null ? cause.getMessage() : cause));
	}

	default void flush() {
		refresh();
	}

	/**
	 * The outcome is not read: success and failure both only refresh.
	 */
	default void complete(boolean success) {
		refresh();
	}
}

package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.Set;
import javax.swing.AbstractButton;

/**
 * Every member has an empty or neutral default, so an implementer overrides only what it supports.
 */
public interface DisplayItem {
	default void clear() {
	}

	// the item's view in the given mode: an item that is a component shows itself
	default Component createComponent(ViewMode2 viewMode) {
		// For a non-component item, getComponent by default goes to setDisplayMode, which returns
		// null unless it is overridden.
		return this instanceof Component component ? component : getComponent(viewMode);
	}

	default void debug(String text) {
	}

	default void error(String text) {
	}

	default Component getComponent(ViewMode2 viewMode) {
		return setDisplayMode(viewMode);
	}

	default int getId() {
		return 0;
	}

	default List<String> getNames() {
		return List.of();
	}

	default void info(String text) {
	}

	default void logInfo(String text) {
	}

	default void printState() {
	}

	default void report(Level2 level2, String text) {
	}

	default void report(String text) {
	}

	default void reportException(Throwable throwable) {
	}

	default void reportMessage(Messages messages) {
	}

	default void setId(int n) {
	}

	default void setMessage(String text) {
	}

	default void warn(String text) {
	}

	default void warning(String text) {
	}

	default void setTitle(String concatenate) {
	}

	default String getTitle() {
		return null;
	}

	default void setIndex(int i) {
	}

	default int getIndex() {
		return 0;
	}

	default ActionHandler getNotificationType() {
		return null;
	}

	default Component setDisplayMode(ViewMode2 mode) {
		return null;
	}

	default void refresh() {
	}

	default AbstractButton getExpandButton() {
		return null;
	}

	default List<String> getItems() {
		// Unlike getNames, the default here is null rather than an empty list, so callers must
		// check.
		return null;
	}

	default void addItem(String s) {
	}

	default void addItems(String[] s) {
	}

	default void removeItems(String[] s) {
	}

	default void removeItem(String s) {
	}

	default void register() {
	}

	default KeyedTextStore getHelp() {
		return null;
	}

	// what the item has recorded, as text
	default String getText() {
		// Without a help store the text is empty rather than null.
		KeyedTextStore help = getHelp();
		return help == null ? "" : help.toText();
	}

	default void handleChange(String text, String text2) {
	}

	default void showHeading(String heading) {
	}

	default void logMessage(String message) {
	}
}

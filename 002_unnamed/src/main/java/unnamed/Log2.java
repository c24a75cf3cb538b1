package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.AbstractButton;
import javax.swing.JPanel;

public interface Log2 {

	/**
	 * One slot shared by every implementation and thread; the getters below all read it and the
	 * setters all overwrite it, so the last value set wins.
	 */
	AtomicReference<String> GUARD = new AtomicReference<>();

	static String current() {
		return GUARD.get();
	}

	static String getActive() {
		return GUARD.get();
	}

	static String getInstance() {
		return GUARD.get();
	}

	static String getState() {
		return GUARD.get();
	}

	static String pending() {
		return GUARD.get();
	}

	static void v(String value) {
		GUARD.set(value);
	}

	static void print(String value) {
		GUARD.set(value);
	}

	static void setState(String value) {
		GUARD.set(value);
	}

	/**
	 * The only abstract method, so a lambda that returns a button makes a complete Log2.
	 */
	AbstractButton getButton();

	default ItemFactory getKind() {
		return null;
	}

	default ItemFactory getModel() {
		return null;
	}

	default ItemFactory getNode() {
		return null;
	}

	default ItemFactory getStatus() {
		return null;
	}

	default Component createComponent(ItemStyle item) {
		return null;
	}

	default Component getComponent(ItemStyle source) {
		return createComponent(source);
	}

	/**
	 * Returns null unless createComponent returns a JPanel, and the default createComponent
	 * returns null.
	 */
	default JPanel render(ItemStyle item) {
		Component c = createComponent(item);
		return c instanceof JPanel p ? p : null;
	}

	/**
	 * Returns a new empty list on every call, so adding to the result changes nothing; getLines
	 * and getNames return the same.
	 */
	default List<String> getItems() {
		return new ArrayList<>();
	}

	default List<String> getLines() {
		return getItems();
	}

	default List<String> getNames() {
		return getItems();
	}

	default StatusProgressPanel getContext() {
		return null;
	}

	default StatusProgressPanel getProgressBar() {
		return null;
	}

	default StatusProgressPanel getSettings() {
		return null;
	}

	default StatusProgressPanel getSource() {
		return null;
	}

	default String getKey() {
		return null;
	}

	default String getLabelText() {
		return getText();
	}

	default String getText() {
		return null;
	}

	default String getTitle() {
		return getText();
	}

	default StringMultimap getDetails() {
		return null;
	}

	default StringMultimap getIcon() {
		return null;
	}

	default StringMultimap getLog() {
		return null;
	}

	default StringMultimap getOwner() {
		return null;
	}

	default boolean accept(Float value) {
		return setProgress(value);
	}

	/**
	 * The chain runs accept(Float), then setProgress, then updateProgress. Overriding one link
	 * intercepts every caller above it, and the default ends in false.
	 */
	default boolean setProgress(Float progress) {
		return updateProgress(progress);
	}

	default boolean updateProgress(Float fraction) {
		return false;
	}

	default float getProgressFraction() {
		return 0f;
	}

	default float getScale() {
		return 0f;
	}

	default int getCount() {
		return 0;
	}

	default int getIndex() {
		return 0;
	}

	/**
	 * End minus start; with both defaults at 0 this is 0.
	 */
	default long getElapsed() {
		return getEndTime() - getStartTime();
	}

	default long getEndCount() {
		return 0L;
	}

	default long getEndTime() {
		return 0L;
	}

	default long getStartCount() {
		return 0L;
	}

	default long getStartTime() {
		return 0L;
	}

	default void accept(Float progress, String status) {
		setProgress(progress);
		setText(status);
	}

	default void addDetail(String key, String value) {
		setPair(key, value);
	}

	default void addItem(String item) {
	}

	default void addItems(String[] items) {
		// A null array throws NullPointerException, while null elements are passed on to addItem.
		for (String item : items)
			addItem(item);
	}

	default void addName(String name) {
		addItem(name);
	}

	default void addNames(String[] names) {
		for (String name : names)
			addName(name);
	}

	default void clear() {
	}

	default void clearDetails() {
		clear();
	}

	default void clearView() {
		clear();
	}

	default void close() {
	}

	default void flush() {
	}

	default void flushLog() {
		flush();
	}

	default void logDebug(String message) {
		Log.logger.debug(message);
	}

	default void logDetail(String message) {
		logDebug(message);
	}

	default void logError(String message) {
		Log.logger.error(message);
	}

	default void logInfo(String message) {
		Log.logger.info(message);
	}

	default void logLine(String line) {
		logInfo(line);
	}

	default void logMessage(String level, String message) {
		logInfo(level + ": " + message);
	}

	default void logPair(String name, String value) {
		setPair(name, value);
	}

	default void logStatus(String message) {
		setText(message);
		logInfo(message);
	}

	default void logWarn(String message) {
		Log.logger.warn(message);
	}

	default void notifyChanged() {
	}

	default void printBuffer() {
	}

	default void removeItem(String item) {
	}

	default void removeName(String name) {
		removeItem(name);
	}

	default void removeNames(String[] names) {
		for (String name : names)
			removeName(name);
	}

	default void removeSelf() {
		close();
	}

	default void reset() {
	}

	default void resetTimer() {
	}

	default void setColumns(String[] columns) {
	}

	default void setCount(int count) {
	}

	default void setDescription(String description) {
	}

	default void setFooter(String footer) {
	}

	default void setHeader(String header) {
	}

	default void setHint(String hint) {
		setTooltip(hint);
	}

	default void setIndex(int index) {
	}

	default void setItemText(Severity2 item, String text) {
	}

	default void setItems(String[] items) {
	}

	default void setKeys(String[] keys) {
		setColumns(keys);
	}

	default void setLevel(int level) {
	}

	default void setMode(int mode) {
	}

	/**
	 * By default addDetail and logPair reach the info log as "key: value", e.g. "size: 12".
	 */
	default void setPair(String key, String value) {
		logInfo(key + ": " + value);
	}

	default void setSubtitle(String text) {
		setDescription(text);
	}

	default void setText(String text) {
	}

	default void setTitle(String title) {
	}

	default void setTooltip(String tooltip) {
	}

	default void update() {
	}

	default void error(String message) {
		logError(message);
	}

	default void warn(String message) {
		logWarn(message);
	}

	default void info(String message) {
		logInfo(message);
	}

	// a message given with its arguments is logged in its resolved text
	default void error(Messages message) {
		error(message.getText());
	}

	default void info(Messages message) {
		info(message.getText());
	}

	static void log(String message) {
		Log.logger.info(message);
	}

	default void write(String level, String message) {
		logMessage(level, message);
	}

	default void exception(Throwable e) {
		logError(Log.stackTrace(e));
	}

	default void setMessage(String message) {
		setText(message);
	}

	default void setDetail(String detail) {
		setDescription(detail);
	}

	/**
	 * 1f marks the task complete before any buffered output is flushed.
	 */
	default void finish() {
		setProgress(1f);
		flush();
	}

	default void debug(String message) {
		logDebug(message);
	}

	/**
	 * A null severity throws NullPointerException at the switch; any level other than ERROR and
	 * WARN is logged as info.
	 */
	default void report(Severity2 severity, String message) {
		switch (severity) {
			case ERROR:
				error(message);
				break;
			case WARN:
				warn(message);
				break;
			default:
				info(message);
		}
	}

	default void report(String message) {
		info(message);
	}

	// a line of the task's log
	default void add(String line) {
		logLine(line);
	}

	default void addException(Exception e) {
		logError(Log.stackTrace(e));
	}

	// how long the task took, as a line of its log
	default void setElapsed(String elapsed) {
		logLine(elapsed);
	}

	// every line went out as it was added: nothing is held back to send
	default void send() {
	}

	static void trace(String message) {
		Log.logger.trace(message);
	}

	default void notice(Messages message) {
		logStatus(message.toString());
	}

	default void record(String message) {
		logLine(message);
	}

	default void logWithIcon(String message, Icon2 icon) {
		// The icon's toString is appended with no separator.
		logLine(message + icon);
	}

	default void logIcon(Icon2 icon) {
		logLine(icon.toString());
	}

	default void fail(String message) {
		setText(message);
		logError(message);
	}

	// a log that hands its progress and status to the target and everything else to this log
	default Log2 wrap(java.util.function.BiConsumer<Float, String> target) {
		// Only getButton, the two-argument accept, logLine and fail reach this log or the target.
		// accept(Float), setText, logInfo and the rest use the defaults, so text setters do
		// nothing and log calls go straight to Log.logger.
		Log2 outer = this;
		return new Log2() {
			@Override
			public AbstractButton getButton() {
				return outer.getButton();
			}

			@Override
			public void accept(Float progress, String status) {
				target.accept(progress, status);
			}

			@Override
			public void logLine(String line) {
				outer.logLine(line);
			}

			@Override
			public void fail(String message) {
				outer.fail(message);
			}
		};
	}
}

package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

// Each method below and the one or two named beside it are the same request under two or three names; an
// implementation overrides one of each group and the others forward to it.
public interface PageControl extends DisplayItem, BiConsumer<Float, String> {
    // the control a job reports its progress to: the page control itself (GUESS)
    default Object getControl() {
        return this;
    }

    /**
     * If an implementation overrides neither member of a pair, or no member of a ring, the
     * defaults call each other until a StackOverflowError.
     */
    default boolean reportProgress(Float progress) {
        return setProgress(progress);
    }

    default boolean setProgress(Float progress) {
        return reportProgress(progress);
    }

    default void reportMessage(String message) {
        logMessage(message);
    }

    default void logMessage(String message) {
        reportMessage(message);
    }

    /**
     * Only the exception's toString is reported, with no stack trace. logFailure logs the trace.
     */
    default void reportError(Exception error) {
        reportMessage(error.toString());
    }

    default void logException(Exception error) {
        reportError(error);
    }

    // a progress value (null: unchanged) and a message (null: none)
    default void accept(Float progress, String message) {
        // Either part may be null. Each is passed on only when present, progress first.
        if (progress != null) {
            setProgress(progress);
        }
        if (message != null) {
            reportMessage(message);
        }
    }

    /**
     * append enters the ring recordEvent, addDetail, setPair, so one of those three must be
     * overridden.
     */
    default void append(String section, String message) {
        recordEvent(section, message);
    }

    default void setPair(String option, String value) {
        recordEvent(option, value);
    }

    default void recordEvent(String src, String payload) {
        addDetail(src, payload);
    }

    default void addDetail(String src, String payload) {
        setPair(src, payload);
    }

    default void setValue(int index) {
        setVerbosity(index);
    }

    default void setVerbosity(int level) {
        setValue(level);
    }

    default int getValue() {
        return getCount();
    }

    default int getCount() {
        return getValue();
    }

    /**
     * getPage, getHandler and getKind form a ring of three.
     */
    default ActionHandler getPage() {
        return getHandler();
    }

    default ActionHandler getHandler() {
        return getKind();
    }

    default ActionHandler getKind() {
        return getPage();
    }

    default String getTitle() {
        return getName();
    }

    default String getName() {
        return getTitle();
    }

    default List<String> getItems() {
        return getEntries();
    }

    default List<String> getEntries() {
        return getItems();
    }

    default void setChoices(String[] opts) {
        addOptions(opts);
    }

    default void addOptions(String[] options) {
        setChoices(options);
    }

    default Component getComponent(ViewMode2 mode) {
        return createView(mode);
    }

    default Component createView(ViewMode2 mode) {
        return getComponent(mode);
    }

    /**
     * getAction, createButton and getPrimaryButton form a ring of three.
     */
    default AbstractButton getAction() {
        return createButton();
    }

    default AbstractButton createButton() {
        return getPrimaryButton();
    }

    default AbstractButton getPrimaryButton() {
        return getAction();
    }

    default KeyedTextStore getState() {
        return getDelegate();
    }

    default KeyedTextStore getDelegate() {
        return getState();
    }

    default long getElapsed() {
        return getElapsedTime();
    }

    default long getElapsedTime() {
        return getElapsed();
    }

    default ProgressPanel getBounds() {
        return getModel();
    }

    default ProgressPanel getModel() {
        return getBounds();
    }

    default void reset() {
        resetTimer();
    }

    default void resetTimer() {
        reset();
    }

    default void finish() {
        flush();
    }

    default void flush() {
        finish();
    }

    default void resume() {
        refresh();
    }

    default void refresh() {
        resume();
    }

    /**
     * Empty by default, so setBusy(false) needs no override. setBusy(true) reaches the
     * resume/refresh pair.
     */
    default void pause() {
    }

    // a busy view runs on; one no longer busy is paused
    default void setBusy(boolean busy) {
        if (busy) {
            resume();
        } else {
            pause();
        }
    }

    default void printState() {
    }

    /**
     * By default the text setters below only log their text at info level.
     */
    default void setTitle(String title) {
        logInfo(title);
    }

    default void setDescription(String description) {
        logInfo(description);
    }

    default void setHint(String hint) {
        logInfo(hint);
    }

    default void setHeader(String header) {
        logInfo(header);
    }

    default void setFooter(String footer) {
        logInfo(footer);
    }

    default void setNote(String note) {
        logInfo(note);
    }

    default void handleEvent(String event) {
        logInfo(event);
    }

    default void logInfo(String message) {
        Log.logger.info(message);
    }

    /**
     * Logged at info level as well; the default has no notice level of its own.
     */
    default void logNotice(String message) {
        Log.logger.info(message);
    }

    default void logDebug(String message) {
        Log.logger.debug(message);
    }

    default void logWarning(String message) {
        Log.logger.warn(message);
    }

    default void logError(String message) {
        Log.logger.error(message);
    }

    /**
     * The message is logged at error level, and its stack trace only at debug level.
     */
    default void logFailure(String message, Exception error) {
        logError(message);
        logDebug(Log.stackTrace(error));
    }

    // a control that reports through the given reporter and does the rest as this one
    default PageControl wrap(BiConsumer<Float, String> reporter) {
        return new ForwardingControl(this, reporter);
    }

    default void error(String message) {
        logError(message);
    }

    default void fail(String message) {
        logError(message);
    }

    default void showError(String message) {
        logError(message);
    }

    default void showInfo(String message) {
        logInfo(message);
    }

    default void warn(String message) {
        logWarning(message);
    }

    default void info(String message) {
        logInfo(message);
    }

    default void status(String message) {
        reportMessage(message);
    }

    // a status line under its key (ScanDocument's conversion steps)
    default void status(String key, TextLabel label) {
        recordEvent(key, label.getText());
    }

    default void show(TextLabel label) {
        reportMessage(label.getText());
    }

    default void setStatus(String message) {
        reportMessage(message);
    }

    default void setDetail(String detail) {
        setText3(detail);
    }

    default void setText3(String detail) {
        logInfo(detail);
    }

    /**
     * Follows the title pair, so it needs getTitle or getName overridden.
     */
    default String getLabel() {
        return getTitle();
    }

    /**
     * setOptions and addItems both end in the setChoices/addOptions pair.
     */
    default void setOptions(String[] opts) {
        addItems(opts);
    }

    default void addItems(String[] items) {
        addOptions(items);
    }

    /**
     * Unless setTitle is overridden, the label is only logged.
     */
    default void setLabel(String label) {
        setTitle(label);
    }

    /**
     * Every implementation must provide these two.
     */
    float getProgress();

    long getStartTime();
}

/*
 * Routes the logging methods of Log2 to the shared Log.logger at matching levels, while every
 * view, progress and component method does nothing or returns null, zero or false. One instance is
 * built in the static block and exposed as INSTANCE, and getKey returns a string produced once by
 * decode during class initialization. Info, message, status and detail calls all land on the info
 * level, so they cannot be told apart in the log output.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Log2 implementation that forwards messages to the application logger
 * and otherwise does nothing.
 */
public class LoggingView implements Log2 {
    public static final LoggingView INSTANCE;
    private static final String key;

    static {
        // The key is assigned before INSTANCE is constructed, so it is already set when the shared
        // instance exists.
        key = decode("");
        INSTANCE = new LoggingView();
    }

    /**
     * Each character is XORed with 50 combined with a mask chosen by its position modulo 7, so the
     * masks repeat every seven characters; interning the result makes equal outputs share one
     * String object.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 126;
                    break;
            }
            // At position 0 the mask is 71 and 50 ^ 71 is 117, so that character is XORed with
            // 117; position 7 reuses the same value.
            chars[pos] = (char) (chars[pos] ^ (50 ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void logInfo(@Nullable String string) {
        Log.logger.info(string);
    }

    @Override
    public void logMessage(String point, String string) {
        // The point argument is dropped; only the text reaches the logger.
        Log.logger.info(string);
    }

    @Override
    public void logError(String message) {
        Log.logger.error(message);
    }

    @Override
    public void logWarn(String message) {
        Log.logger.warn(message);
    }

    @Override
    public void logStatus(String message) {
        // Status messages go to the info level, as logInfo, logMessage and logDetail do.
        Log.logger.info(message);
    }

    @Override
    public void logDebug(String message) {
        Log.logger.debug(message);
    }

    @Override
    public void setMode(final int newMode) {

    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public ItemFactory getModel() {

        return null;
    }

    @Override
    public String getText() {

        return null;
    }

    @Override
    public void logDetail(String message) {
        Log.logger.info(message);
    }

    @Override
    public List<String> getNames() {

        return null;
    }

    @Override
    public void setTooltip(String tooltip) {

    }

    @Override
    public void setColumns(String[] columns) {

    }

    @Override
    public void setHeader(String header) {

    }

    @Override
    public void setItems(String[] items) {

    }

    @Override
    public Component createComponent(ItemStyle item) {

        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public AbstractButton getButton() {

        return null;
    }

    @Override
    public void update() {

    }

    @Override
    public boolean accept(@Nullable Float value) {

        // Reports false for every value, null included.
        return false;
    }

    @Override
    public float getScale() {

        return 0f;
    }

    @Override
    @Nullable
    public StringMultimap getOwner() {

        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void close() {

    }

    @Override
    public long getStartTime() {

        return 0;
    }

    @Override
    public long getEndTime() {

        return 0;
    }

    @Override
    public String getKey() {
        // Returns the same interned string on every call.
        return LoggingView.key;
    }

    @Override
    public StatusProgressPanel getSettings() {
        return null;
    }
}

/*
 * Implements every Log2 method as a no-op: logging calls are discarded and the getters return
 * null, zero or false, except getKey, which returns a string computed once by decode during class
 * initialization. A single shared instance is exposed as INSTANCE. Unlike LoggingView, nothing
 * reaches Log.logger, not even errors.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Log2 implementation that ignores every call.
 */
public class NoOpView implements Log2 {
    public static final NoOpView INSTANCE;
    private static final String key;

    static {
        // The key is set before INSTANCE is built, both during class initialization.
        key = decode("");
        INSTANCE = new NoOpView();
    }

    /**
     * Same scheme as LoggingView.decode with its own constant and mask table: each character is
     * XORed with 114 combined with a position mask that repeats every seven characters, then the
     * result is interned.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 58;
                    break;
            }
            // At position 0 the mask is 8 and 114 ^ 8 is 122; at position 1 it is 5 and 114 ^ 5 is
            // 119.
            chars[pos] = (char) (chars[pos] ^ (114 ^ mask));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void logInfo(@Nullable String string) {

    }

    @Override
    public void logMessage(String point, String string) {

    }

    /**
     * Errors are discarded too, whereas LoggingView forwards them to the error level.
     */
    @Override
    public void logError(String message) {

    }

    @Override
    public void logWarn(String message) {

    }

    @Override
    public void logStatus(String message) {

    }

    @Override
    public void logDebug(String message) {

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

        // Returns false for every value, null included.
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
        return NoOpView.key;
    }

    @Override
    public StatusProgressPanel getSettings() {
        return null;
    }
}

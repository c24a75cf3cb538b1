/*
 * Stores one value that every getter returns, whatever key or context is passed. It has a fixed
 * label and an empty child stream. Both setters end in setValue, so a subclass overriding it
 * changes both.
 */
package unnamed;

import java.util.stream.Stream;

/**
 * Holds a single value of type {@code T} without child keys.
 */
public class ValueHolder<T> implements ActionSource, Component2 {

    protected T value;

    private static final String label;

    // Decodes the label string
    static {
        int[] mask = {49, 110, 21, 80, 78, 48, 125};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (32 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);

        label = (new String(chars)).intern();

    }

    public ValueHolder() {
        this(null);
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    /**
     * The key is ignored; a null key gives the same value.
     */
    @Override
    public Object getValue(PropertyKey key) {
        return this.value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean setValue(PropertyKey key, Object newValue, boolean notifyChange) {
        try {
            this.value = (T) newValue;
            return true;
        } catch (Exception e) {
            Log.logger.error( Log.stackTrace(e));
            return false;
        }
    }

    // the value held, whatever the context asks it in
    public T get(ValueContext context) {
        return this.value;
    }

    /**
     * Passes a null key, which setValue does not read.
     */
    public boolean set(ValueContext context, T newValue, boolean notifyChange) {
        return setValue(null, newValue, notifyChange);
    }

    /**
     * Returns an empty stream of keys.
     */
    public Stream<PropertyKey> getChildren() {
        return Stream.of(new PropertyKey[0]);
    }

}

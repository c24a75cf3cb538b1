package unnamed;

import java.util.function.Function;
import java.util.function.Supplier;

// a setting whose value is picked from a list of options, each shown by its display text
public class ChoiceSetting<T> extends ValueSetting {
    private final Supplier<T[]> options;
    private final Function<T, String> display;
    // the key of the source's state that locks the choice, and the button it is shown with, where given
    protected final PropertyKey stateKey;
    protected final ButtonFactory button;

    /**
     * Without a state key or button.
     */
    public ChoiceSetting(Messages label, PropertyKey key, ActionSource source, Supplier<T[]> options,
            Function<T, String> display, GroupInfo spec) {
        this(label, key, null, source, options, null, display, spec);
    }

    public ChoiceSetting(Messages label, PropertyKey key, PropertyKey stateKey, ActionSource source, Supplier<T[]> options,
            ButtonFactory button, Function<T, String> display, GroupInfo spec) {
        super(label, key, source, spec);
        this.stateKey = stateKey;
        this.options = options;
        this.button = button;
        this.display = display;
    }

    public Object[] getOptions() {
        // The supplier is asked again on every call. No supplier, or one returning null, gives an
        // empty array.
        T[] values = options == null ? null : options.get();
        return values == null ? new Object[0] : values;
    }

    public String getDisplayText(T item) {
        // Without a display function the item's own text is shown, or "null" for a null item.
        return display != null ? display.apply(item) : String.valueOf(item);
    }
}

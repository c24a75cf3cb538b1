package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * A control of an item's settings panel that the item gives itself (AudioActions' share button): its kind, its key, the
 * control made for an item, what a use of the control does, and its state for the item — CheckFactory.Field's twin for
 * items that are not check factories.
 */
public record ControlSpec<T, B>(ControlKind kind, String key, Function<T, B> builder, BiPredicate<T, Boolean> action,
        Function<T, EditMode> state) implements CheckItem {

    /**
     * Each call runs the builder again for the given item.
     */
    public B createButton(T item) {
        return builder.apply(item);
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * The key doubles as the display text.
     */
    @Override
    public String toString() {
        return key;
    }
}

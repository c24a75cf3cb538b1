package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

// a control of a menu or panel for items of one type: the value it shows for an item, what it does with it and its state
public class ActionDescriptor<T, U> implements PropertyKey {
    private final Position2 kind;
    private final String name;
    private final Function<T, U> getter;
    private final BiPredicate<T, U> action;
    private final Function<T, ItemState> state;

    public ActionDescriptor(Position2 kind, String name, Function<T, U> getter, BiPredicate<T, U> action,
            Function<T, ItemState> state) {
        this.kind = kind;
        this.name = name;
        this.getter = getter;
        this.action = action;
        this.state = state;
    }

    @Override
    public String name() {
        return name;
    }

    public U valueFor(T item) {
        return getter.apply(item);
    }

    // does the control's action for the item, with the value the control shows for it
    public boolean perform(T item) {
        // The value is read at the moment of the action, so the action gets the item's current
        // value.
        return action.test(item, getter.apply(item));
    }

    @Override
    public String toString() {
        return name;
    }
}

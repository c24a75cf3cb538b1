package unnamed;

import java.util.function.BiPredicate;
import java.util.function.Function;

// a button control bound to items of one type: build gives the button for an item
public class ButtonBinding<T, U> extends ActionDescriptor<T, U> {

    public ButtonBinding(Position2 kind, String name, Function<T, U> getter, BiPredicate<T, U> action,
            Function<T, ItemState> state) {
        super(kind, name, getter, action, state);
    }

    public U build(T item) {
        // Answers the descriptor's value for the item.
        return valueFor(item);
    }
}

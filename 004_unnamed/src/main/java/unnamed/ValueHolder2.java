package unnamed;

// a binding model that hands back its value with the type it was made with; as the component of a value editor it
// reads and sets that value
public class ValueHolder2<T> extends BindingModel implements Component2 {
    public ValueHolder2(T value) {
        super(value);
    }

    /**
     * The cast is unchecked, so a value of another type stored through setValue fails with
     * ClassCastException only where a caller uses it.
     */
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value;
    }

    // GUESS: the context is not read; the holder keeps one value
    public Object getValue(ValueContext context) {
        return value;
    }

    @Override
    public boolean setValue(PropertyKey key, Object newValue, boolean force) {
        value = newValue;
        return true;
    }
}

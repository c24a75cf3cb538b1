package unnamed;

// a binding model that hands back its value with the type it was made with
public class ValueHolder2<T> extends BindingModel {
    public ValueHolder2(T value) {
        super(value);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        return (T) value;
    }
}

/*
 * Wraps one PropertyBag, set once at construction and possibly null, for listener callbacks.
 */
package unnamed;

public class ValueEvent {

    private PropertyBag value = null;

    public ValueEvent(PropertyBag value) {
        super();
        this.value = value;
    }

    public PropertyBag getValue() {
        return value;
    }
}

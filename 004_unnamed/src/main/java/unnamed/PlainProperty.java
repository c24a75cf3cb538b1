/*
 * Property with no extra state; toString returns only its name.
 */
package unnamed;

class PlainProperty extends Property {
    PlainProperty(String propertyName) {
        super(propertyName);
    }

    @Override
    public String toString() {
        return getName();
    }
}

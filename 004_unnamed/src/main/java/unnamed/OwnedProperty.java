/*
 * Property that keeps its Constants2 owner; toString overrides Property's detailed dump with just
 * the name.
 */
package unnamed;

class OwnedProperty extends Property {
    final Constants2 owner;

    OwnedProperty(Constants2 constants2, String propertyName) {
        super(propertyName);
        this.owner = constants2;
    }

    @Override
    public String toString() {
        return getName();
    }
}

/*
 * Property tied to a parent SnapshotItem and also usable as a PropertyKey3; toString returns just
 * the name.
 */
package unnamed;

class ParentedProperty extends Property implements PropertyKey3 {
    final SnapshotItem parent;

    ParentedProperty(SnapshotItem snapshotItem, String propertyName) {
        super(propertyName);
        this.parent = snapshotItem;
    }

    @Override
    public String toString() {
        return getName();
    }
}

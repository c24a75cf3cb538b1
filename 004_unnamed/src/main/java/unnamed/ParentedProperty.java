package unnamed;

class ParentedProperty extends Property {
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

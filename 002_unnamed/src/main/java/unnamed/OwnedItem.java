package unnamed;

// an item whose property values a template reads, falling back to those of the item that owns it
public interface OwnedItem extends RuleSubject {
    /**
     * Reads this item's own value for the property.
     */
    String getString(Property property);

    HierarchicalItem getOwner();
}

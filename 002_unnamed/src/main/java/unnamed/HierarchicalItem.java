package unnamed;

// an item of a tree whose property values a template reads, up through its parent items
public interface HierarchicalItem extends RuleSubject {
    String getString(Property property);

    HierarchicalItem getParentItem();
}

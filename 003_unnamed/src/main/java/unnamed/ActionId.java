package unnamed;

public enum ActionId {
    AFTER_DELETE_NODE,
    DELETE_ITEM_GROUP
}

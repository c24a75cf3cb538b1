package unnamed;

// a property whose value is a list (ListEditor): how its items are shown, and each item's own key and access
public interface ListAttribute extends PropertyKey {
    ValueType getRendererFactory();

    /**
     * The key of the item at the index, used for that item's own value.
     */
    PropertyKey getAttributeAt(int index);

    EnableState getStateAt(Component2 target, int index);
}

package unnamed;

// a layer of the item tree: the node a settings panel takes as its target in place of the children it holds
public interface LayerNode extends Item
{
    /**
     * Stores value under key on this node.
     */
    void setPropertyValue(PropertyKey key, Object value);
}

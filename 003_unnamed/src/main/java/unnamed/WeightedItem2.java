/*
 * Pairs a cached node with a weight bounded by the given maximum, plus an index, a layer model and
 * a containment state. Ordering puts higher weights first and breaks ties by ascending node
 * serial. equals and hashCode use the node and the options but not the weight.
 */
package unnamed;

/**
 * Pairs a cached scene node with a weight; items sort by descending weight.
 */

public class WeightedItem2 implements Comparable<WeightedItem2>
{
    public WeightedItem2(CachedSceneNode node, double weight, double max)
    {
        this.node = node;
        this.weight = CollectionUtil.clamp(weight, 0.0, max);
    }

    public WeightedItem2(CachedSceneNode node, double weight)
    {
        // Uses a maximum weight of 1.0.
        this(node, weight, 1.0);
    }

    final CachedSceneNode node;

    /**
     * Set the index.
     *
     * @param value the new value
     */

    public void setIndex(int value)
    {
        index = value;
    }

    private int index;

    public int getIndex()
    {
        return index;
    }

    public CachedSceneNode getNode()
    {
        return node;
    }

    /**
     * Weight clamped between 0 and the given maximum.
     */

    final double weight;

    LayerModel options;

    /**
     * New items start as INCLUDED.
     */
    private Containment state = Containment.INCLUDED;

    public LayerModel getOptions()
    {
        return options;
    }

    public Containment getState()
    {
        return state;
    }

    public void setState(Containment state)
    {
        this.state = state;
    }

    public void setOptions(LayerModel options)
    {
        this.options = options;
    }

    @Override
    public int compareTo(WeightedItem2 other)
    {
        // Equal weights fall back to node serial order, so items with different serials never
        // compare as equal. For example, two weights of 0.5 with serials 7 and 3 put serial 3
        // first.
        if (other.weight == weight)
        {
            return Long.compare(node.getSerial(), other.node.getSerial());
        }
        else
        {
            // The arguments are swapped so higher weights sort first; 0.9 comes before 0.4.
            return Double.compare(other.weight, this.weight);
        }
    }

    @Override
    public int hashCode()
    {
        // Requires non-null node and options. The weight is left out, matching equals.
        return this.node.hashCode() ^ options.hashCode();
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof WeightedItem2 that)
        {
            // Requires non-null options in this item. Node equality also accepts two null nodes.
            boolean sameValue = this.options.equals(that.options);

            if (((that.node != null) ? that.node.equals(this.node) : (this.node == null)) && sameValue)
            {
                return(true);
            }

            return(false);
        }
        else
        if (other instanceof CachedSceneNode node2)
        {
            // A CachedSceneNode argument is compared with the node only, and the options are
            // ignored.
            return(node2.equals(this.node));
        }

        return(false);
    }
}

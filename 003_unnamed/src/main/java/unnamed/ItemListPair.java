package unnamed;

import java.util.List;

/**
 * Utility to return 2-pairs of object lists.
 */
public class ItemListPair
{
    public List<PackItem> first;
    public List<PackItem> second;

    public ItemListPair(final List<PackItem> first, final List<PackItem> second)
    {
        this.first = first;
        this.second = second;
    }
}

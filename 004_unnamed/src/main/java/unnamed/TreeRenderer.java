package unnamed;

import java.util.List;

// ScaledTreeNodeRenderer without an icon table of its own: each marked key maps to an empty one, so rows show their text only
public class TreeRenderer extends ScaledTreeNodeRenderer
{
    public TreeRenderer(List<String> keys, String columnTextKey, int colWidth, int rowHeight)
    {
        super(emptyIcons(keys), keys, columnTextKey, colWidth, rowHeight);
    }

    private static PropertyBag emptyIcons(List<String> keys)
    {
        PropertyBag icons = new PropertyBag();
        // Each key gets its own new empty bag. An empty key list gives an empty table.
        for (String key : keys)
            icons.put(key, new PropertyBag());
        return icons;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

// a setting that assembles the list of an item's parts: the columns the list shows, laid out by its group spec
public class ListAssemblySetting extends ValueSetting {
    protected final List<PropertyKey> columns;

    public ListAssemblySetting(Messages label, PropertyKey key, ActionSource source, List<PropertyKey> columns,
            GroupInfo spec) {
        super(label, key, source, spec);
        // Copied, so later changes to the caller's list leave the columns alone. A null list
        // throws.
        this.columns = new ArrayList<>(columns);
    }
}

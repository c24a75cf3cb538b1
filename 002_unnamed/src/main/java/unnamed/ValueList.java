package unnamed;

import java.util.ArrayList;
import java.util.Collection;

// the values of a list setting, one of which may be the selected one (-1 when none is)
public class ValueList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;

    private final int selectedIndex;

    public ValueList(Collection<? extends T> values, int selectedIndex) {
        super(values);
        // The index is checked only here. With 3 values, index 3 becomes -1, but later removals
        // can leave it past the end.
        this.selectedIndex = selectedIndex >= 0 && selectedIndex < values.size() ? selectedIndex : -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}

package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class SelectionEvent {
    private final SelectionEventType type;
    private final Set<CacheEntry> selection;
    private final Collection<Callback> selected;
    private final Collection<Callback> deselected;

    public SelectionEvent(SelectionEventType type, Set<CacheEntry> selection, Collection<Callback> selected, Collection<Callback> deselected) {
        this.type = type;
        this.selection = selection == null ? Collections.emptySet() : selection;
        this.selected = selected == null ? Collections.emptyList() : selected;
        this.deselected = deselected == null ? Collections.emptyList() : deselected;
    }

    public SelectionEventType getType() {
        return type;
    }

    public SelectionEventType getEventType() {
        return type;
    }

    public Set<CacheEntry> getSelection() {
        return selection;
    }

    public Collection<Callback> getSelected() {
        return selected;
    }

    public Collection<Callback> getDeselected() {
        return deselected;
    }
}

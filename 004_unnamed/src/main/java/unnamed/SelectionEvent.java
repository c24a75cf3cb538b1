package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class SelectionEvent {
    private final SelectionEventType type;
    private final Set<CacheEntry> selection;
    private final Collection<SceneEntity> selected;
    private final Collection<SceneEntity> deselected;

    public SelectionEvent(SelectionEventType type, Set<CacheEntry> selection, Collection<SceneEntity> selected, Collection<SceneEntity> deselected) {
        this.type = type;
        // Null arguments become empty immutable collections, so the getters never return null;
        // non-null ones are kept as given, not copied.
        this.selection = selection == null ? Collections.emptySet() : selection;
        this.selected = selected == null ? Collections.emptyList() : selected;
        this.deselected = deselected == null ? Collections.emptyList() : deselected;
    }

    public SelectionEventType getType() {
        return type;
    }

    /**
     * getEventType and getItems return the same values as getType and getSelection.
     */
    public SelectionEventType getEventType() {
        return type;
    }

    public Set<CacheEntry> getSelection() {
        return selection;
    }

    public Set<CacheEntry> getItems() {
        return selection;
    }

    public Collection<SceneEntity> getSelected() {
        return selected;
    }

    public Collection<SceneEntity> getDeselected() {
        return deselected;
    }
}

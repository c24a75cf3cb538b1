package unnamed;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// the document lists of a project by the kind of import they hold (subscriptions, validation, ...)
public class Factory {
    // the lists some project keeps
    private static final Set<Document2> MANAGED = ConcurrentHashMap.newKeySet();

    /**
     * There is one list per kind, and registering a kind again replaces its list here.
     */
    private final Map<ImportKind, Document2> roots = new EnumMap<>(ImportKind.class);

    public void register(ImportKind kind, Document2 root) {
        roots.put(kind, root);
        // The static set is shared by all factories and is never pruned, so a replaced root still
        // counts as managed.
        MANAGED.add(root);
    }

    // the list of that kind; null when the project keeps none
    public Document2 forKind(ImportKind kind) {
        return roots.get(kind);
    }

    // whether the document is one of the lists a project keeps
    public static boolean isManaged(Document2 document) {
        // Null is answered here because a concurrent key set throws on contains(null).
        return document != null && MANAGED.contains(document);
    }
}

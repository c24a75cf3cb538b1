package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionTools {
    private CollectionTools() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> T first(Collection<T> collection) {
        // Gives null for a null or empty collection, and also when the first element is null;
        // callers cannot tell these apart.
        if (isEmpty(collection))
            return null;
        Iterator<T> it = collection.iterator();
        return it.next();
    }
}

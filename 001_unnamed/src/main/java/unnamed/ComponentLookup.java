package unnamed;

// what a content project belongs to, found by its type: the project itself, its bundle or its content, the first that is
// one (as 004 AppState.resolve looks through a builder); none where none is
public final class ComponentLookup {

    private ComponentLookup() {
    }

    /**
     * The project is tried before its bundle and then its content, so the first match wins; null
     * elements never match.
     */
    public static <T> T find(ContentProject project, Class<T> type) {
        for (Object o : new Object[] { project, project.getBundle(), project.getContent() })
            if (type.isInstance(o))
                return type.cast(o);
        return null;
    }
}

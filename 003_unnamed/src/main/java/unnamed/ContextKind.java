package unnamed;

public enum ContextKind {
    ITEM,
    OCTREE_CONTEXT
}

package unnamed;

import java.util.function.Predicate;

// the folders of a content tree, searched by name
public class ContentDir {
    private final DirNode root;

    public ContentDir(DirNode root) {
        this.root = root;
    }

    // the first folder of that name between the two levels below the root (0: the root itself) that the filter accepts
    // (any, without one), depth first; null where none is
    public DirNode find(String name, int fromLevel, int toLevel, Predicate<DirNode> filter) {
        // A null name throws once a root exists.
        return root == null ? null : find(root, 0, name, fromLevel, toLevel, filter);
    }

    private static DirNode find(DirNode node, int level, String name, int fromLevel, int toLevel, Predicate<DirNode> filter) {
        if (level >= fromLevel && name.equals(node.getName()) && (filter == null || filter.test(node)))
            return node;
        // Levels above fromLevel are still searched, because a match there only needs a deeper
        // node; children of a node at toLevel are never searched.
        if (level < toLevel)
            for (DirNode child : node.getChildren()) {
                DirNode found = find(child, level + 1, name, fromLevel, toLevel, filter);
                if (found != null)
                    return found;
            }
        return null;
    }
}

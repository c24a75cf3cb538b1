package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

// The tree of a tagged file's entries: the root holds the file's NodeIndex, each entry read is a node below it
// holding its TagRecord (the tagged-record role of TaggedBinaryFile; 001 NodeRef is the same tree over node types).
public class TagTree {
    private final TagTree parent;
    private final Object content;
    private final List<TagTree> children = new ArrayList<>();

    public TagTree(TagTree parent, Object content) {
        this.parent = parent;
        this.content = content;
        // Making a node is the only way a child is added, and it links the node under its parent
        // at once.
        if (parent != null)
            parent.children.add(this);
    }

    public Object getContent() {
        return content;
    }

    public <T> T getContentAs(Class<T> type) {
        return type.isInstance(content) ? type.cast(content) : null;
    }

    public TagTree getParent() {
        return parent;
    }

    public TagTree getRoot() {
        return parent == null ? this : parent.getRoot();
    }

    public TagTree addRecord(TagRecord record) {
        return new TagTree(this, record);
    }

    private boolean isOfType(TagType tag) {
        return content instanceof TagRecord && ((TagRecord) content).tag() == tag;
    }

    public TagTree find(TagType tag, TraversalMode mode) {
        // Children are tried in order. Under DFS a child's own subtree is searched before its next
        // sibling; any other mode looks at direct children only.
        for (TagTree child : children) {
            if (child.isOfType(tag))
                return child;
            if (mode == TraversalMode.DFS) {
                TagTree found = child.find(tag, mode);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    public boolean contains(TagType tag, TraversalMode mode) {
        return find(tag, mode) != null;
    }

    public long countTags(TagType tag, boolean recursive) {
        // Counts nodes below this one, never this node itself.
        return countMatching(node -> node.isOfType(tag), recursive);
    }

    public long countMatching(Predicate<TagTree> predicate, boolean recursive) {
        long count = 0;
        for (TagTree child : children) {
            if (predicate.test(child))
                count++;
            if (recursive)
                count += child.countMatching(predicate, true);
        }
        return count;
    }

    // where the first entry of the tag starts in the file, -1 where there is none
    public long getTagPosition(TagType tag) {
        TagTree node = find(tag, TraversalMode.DFS);
        return node == null ? -1 : ((TagRecord) node.content).start();
    }

    public TagInfo getTagInfo(TagType tag) {
        TagTree node = find(tag, TraversalMode.DFS);
        if (node == null)
            return null;
        TagRecord record = (TagRecord) node.content;
        // Example: a record from 100 to 164 gives position 100 and length 64.
        return new TagInfo(tag, record.start(), record.end() - record.start());
    }

    // each node below this one, depth first
    public void visit(Consumer<TagTree> action) {
        // Walks a copy, so the action can add or remove this node's children during the walk.
        for (TagTree child : new ArrayList<>(children)) {
            action.accept(child);
            child.visit(action);
        }
    }

    // drops the nodes directly below this one that hold an entry of the tag
    public void removeAll(TagType tag) {
        // Direct children only; deeper matches stay. Removing a node drops its whole subtree.
        children.removeIf(child -> child.isOfType(tag));
    }

    public void clear() {
        children.clear();
    }

    // replaces the entries below this node with those below the other (records are immutable, so shared)
    public void copyFrom(TagTree other) {
        // Clears first, so copying from null empties this node, and copying a node onto itself
        // leaves it empty.
        clear();
        if (other == null)
            return;
        for (TagTree child : other.children)
            new TagTree(this, child.content).copyFrom(child);
    }

    @Override
    public String toString() {
        // Prints the content followed by the child list, as in content[child[], child[]].
        return String.valueOf(content) + children;
    }
}

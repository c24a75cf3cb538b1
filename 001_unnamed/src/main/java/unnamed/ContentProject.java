package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ContentProject {

    public static class Index {
        private final Map<Long, ContentProject> owners = new LinkedHashMap<>();

        public void attach(Change change, ContentProject node) {
            owners.put(change.getId(), node);
        }
    }

    private final EventDispatcher dispatcher;
    private final List<ContentProject> children = new ArrayList<>();
    private final Index index = new Index();
    private ContentProject parent;
    private AudioContent content;

    public ContentProject(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The content joins the given parent, or else the source's content. The node joins the
     * source's children and shares its dispatcher. With no source, the dispatcher is null.
     */
    public static ContentProject create(AudioContent parent, PropertyMap properties, AppContext3 context, String name,
                                        Style2 style, Color tint, ContentProject source, boolean dropInvisible,
                                        boolean trimPlaceholders) {
        AudioContent content = new AudioContent(context);
        if (name != null) {
            content.setName(name, false);
        }
        if (tint != null) {
            content.setColor(tint);
        }
        if (properties != null) {
            properties.forEach((key, value) -> content.setValue(String.valueOf(key), value));
        }
        // Properties are applied before the style, so for a key in both, the style's setValue is
        // the last call.
        if (style != null) {
            style.forEach(content::setValue);
        }
        // With neither a parent nor a source that has content, the content stays unattached.
        AudioContent container = parent != null ? parent : (source != null ? source.getContent() : null);
        if (container != null) {
            container.addChild(content);
            content.setParent(container);
        }
        ContentProject node = new ContentProject(source != null ? source.dispatcher : null);
        node.setContent(content);
        if (source != null) {
            source.addChild(node);
        }
        return node;
    }

    // a node made from an index's stored properties (IndexBuilder): as create, in the application context, the content's
    // document the template (GUESS); the owner and the verbose flag are not kept
    public static ContentProject create(AudioContent parent, PropertyMap properties, Document3 template, String name,
                                        Style2 style, Color tint, ContentProject source, AppContext4 owner,
                                        boolean verbose) {
        ContentProject node = create(parent, properties, AppContext3.getInstance(), name, style, tint, source, false, false);
        node.getContent().setDocument(template);
        return node;
    }

    /**
     * A null parent gives a free root node with a null dispatcher.
     */
    public static ContentProject create(AppContext3 context, String name, ContentProject parent, boolean visible,
                                        boolean editable, Date date) {
        AudioContent content = new AudioContent(context);
        content.setName(name, false);
        content.setHidden(!visible);
        content.setLocked(!editable);
        content.setCreationDate(date);
        // The content joins the parent's content only if there is one, but the node joins the
        // parent's children either way.
        if (parent != null && parent.getContent() != null) {
            parent.getContent().addChild(content);
            content.setParent(parent.getContent());
        }
        ContentProject node = new ContentProject(parent != null ? parent.dispatcher : null);
        node.setContent(content);
        if (parent != null) {
            parent.addChild(node);
        }
        return node;
    }

    // the project the node belongs to: its topmost node (a root node is its own)
    public ContentProject getProject() {
        ContentProject node = this;
        while (node.parent != null)
            node = node.parent;
        return node;
    }

    public AudioContent getContent() {
        return content;
    }

    // the node's placement: that of its content, the identity without one (as 002 DirNode.getTransform)
    public geometry2.Matrix getTransform() {
        return new geometry2.Matrix(content != null ? content.getMatrixData() : new geometry.Matrix4());
    }

    // the names of this node's content and of the other's where that is another, as one tag (GUESS: ':' between them)
    public String join(ContentProject other) {
        String name = content != null ? content.getName() : "";
        // Without content this node's name is empty. If other is null, this node, or has no
        // content, the result is this name alone. Otherwise "a" and "b" give "a:b".
        return other == null || other == this || other.content == null ? name : name + ":" + other.content.getName();
    }

    public void setContent(AudioContent content) {
        this.content = content;
        if (content != null) {
            content.setProject(this);
        }
    }

    public EventDispatcher getEvents() {
        return dispatcher;
    }

    public BundleBase getBundle() {
        return AppContext5.lookup(this, BundleBase.class);
    }

    public Index getIndex() {
        return index;
    }

    /**
     * The child leaves its old parent first, so a node sits in at most one children list. Adding
     * it again to the same parent moves it to the end.
     */
    public void addChild(ContentProject child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public List<Change> getItems() {
        return content != null ? content.getItems() : new ArrayList<>();
    }

    public void forEachChange(Consumer<Change> consumer) {
        getItems().forEach(consumer);
        // This walks a copy, so the consumer may add or move child nodes during the walk. Nodes
        // added here during the walk are not visited.
        for (ContentProject child : new ArrayList<>(children)) {
            child.forEachChange(consumer);
        }
    }

    /**
     * This is a depth-first search of the descendants only, not of this node. A matching child
     * wins over anything below it, and an earlier child's subtree is searched before a later
     * sibling. A null filter accepts every node.
     */
    public ContentProject findNode(String name, Predicate<ContentProject> filter) {
        for (ContentProject child : children) {
            if (child.content != null && Objects.equals(child.content.getName(), name)
                    && (filter == null || filter.test(child))) {
                return child;
            }
            ContentProject found = child.findNode(name, filter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the first child with each segment's name. An empty path gives this node. A missing
     * segment gives null, or with create a new node dated now. Without skipEmpty, null and empty
     * segments must match a name.
     */
    public ContentProject resolvePath(String[] path, boolean create, boolean visible, boolean editable,
                                      boolean skipEmpty) {
        ContentProject node = this;
        for (String segment : path) {
            if (skipEmpty && (segment == null || segment.isEmpty())) {
                continue;
            }
            ContentProject next = null;
            for (ContentProject child : node.children) {
                if (child.content != null && Objects.equals(child.content.getName(), segment)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                if (!create) {
                    return null;
                }
                // A node without content makes its new child with a null context.
                AppContext3 context = node.content != null ? node.content.getContext() : null;
                next = create(context, segment, node, visible, editable, new Date());
            }
            node = next;
        }
        return node;
    }
}

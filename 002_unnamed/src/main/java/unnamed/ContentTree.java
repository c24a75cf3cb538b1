package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * A tree's solids and pages; adding either marks the tree dirty, and nothing here clears that flag
 * again.
 */
public class ContentTree {
    private final AppContext2 context;
    private final List<BaseSolid> elements = new ArrayList<>();
    private final List<Page2> pages = new ArrayList<>();
    private String title = "";
    private Date created;
    private Date modified;
    private boolean dirty;
    // the trees before and after this one in its chain, the folder it is bound to, its origin and lock state (kept as
    // given: nothing in the tree sets them yet)
    private ContentTree head;
    private ContentTree tail;
    private DirNode binding;
    private ChangeOrigin origin = ChangeOrigin.NULL;
    private boolean locked;
    private boolean detached;

    public ContentTree(AppContext2 context) {
        this.context = context;
    }

    public AppContext2 getContext() {
        return context;
    }

    public String getLabel() {
        return title;
    }

    public void setTitle(String title, boolean markModified) {
        // Null becomes empty, so getLabel never returns null.
        this.title = title == null ? "" : title;
        if (markModified)
            dirty = true;
    }

    public Date getCreated() {
        return created;
    }

    /**
     * Unlike the title and the modified date, this never marks the tree dirty.
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified, boolean markModified) {
        this.modified = modified;
        if (markModified)
            dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void addElement(BaseSolid element) {
        elements.add(element);
        dirty = true;
    }

    public void addPage(Page2 page) {
        pages.add(page);
        dirty = true;
    }

    // the pages of the tree
    public List<Page2> getNodes() {
        // The live list: pages added through it bypass the dirty flag.
        return pages;
    }

    public boolean isEmpty() {
        return elements.isEmpty() && pages.isEmpty();
    }

    public void forEachElement(Consumer<? super BaseSolid> action) {
        elements.forEach(action);
    }

    // a tree in a chain of trees
    // how high the tree's elements reach together: the height of the box around them, 0 without elements
    public double getHeight() {
        BoundingBox box = new BoundingBox();
        forEachElement(element -> box.include(element.getBoundingBox()));
        return box.isEmpty() ? 0 : box.getHeight();
    }

    public boolean isGrouped() {
        // True when the tree is linked on either side.
        return head != null || tail != null;
    }

    public int getElementCode() {
        // ChangeOrigin.NULL's id unless the origin is changed, and nothing here changes it.
        return origin.getId();
    }

    public boolean hasHead() {
        return head != null;
    }

    public boolean hasTail() {
        return tail != null;
    }

    // the other trees of its chain, the ones before it first
    public void findRelatedItems(Consumer<? super ContentTree> action) {
        // Follows head links to the start of the chain, then tail links to its end; the chain must
        // not loop, or these walks never end.
        for (ContentTree t = head; t != null; t = t.head)
            action.accept(t);
        for (ContentTree t = tail; t != null; t = t.tail)
            action.accept(t);
    }

    public DirNode getBinding() {
        return binding;
    }

    // the folder the tree stands on (CellHolder.createTree binds it)
    public void setBinding(DirNode binding) {
        this.binding = binding;
    }

    /**
     * Same as getBinding.
     */
    public DirNode getRoot() {
        return binding;
    }

    public ContentDir getDir() {
        // A new search object on each call; with no binding it finds nothing.
        return new ContentDir(binding);
    }

    // how many folder levels the tree holds below its root
    public int getFeature() {
        return binding == null ? 0 : depthBelow(binding);
    }

    /**
     * Example: a root whose one child has a child of its own gives 2, and a node without children
     * gives 0.
     */
    private static int depthBelow(DirNode node) {
        int depth = 0;
        for (DirNode child : node.getChildren())
            depth = Math.max(depth, 1 + depthBelow(child));
        return depth;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDetached() {
        return detached;
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

public class ContentTree {
    private final AppContext2 context;
    private final List<BaseSolid> elements = new ArrayList<>();
    private final List<Page2> pages = new ArrayList<>();
    private String title = "";
    private Date created;
    private Date modified;
    private boolean dirty;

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
        this.title = title == null ? "" : title;
        if (markModified)
            dirty = true;
    }

    public Date getCreated() {
        return created;
    }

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
        return pages;
    }

    public boolean isEmpty() {
        return elements.isEmpty() && pages.isEmpty();
    }

    public void forEachElement(Consumer<? super BaseSolid> action) {
        elements.forEach(action);
    }
}

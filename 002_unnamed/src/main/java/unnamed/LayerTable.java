package unnamed;

import java.util.ArrayList;
import java.util.List;

// a project's pages (layers) and the one selected; the first page is the default one
public class LayerTable {
    /**
     * getPages hands out this live list, so changes made through it skip addPage's duplicate
     * check.
     */
    private final List<Document3> pages = new ArrayList<>();
    private Document3 selected;

    public List<Document3> getPages() {
        return pages;
    }

    public void addPage(Document3 page) {
        // Each page is kept once (by equals); adding it again does nothing.
        if (!pages.contains(page))
            pages.add(page);
    }

    public void removePage(Document3 page) {
        pages.remove(page);
        if (selected == page)
            selected = null;
    }

    public Document3 getDefaultPage() {
        return pages.isEmpty() ? null : pages.get(0);
    }

    // the selected page; when none is selected, the default page if asked for (GUESS: the flag's meaning)
    public Document3 getSelectedPage(boolean orDefault) {
        // With orDefault false this is the selection itself, possibly null; with no pages the
        // default is null too.
        return selected != null || !orDefault ? selected : getDefaultPage();
    }
}

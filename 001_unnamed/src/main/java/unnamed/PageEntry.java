package unnamed;

/* A page found by an import (PageImporter.collect) and the key of the book it goes into */
public class PageEntry {

    public final Change page;
    public final String bookKey;

    /**
     * bookKey is stored as read, next to the page it came with.
     */
    public PageEntry(Change page, String bookKey) {
        this.page = page;
        this.bookKey = bookKey;
    }
}

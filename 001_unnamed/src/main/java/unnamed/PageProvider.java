package unnamed;

import java.util.List;

// a bundle that brings pages and items of its own, read from its folder
public interface PageProvider {
    /**
     * The pages as last read from the bundle's folder.
     */
    List<SupplierEntry> getPages();

    List<ContentItem> getItems();

    // reads the bundle's folder again
    void refresh();
}

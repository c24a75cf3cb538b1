package unnamed;

// an item that takes part when shapes are built or routed (a layer to isolate or exclude): the page it stands for
public interface ExtraItem {
    /**
     * The page this item stands for.
     */
    Change getPage();
}

package unnamed;

/**
 * Told of a page's life: added, updated, removed, and failed loads or saves.
 */
public interface PageOwner {
    void onLoadFailed(PageEvent event);

    void onPageAdded(PageEvent event);

    void onPageRemoved(PageEvent event);

    void onPageUpdated(PageEvent event);

    void onSaveFailed(PageEvent event);
}

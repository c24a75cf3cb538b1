package unnamed;

/**
 * An implementer must supply all twenty methods. Each change arrives as a PageEvent whose item may
 * be one object or a list.
 */
public interface PageListener {
	void onPageCreated(PageEvent event);

	void onPageDeleted(PageEvent event);

	void onPageUpdated(PageEvent event);

	void onPageMoved(PageEvent event);

	void onPageSelected(PageEvent event);

	void onPageRenamed(PageEvent event);

	void onPageResized(PageEvent event);

	void onPageClosed(PageEvent event);

	void onPageAttached(PageEvent event);

	void onPageDetached(PageEvent event);

	void onPageLocked(PageEvent event);

	void onPageUnlocked(PageEvent event);

	void onPageShown(PageEvent event);

	void onPageHidden(PageEvent event);

	void onPageFrozen(PageEvent event);

	void onPageRestored(PageEvent event);

	void onPageMarked(PageEvent event);

	void onPageUnmarked(PageEvent event);

	void onPageFlagged(PageEvent event);

	void onPageUnflagged(PageEvent event);
}

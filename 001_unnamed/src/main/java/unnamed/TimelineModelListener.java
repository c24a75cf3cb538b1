package unnamed;

import java.util.EventListener;

// what a timeline view hears from the document it shows
public interface TimelineModelListener extends EventListener {
	/**
	 * There are no default methods, so each added method must be implemented by every listener.
	 */
	void onSelectionCleared(ChangeEvent2 event);

	void onSelectionChanged(ChangeEvent2 event);

	void onItemAdded(ChangeEvent2 event);

	void onItemRemoved(ChangeEvent2 event);

	void onItemRemovedNoop(ChangeEvent2 event);

	void onItemChanged(ChangeEvent2 event);

	void onItemUpdated(ChangeEvent2 event);

	void onItemMoved(ChangeEvent2 event);

	void onItemResized(ChangeEvent2 event);

	void onItemColored(ChangeEvent2 event);

	void onItemShown(ChangeEvent2 event);

	void onItemHidden(ChangeEvent2 event);

	void onItemDeselected(ChangeEvent2 event);

	void onItemLinked(ChangeEvent2 event);

	void onItemFocused(ChangeEvent2 event);

	void onItemBlurred(ChangeEvent2 event);

	void onItemExpanded(ChangeEvent2 event);

	void onItemCollapsed(ChangeEvent2 event);

	void onItemStarted(ChangeEvent2 event);

	void onItemStopped(ChangeEvent2 event);

	void onItemPaused(ChangeEvent2 event);

	void onItemResumed(ChangeEvent2 event);

	void onItemLocked(ChangeEvent2 event);

	void onItemUnlocked(ChangeEvent2 event);

	/**
	 * setRange and resetRange return a boolean, unlike the notifications, which return nothing.
	 */
	boolean setRange(long start, long end);

	boolean resetRange();

	/**
	 * The document arrives typed as a ModelListener.
	 */
	void onModelAttached(ModelListener document);

	void onRangeChanged(TimeRange old, TimeRange range);
}

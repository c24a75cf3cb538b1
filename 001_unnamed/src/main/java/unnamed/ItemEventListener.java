/*
 * Declares only default, empty callbacks, so it has no abstract method and cannot be written as a
 * lambda; implementations are classes that override the callbacks they want. The callbacks fall
 * into three groups: onOpen and onClose take an ItemHolder, and most onItem names exist twice,
 * once for CalendarListener and once for Event6, with the overload picked by the argument's
 * compile-time type.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listens to the life of items. Every notification does nothing unless a listener overrides it,
 * so a listener implements only the ones it needs.
 */
public interface ItemEventListener extends EventListener {
	 
	/**
	 * Unlike the onItem callbacks, these receive the ItemHolder that wraps the item's PropertyMap.
	 */
	public default void onOpen(ItemHolder item) {
	}
	
	public default void onClose(ItemHolder item) {
	}

	/**
	 * CalendarListener overloads; an override must use exactly this parameter type, since one
	 * declared with another type adds a separate method that callers of this overload never reach.
	 */
	default void onItemChanged(CalendarListener event) {
	}

	default void onItemClosed(CalendarListener event) {
	}

	default void onItemCollapsed(CalendarListener event) {
	}

	default void onItemCompleted(CalendarListener event) {
	}

	default void onItemCopied(CalendarListener event) {
	}

	default void onItemCreated(CalendarListener event) {
	}

	default void onItemDeleted(CalendarListener event) {
	}

	default void onItemDeselected(CalendarListener event) {
	}

	default void onItemExpanded(CalendarListener event) {
	}

	default void onItemInvalidated(CalendarListener event) {
	}

	default void onItemLoaded(CalendarListener event) {
	}

	default void onItemLocked(CalendarListener event) {
	}

	default void onItemMoved(CalendarListener event) {
	}

	default void onItemOpened(CalendarListener event) {
	}

	default void onItemPaused(CalendarListener event) {
	}

	default void onItemRenamed(CalendarListener event) {
	}

	default void onItemReset(CalendarListener event) {
	}

	default void onItemResumed(CalendarListener event) {
	}

	default void onItemSaved(CalendarListener event) {
	}

	/**
	 * onItemSaved2 exists only in the CalendarListener group.
	 */
	default void onItemSaved2(CalendarListener event) {
	}

	default void onItemSelected(CalendarListener event) {
	}

	default void onItemStarted(CalendarListener event) {
	}

	default void onItemStopped(CalendarListener event) {
	}

	default void onItemUnlocked(CalendarListener event) {
	}

	default void onItemUpdated(CalendarListener event) {
	}

	default void onItemValidated(CalendarListener event) {
	}

	/**
	 * The Event6 overloads mirror the CalendarListener group, except that onItemChanged,
	 * onItemCompleted and onItemSaved2 have no Event6 form.
	 */
	default void onItemClosed(Event6 event) {
	}

	default void onItemCollapsed(Event6 event) {
	}

	default void onItemCopied(Event6 event) {
	}

	default void onItemCreated(Event6 event) {
	}

	default void onItemDeleted(Event6 event) {
	}

	default void onItemDeselected(Event6 event) {
	}

	default void onItemExpanded(Event6 event) {
	}

	default void onItemInvalidated(Event6 event) {
	}

	default void onItemLoaded(Event6 event) {
	}

	default void onItemLocked(Event6 event) {
	}

	default void onItemMoved(Event6 event) {
	}

	default void onItemOpened(Event6 event) {
	}

	default void onItemPaused(Event6 event) {
	}

	default void onItemRenamed(Event6 event) {
	}

	default void onItemReset(Event6 event) {
	}

	default void onItemResumed(Event6 event) {
	}

	default void onItemSaved(Event6 event) {
	}

	default void onItemSelected(Event6 event) {
	}

	default void onItemStarted(Event6 event) {
	}

	default void onItemStopped(Event6 event) {
	}

	default void onItemUnlocked(Event6 event) {
	}

	default void onItemUpdated(Event6 event) {
	}

	default void onItemValidated(Event6 event) {
	}
}

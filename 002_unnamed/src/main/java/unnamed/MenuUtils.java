package unnamed;

import annotations.NonNull;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

/**
 * A collection of static public utility methods for interfacing with and processing objects in the menu context.
 */
public class MenuUtils {
    /** Message pattern logged when more than one enabled default item is found */
    private static final String WARNING_FORMAT;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask = switch (i % 7) {
                case 0 -> 39;
                case 1 -> 61;
                case 2 -> 26;
                case 3 -> 55;
                case 4 -> 79;
                case 5 -> 126;
                default -> 7;
            };
            chars[i] = (char) (chars[i] ^ (95 ^ mask));
        }
        WARNING_FORMAT = new String(chars).intern();
    }

    /** Disable instantiation */
    private MenuUtils() {}

    /** Populates a new menu using the metadata in the provided MenuRequest */
    public static ItemOptions buildMenu(@NonNull MenuRequest request) {
        ItemOptions itemOptions = new ItemOptions();
        itemOptions.setCompact(false);
        itemOptions.setShiftDown(request.isShiftDown());

        // Collect the items and filter them with a non-null check
        Collection<Item> items = request.providedItems();
        CollectionUtils.filter(items, item -> item != null);
        itemOptions.setItems(items);
        return itemOptions;
    }

    /**
     * Runs the action of the first enabled default item from the provided MenuRequest on a new thread.
     */
    public static void runFirstAction(@NonNull MenuRequest request) {
        // Return early if there are no items to process
        Collection<Item> items = request.providedItems();
        if (CollectionUtils.isEmpty(items)) return;
        Item item = null;

        // Check for items flagged to act as defaults
        for (Item entry : items) {
            if (entry == null || !entry.isDefault() || !entry.isEnabled()) continue;
            if (item == null) {
                item = entry;
                continue;
            }
            if (FeatureFlags2.isEnabled()) // Warn if multiple defaults are found
                Log.logger.warn(MessageFormat.format(WARNING_FORMAT, request.provider()));
        }

        // Execute the action, or a no-op if there is no default selection
        Runnable action = Optional.ofNullable(item).map(Item::getAction).orElse(CollectionUtils.NO_OP);
        new Thread(action).start();
    }

    /**
     * Adds multiple menu items to the given list, if they are not null.
     * Adds a separator after the items if any was added, flagged when one of them starts a group.
     */
    public static void addEntries(List<Item> list, Item... entries) {
        boolean shouldAddSeparator = false;
        boolean groupStart = false;

        // Iterate through each entry and add to the list if not null
        for (Item element : entries) {
            if (element == null) continue;
            list.add(element);
            shouldAddSeparator = true;

            // Remember whether any entry starts a group
            if (element.startsGroup()) groupStart = true;
        }
        if (shouldAddSeparator) {
            // Add a separator after the provided items
            list.add(new SeparatorMenuItem(groupStart));
        }
    }

    public static void addIterableEntries(List<Item> items, Iterable<Item> itemSource) {
        boolean addSeparator = false;
        if (itemSource != null) {
            for (Item item : itemSource) {
                if (item == null) continue;
                items.add(item);
                addSeparator = true;
            }
        }
        if (addSeparator) {
            items.add(new SeparatorMenuItem());
        }
    }

    public static SubMenuEntry createIconEntry(Messages text, Icon icon, Item... items) {
        SubMenuEntry entry = new SubMenuEntry(text, icon).addItems(items);
        return entry;
    }

    public static SubMenuEntry createLabelEntry(Messages text, String icon, Item... items) {
        SubMenuEntry entry = new SubMenuEntry(text, icon).addItems(items);
        return entry;
    }

    public static SeparatorMenuItem createSeparator() {
        return new SeparatorMenuItem();
    }
}

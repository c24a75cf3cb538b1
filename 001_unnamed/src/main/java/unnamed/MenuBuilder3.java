package unnamed;

import annotations2.ParamMemberTarget;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

/** Provides helper functions for building menus. */
public class MenuBuilder3 {

    /**
     * Pattern for the warning about several default entries; it is formatted with the context's
     * name.
     */
    private static final String warningFormat;
    static {
        // Each character is masked with a position-dependent key.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask cycles with period 7 over the character position.
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 7;
                    break;
            }
            // Each character is XORed with 24 combined with its mask, so applying the same step
            // again gives back the input.
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
            index++;
        } while (index < chars.length);
        // Interned, so equal text shares one String instance.
        warningFormat = new String(chars).intern();
    }

    private MenuBuilder3() {
        // Do nothing.
    }

    public static EntryGroup2 createPopupMenu(@ParamMemberTarget ClickContext context) {
        // Create group.
        EntryGroup2 group = new EntryGroup2();
        group.setSelected(false);
        // The group is shown only when shift is held during the click.
        group.setVisible(context.shiftDown());

        // Add entries.
        Collection<MenuEntry> entries = context.findCandidates();
        // The predicate passes only non-null entries, so addEntries receives no nulls.
        CollectionUtils.filter(entries, entry -> entry != null);
        group.addEntries(entries);

        return group;
    }

    public static void runDefaultAction(@ParamMemberTarget ClickContext context) {
        Collection<MenuEntry> entries = context.findCandidates();
        if (CollectionUtils.isEmpty(entries)) {
            return;
        }

        // Find the first bold, enabled entry.
        MenuEntry boldEntry = null;
        // The first bold, enabled entry in iteration order wins; later ones are only reported.
        for (MenuEntry entry : entries) {
            if (entry == null || !entry.isBold() || !entry.isEnabled()) continue;
            if (boldEntry == null) {
                boldEntry = entry;

            // Warn if multiple defaults are defined.
            } else if (DebugUtil.isPackaged()) {
                // This warning is logged only when DebugUtil.isPackaged() is true.
                Log.LOGGER.warn(MessageFormat.format(warningFormat, context.getName()));
            }
        }
        // With no default entry, or one whose action is null (map then gives empty), NO_OP runs.
        // The action runs on a new thread on every call, not on the event dispatch thread.
        Runnable action = Optional.ofNullable(boldEntry)
                .map(MenuEntry::getAction)
                .orElse(CollectionUtils.NO_OP);

        // Start thread with first function.
        (new Thread(action)).start();
    }

    public static void addEntries(List<MenuEntry> items, MenuEntry... entries) {
        // A separator is added only when at least one non-null entry was added. It is grouped if
        // any of those entries is grouped.
        boolean shouldSeparate = false;
        boolean isGrouped = false;
        for (MenuEntry entry : entries) {
            if (entry == null) continue;
            items.add(entry);
            shouldSeparate = true;
            if (entry.isGrouped()) {
                isGrouped = true;
            }
        }

        if (shouldSeparate) {
            items.add(new Separator(isGrouped));
        }
    }

    public static void addAllEntries(List<MenuEntry> items, Iterable<MenuEntry> list) {
        boolean shouldSeparate = false;
        // A null list is allowed and adds nothing, not even a separator.
        if (list != null) {
            for (MenuEntry entry : list) {
                if (entry == null) continue;
                items.add(entry);
                shouldSeparate = true;
            }
        }

        if (shouldSeparate) {
            items.add(new Separator());
        }
    }

    public static ActionGroup createIconGroup(
            Messages name,
            Icon icon,
            MenuEntry... subEntries) {
        // The icon is set after construction, unlike createTextGroup, which passes an icon string
        // to the constructor.
        ActionGroup group = new ActionGroup(name, subEntries);
        group.setIcon(icon);
        return group;
    }

    public static ActionGroup createTextGroup(
            Messages name,
            String icon,
            MenuEntry... subEntries) {
        return new ActionGroup(name, icon, subEntries);
    }

    public static Separator createSeparator() {
        return new Separator();
    }

}

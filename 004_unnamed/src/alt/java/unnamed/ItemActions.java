/*
 * Builds context-menu entries for a click whose menu provider is a BaseMenuProvider; any other
 * provider yields an empty list. The provider's callbacks become actions only when none is deleted
 * and none is an anchor link held in the recycle bin. A separate dock entry is added when any
 * callback is unsafe. Entry labels come from a two-entry table built once in the static
 * initializer.
 */
package unnamed;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class ItemActions {

    public static List<MenuEntry> collectActions(@NotNull ClickContext ctx, @NotNull AppContext5 presenter) {
        List<MenuEntry> items = new ArrayList<>();
        MenuProvider2 provider = ctx.getProvider();
        if (provider instanceof BaseMenuProvider) {
            BaseMenuProvider base = (BaseMenuProvider) provider;
            List<Callback> actions = base.getCallbacks();
            // allMatch is true for an empty callback list, so a provider without callbacks still
            // reaches buildActions.
            if (actions.stream().allMatch(action -> !action.isDeleted() && !(action instanceof AnchorLink && ContentEncoding.RecycleBin.contains((AnchorLink) action)))) {
                ContextMenuBuilder.buildActions(items, actions, ctx, null);
            }
            // Checked independently of the test above, so the actions and the dock entry can both
            // appear.
            if (hasUnsafeEntry(actions)) {
                items.add(new ActionEntry(new Messages(messages[1]), false, messages[0],
                        () -> DockManager.dock(base)));
            }
        }
        return items;
    }

    /**
     * A callback counts when it is unstored and undocked, stored but deleted, or an anchor link
     * whose folder is the recycle bin's. Nulls never count, and a non-anchor callback counts as
     * undocked.
     */
    private static boolean hasUnsafeEntry(List<Callback> actions) {
        return actions.stream().anyMatch(action -> {
            if (action == null) {
                return false;
            }
            boolean dock = false;
            boolean remove = false;
            if (action instanceof AnchorLink) {
                AnchorLink e = (AnchorLink) action;
                dock = e.isDocked();
                remove = e.getFolder() == ContentEncoding.RecycleBin.getFolder();
            }
            return (!action.isStored() && !dock) || (action.isStored() && action.isDeleted()) || remove;
        });
    }

    private static final String[] messages;

    static {
        // Decodes the packed message table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001b';
        int pos = -1;
        // Each part is preceded by a char giving its length; the first length is given directly.
        // Parts fill decoded in order.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                // XORs each char with a constant combined with a mask that cycles every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (117 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}

package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Builds context menu entries for data sources, documents and solids.
 */
public class MenuBuilder {
    private static final String[] strings;

    static {
        String[] parts = new String[27];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = '.';
        int index = -1;
        int key = 54;
        boolean lastPart = false;
        while (true) {
            // The length of each following chunk is stored in the character before it
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int mask = switch (charIndex % 7) {
                    case 0 -> 0x6A;
                    case 1 -> 0x3B;
                    case 2 -> 0x5F;
                    case 3 -> 0x25;
                    case 4 -> 0x1F;
                    case 5 -> 0x12;
                    default -> 0xC;
                };

                // XOR the current char with the key and the computed mask
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
            }
            parts[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }

            // Switch to the second encoded block
            lastPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u000b';
            index = -1;
            key = 81;
        }

        // Cache fields array values as class-level variables
        strings = parts;
        ICON_NAME = strings[17];
    }

    public static final String ICON_NAME;

    public static String[] getLabels() {
        return strings;
    }

    public static SubMenuEntry2 createSection(Messages label, String icon) {
        return new SubMenuEntry2(label, icon);
    }

    public static ItemProvider build(List<MenuItemEntry> entries) {
        List<MenuItem> items = new ArrayList<>(entries);
        return new ItemProvider() {
            @Override
            public Collection<MenuItem> getItems(MouseContext context) {
                return items;
            }
        };
    }

    /** Adds commands for drawing and hiding the given data source and for passing it to the application context. */
    public static void addDisplayOptions(List<Item> items, DataSource2 source) {
        AppContext3 context = AppContext3.current();
        if (context == null) return;

        // Command to draw the source
        Item item1 = new ActionMenuItem(new Messages(strings[19]), false, strings[18],
                () -> source.setFlag(DrawFlag.DRAWN, true, true));
        items.add(item1);

        // Command to hide the source
        Item item2 = new ActionMenuItem(new Messages(strings[11]), false, strings[23],
                () -> source.setFlag(DrawFlag.DRAWN, false, true));
        items.add(item2);

        // Command to pass the source to the application context
        Item item3 = new ActionMenuItem(new Messages(strings[14]), true, strings[24],
                () -> context.setDataSource(source, null, false, RenderSwitches.linkSwitch));
        items.add(item3);
        items.add(new SeparatorMenuItem());
    }

    /** Adds commands for drawing and hiding the source in the map, followed by the sort options */
    public static void addDrawnInMapOptions(List<Item> items, DataSource2 source) {
        // Command to draw the source in the map
        Item item1 = new ActionMenuItem(new Messages(strings[9]), false, strings[21],
                () -> source.setFlag(DrawFlag.DRAWN_IN_MAP, true, true));
        items.add(item1);
        int[] probe = Probe.current();

        // Command to hide the source in the map
        Item item2 = new ActionMenuItem(new Messages(strings[1]), false, strings[20],
                () -> source.setFlag(DrawFlag.DRAWN_IN_MAP, false, true));
        items.add(item2);
        Sorter.addSortOptions(source, false, items);
        items.add(new SeparatorMenuItem());
        if (probe != null) {
            Logger2.mark("");
        }
    }

    /** Adds options for 3D models */
    public static void addDrawnIn3DOptions(List<Item> items, Document3 document) {
        AppContext3 context = AppContext3.current();
        if (context == null || !context.isActive()) return;

        // Show panel item, only when the context provides a side panel
        Messages panelText = new Messages(strings[26]);
        SidePanel panel = context.getSidePanel();
        if (panel != null) {
            Item item1 = new ActionMenuItem(panelText, false, strings[8],
                    () -> context.showPanel(document, panel, null));
            items.add(item1);
        }

        // Command to draw the document in 3D view
        Item item2 = new ActionMenuItem(new Messages(strings[13]), false, strings[12],
                () -> document.setFlag(DrawFlag.DRAWN_IN_3D, true, true));
        items.add(item2);

        // Command to hide the document in 3D view
        Item item3 = new ActionMenuItem(new Messages(strings[22]), false, strings[16],
                () -> document.setFlag(DrawFlag.DRAWN_IN_3D, false, true));
        items.add(item3);
        items.add(new SeparatorMenuItem());
    }

    /** Adds entries that relabel every solid of the document while its first three display flags are cleared */
    public static void addLayerOptions(List<Item> items, Document3 document) {
        AppContext3 context = AppContext3.current();
        if (context == null || document == null) return;
        Boolean drawSolids = document.getFlagA();
        Boolean drawHatch = document.getFlagB();
        Boolean drawLabels = document.getFlagC();
        Boolean drawLines = document.getFlagD();
        Boolean showSolidGroups = document.getFlagE();

        // Each entry clears the first three flags, relabels every solid and restores the previous state
        ActionMenuItem item1 = new ActionMenuItem(new Messages(strings[0]), strings[5], () -> {
            document.setFlags(false, false, false, drawLines, showSolidGroups, true);
            document.forEachSolid(solid -> solid.setLabel(strings[15]));

            // Restore state
            document.setFlags(drawSolids, drawHatch, drawLabels, drawLines, showSolidGroups, true);
        });
        items.add(item1);

        ActionMenuItem item2 = new ActionMenuItem(new Messages(strings[6]), strings[17], () -> {
            document.setFlags(false, false, false, drawLines, showSolidGroups, true);
            document.forEachSolid(solid -> solid.setLabel(strings[3]));

            // Restore state
            document.setFlags(drawSolids, drawHatch, drawLabels, drawLines, showSolidGroups, true);
        });
        items.add(item2);

        ActionMenuItem item3 = new ActionMenuItem(new Messages(strings[7]), strings[17], () -> {
            document.setFlags(false, false, false, drawLines, showSolidGroups, true);
            document.forEachSolid(solid -> solid.setLabel(""));

            // Restore state
            document.setFlags(drawSolids, drawHatch, drawLabels, drawLines, showSolidGroups, true);
        });
        items.add(item3);
        items.add(new SeparatorMenuItem());
    }

    /**
     * Looks up the registry value mapped to the type key of the given solid.
     *
     * @param item The solid whose type key is looked up.
     * @return The value mapped to the item's type key, or an empty string if there is no application context.
     */
    @NonNull
    private static String getDisplayName(@NonNull BaseSolid item) {
        String key = item.getTypeKey();
        if (key.equals(strings[10])) key = strings[25]; // Substitute the alternative key
        AppContext3 context = AppContext3.current();
        if (context == null) return ""; // Exit early if there is no application context

        // Return the text the application's dictionary maps the display key to
        return Localizer.get(key);
    }

    /**
     * Retrieves the icon associated with the specified solid.
     */
    @Nullable
    public static ImageIcon getIcon(@NonNull BaseSolid item) {
        return IconLoader.load("", getDisplayName(item), 16);
    }

    public static void addEntry(BaseSolid item, List<Item> items) {
        String text = String.format(strings[2], item.getName(), item.getSubtitle());
        ImageIcon icon = getIcon(item);
        addSubMenu(item, items, text, icon);
    }

    public static void addNamedEntry(Document3 modelPanel, List<Item> items) {
        String displayName = modelPanel.getName();
        addSubMenu(modelPanel, items, displayName, null);
    }

    private static void addSubMenu(DataSource2 item, List<Item> items, String displayName, ImageIcon icon) {
        Icon2 iconOriginator = new Icon2(displayName);
        SubMenuEntry entry = MenuUtils.createIconEntry(iconOriginator, icon);
        items.add(entry);
        ItemOptions menuOptions = new ItemOptions();
        menuOptions.setCompact(false);
        item.populateOptions(menuOptions, item);
        List<Item> orderedOptions = arrangeEntries(menuOptions.getItems());
        entry.addItemCollection(orderedOptions);
    }

    public static void addAll(List<MenuItem> target, List<MenuItem> entries) {
        for (MenuItem entry : entries) {
            if (entry != null) target.add(entry);
        }
    }

    private static List<Item> arrangeEntries(@NonNull List<Item> items) {
        // Trailing items, which are placed at the bottom of the menu
        List<Item> payloadEntries = new ArrayList<>();

        // The primary list to hold the other items, shown at the top of the menu
        List<Item> actionEntries = new ArrayList<>();
        for (Item iterator : items) {
            if (iterator.isTrailing()) {
                payloadEntries.add(iterator);
                continue;
            }
            actionEntries.add(iterator);
        }

        // Add a separator when the given list is not empty
        if (!items.isEmpty()) actionEntries.add(new SeparatorMenuItem());
        addSettingsEntry(actionEntries); // Add settings entry after the other items
        actionEntries.addAll(payloadEntries); // Trailing items come last

        return actionEntries;
    }

   private static void addSettingsEntry(@NonNull List<Item> actionEntries) {
        Messages text = new Messages(strings[4]);
        OptionItem item = OptionItem.create(text, text,
                ignored -> ContextMenu3.toggleFlipped(),
                ContextMenu3::isFlipped);
        actionEntries.add(item);
    }
}

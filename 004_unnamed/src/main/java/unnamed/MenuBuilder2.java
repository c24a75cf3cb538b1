/*
 * Appends menu entries for layers to lists the caller supplies: draw-mode toggles, view-mode
 * choices, 3D actions and per-layer submenus. Labels, icon names and name values come from the
 * labels table, which the static initializer fills once. Actions run on click but use values
 * captured when the menu was built. Submenus are filled by the layer through a hidden EntryGroup2
 * and then ordered by groupEntries.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class MenuBuilder2 {
    /**
     * The static initializer fills this once and sizes it to 27; the methods here read indices 0
     * to 26.
     */
    private static final String[] labels;

    @Nullable
    public static ImageIcon lookupIcon(@NotNull CacheEntry layer) {
        return IconLoader.load("", lookupLabel(layer), 16);
    }

    public static void add3DToggles(List<MenuEntry> items, final AnchorLink layer) {
        AppContext4 app = AppContext4.current();
        // Adds nothing at all, not even the separator, when no application is current or it is not
        // ready.
        if (app == null || !app.isReady())
            return;

        Messages lbl1 = new Messages(labels[9]);
        WalkView view = app.getWalkView();
        Runnable action;
        // The walk view is read once, at build time: the navigate entry exists only if a view was
        // present then, and the action keeps using that captured view.
        if (view != null) {
            action = () -> app.navigateTo(layer, view, null);
            items.add(new ActionEntry(lbl1, false, labels[5], action));
        }

        Messages lbl2 = new Messages(labels[21]);
        Runnable action1 = () -> layer.setDrawMode(DrawMode.DRAWN_IN_3D, true, true);
        items.add(new ActionEntry(lbl2, false, labels[14], action1));

        Messages lbl3 = new Messages(labels[10]);
        Runnable action2 = () -> layer.setDrawMode(DrawMode.DRAWN_IN_3D, false, true);
        items.add(new ActionEntry(lbl3, false, labels[12], action2));
        items.add(new MenuSeparator());
    }

    public static void addViewModeEntries(List<MenuEntry> items, final AnchorLink layer) {
        AppContext4 app = AppContext4.current();
        if (app == null || layer == null)
            return;

        // Flags are read when the menu is built, not on click. Each action clears the first three,
        // renames through edit, then restores these captured values, so flag changes made between
        // build and click are overwritten.
        Boolean flagA = layer.getFlagA();
        Boolean flagB = layer.getFlagB();
        Boolean flagC = layer.getFlagC();
        Boolean flagD = layer.getFlagD();
        Boolean flagE = layer.getFlagE();
        Messages lbl1 = new Messages(labels[3]);
        Runnable action1 = () -> {
            layer.setFlags(false, false, false, flagD, flagE, true);
            layer.edit(tpl -> tpl.setName(MenuBuilder2.labels[20]));
            layer.setFlags(flagA, flagB, flagC, flagD, flagE, true);
        };
        items.add(new ActionEntry(lbl1, labels[1], action1));

        Messages lbl2 = new Messages(labels[26]);
        Runnable action2 = () -> {
            layer.setFlags(false, false, false, flagD, flagE, true);
            layer.edit(tpl -> tpl.setName(MenuBuilder2.labels[15]));
            layer.setFlags(flagA, flagB, flagC, flagD, flagE, true);
        };
        items.add(new ActionEntry(lbl2, labels[0], action2));

        Messages lbl3 = new Messages(labels[24]);
        Runnable action3 = () -> {
            layer.setFlags(false, false, false, flagD, flagE, true);
            layer.edit(tpl -> tpl.setName(""));
            layer.setFlags(flagA, flagB, flagC, flagD, flagE, true);
        };
        items.add(new ActionEntry(lbl3, labels[0], action3));
        items.add(new MenuSeparator());
    }

    // Decodes the packed label table: chunks of the first block use key 18, those of the second key 108.
    static {
        // Each chunk is XORed character by character with key ^ mask, where mask cycles through
        // seven values by index % 7. The char after a chunk gives the next chunk's length, and
        // position++ skips it: a length of 10 from position 0 spans 0 to 9, the next length is
        // read at 10, and the next chunk starts at 11.
        String[] decoded = new String[27];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 18;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (secondBlock) {
                break;
            } else {
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0015';
                position = -1;
                key = 108;
                secondBlock = true;
            }
        }
        labels = decoded;

        // defaultLabel is final and copied from labels[0], so it has to be assigned here, after
        // labels is filled.
        defaultLabel = labels[0];
    }

    public static final String defaultLabel;

    public static void addDrawnInMapToggles(List<MenuEntry> items, Item2 layer) {
        Messages lbl1 = new Messages(labels[7]);
        final int[] encoding = Platform2.flags();
        // Both toggles call update with DRAWN_IN_MAP and differ only in the second argument; the
        // distance-field command and a separator follow them.
        Runnable action1 = () -> layer.update(DrawMode.DRAWN_IN_MAP, true, true);
        items.add(new ActionEntry(lbl1, false, labels[23], action1));

        Messages lbl2 = new Messages(labels[2]);
        Runnable action2 = () -> layer.update(DrawMode.DRAWN_IN_MAP, false, true);
        items.add(new ActionEntry(lbl2, false, labels[13], action2));
        DistanceFields.addCommandItem(layer, false, items);
        items.add(new MenuSeparator());
        if (encoding == null) Guard2.touch(new Guard2[1]);

    }

    public static void addObjectEntries(AnchorLink layer, List<MenuEntry> items) {
        addEntry(layer, items, layer.getTitle(), null);
    }

    /**
     * The submenu is added to items before its children exist. The layer fills a hidden
     * EntryGroup2, and the items from copyItems, reordered by groupEntries, become the children.
     */
    private static void addEntry(final Item2 layer, List<MenuEntry> items, String title, ImageIcon icon) {
        ConfigurableMenuItem menu = EntryFactory.createMenu(new Messages(title), null);
        menu.setIcon(icon);
        items.add(menu);
        EntryGroup2 list = new EntryGroup2();
        list.setVisible(false);
        layer.populate(list, layer);
        List<MenuEntry> children = groupEntries(list.copyItems());
        menu.setChildren(children);
    }

    private static void addDefaultEntry(@NotNull List<MenuEntry> items) {
        Messages label = new Messages(labels[19]);
        // The same label is passed for both label arguments; the cast throws ClassCastException if
        // the builder's result is not an EditableEntry.
        EntryBuilder entry = EntryBuilder.create(label, label,
                cfg -> ComponentConfig.defaults(),
                ComponentConfig::build
        ).withAlignment(Alignment.DEFAULT);
        ((EditableEntry) entry).setEditable(true);
        items.add(entry);
    }

    /**
     * Orders the children as follows: the entries the loop keeps, then a separator only when
     * options is non-empty, then the editable default entry, then every entry whose isGrouped() is
     * true. With an empty options list, the result is just the default entry.
     */
    private static List<MenuEntry> groupEntries(@NotNull List<MenuEntry> options) {
        final int[] encoding = Platform2.flags();
        List<MenuEntry> os = new ArrayList<>();
        List<MenuEntry> grouped = new ArrayList<>();
        for (MenuEntry o : options) {
            if (o.isGrouped()) {
                grouped.add(o);
                if (encoding != null) continue;
            }
            os.add(o);
        }
        if (!options.isEmpty()) os.add(new MenuSeparator());
        addDefaultEntry(os);
        os.addAll(grouped);
        return os;
    }

    public static void addDrawnToggles(List<MenuEntry> items, Item2 layer) {
        AppContext4 app = AppContext4.current();
        if (app == null) {
            return;
        }

        Messages lbl1 = new Messages(labels[16]);
        Runnable action1 = () -> layer.update(DrawMode.DRAWN, true, true);
        items.add(new ActionEntry(lbl1, false, labels[18], action1));

        Messages lbl2 = new Messages(labels[22]);
        Runnable action3 = () -> layer.update(DrawMode.DRAWN, false, true);
        items.add(new ActionEntry(lbl2, false, labels[6], action3));

        Messages lbl3 = new Messages(labels[17]);
        Runnable action2 = () -> app.applySettings(layer, null, false, GraphicsSettings.reverseScroll);
        items.add(new ActionEntry(lbl3, true, labels[4], action2));

        items.add(new MenuSeparator());
    }

    @NotNull
    private static String lookupLabel(@NotNull CacheEntry layer) {
        // One table key is swapped for another before the lookup. Without a current application,
        // the method returns an empty string and never calls Messages.lookup.
        String name = layer.getKey();
        if (name.equals(labels[25])) name = labels[11];
        AppContext4 app = AppContext4.current();
        if (app == null) return "";
        return Messages.lookup(name);
    }

    public static void addLayerEntries(CacheEntry layer, List<MenuEntry> items) {
        // The title is formatted from labels[8] with the layer's title and size, and the icon
        // comes from lookupIcon.
        addEntry(layer, items, String.format(labels[8],
                layer.getTitle(), layer.getSize()), lookupIcon(layer));
    }
}

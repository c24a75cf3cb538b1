package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Provides context menu content for various items.
 */
public class ContextMenuItems {

    private static final String[] strings;
    static {
        String[] stringsTemp = new String[27];
        int stringIndex = 0;

        // Strings are stored as length-prefixed segments in two masked blocks.
        String obf = "";
        int obfLen = obf.length();
        int obfAt = -1;
        char obfChar = '&';
        while (true) {
            obfAt++;
            stringsTemp[stringIndex++] = unmask(obf.substring(obfAt, obfAt + obfChar), 52);
            obfAt += obfChar;
            if (obfAt >= obfLen) {
                break;
            }
            obfChar = obf.charAt(obfAt);
        }

        obf = "";
        obfLen = obf.length();
        obfAt = -1;
        obfChar = '\n';
        while (true) {
            obfAt++;
            stringsTemp[stringIndex++] = unmask(obf.substring(obfAt, obfAt + obfChar), 103);
            obfAt += obfChar;
            if (obfAt >= obfLen) {
                break;
            }
            obfChar = obf.charAt(obfAt);
        }
        strings = stringsTemp;
    }
    public static final String title = strings[20];

    /** Removes the position-dependent mask from a stored string. */
    private static String unmask(String value, int key) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * Adds items to the menu that operate on drawn items.
     * @param items The list to add items to.
     * @param object An object to operate on.
     */
    public static void addDrawnItems(List<MenuEntry> items, ActiveTool object){
        // Precondition.
        final AppContext3 inst = AppContext3.getInstance();
        if (inst == null) {
            return;
        }

        items.add(new ActionItem(new Messages(strings[13]), false, strings[6],
                () -> {
                    object.setDisplayState(DisplayMode.DRAWN, true, true);
                }));
        items.add(new ActionItem(new Messages(strings[10]), false, strings[11],
                () -> {
                    object.setDisplayState(DisplayMode.DRAWN, false, true);
                }));
        items.add(new ActionItem(new Messages(strings[26]), true, strings[18],
                () -> {
                    inst.openEditor(object, null, false, ActionKey.U);
                }));

        items.add(new Separator());
    }

    /**
     * Adds items to the menu that operate on map items.
     * @param items The list to add items to.
     * @param obj An object to operate on.
     */
    public static void addDrawnInMapItems(List<MenuEntry> items, ActiveTool obj) {
        items.add(new ActionItem(new Messages(strings[3]), false, strings[24],
                () -> {
                    obj.setDisplayState(DisplayMode.DRAWN_IN_MAP, true, true);
                }));
        items.add(new ActionItem(new Messages(strings[0]), false, strings[17],
                () -> {
                    obj.setDisplayState(DisplayMode.DRAWN_IN_MAP, false, true);
                }));
        MenuHelper.addItems(obj, false, items);
        items.add(new Separator());
    }

    /**
     * Adds items to the menu that operate on model items.
     * @param items The list to add items to.
     * @param content An audioContent to operate on.
     */
    public static void add3DItems(List<MenuEntry> items, AudioContent content) {
        // Precondition.
        AppContext3 inst = AppContext3.getInstance();
        if (inst == null || !inst.is3DAvailable()) return;

        SceneView view = inst.getCurrentView();
        if (view != null) {
            items.add(new ActionItem(new Messages(strings[12]), false, strings[1],
                    () -> {
                        inst.showInView(content, view, null);
                    }));
        }
        items.add(new ActionItem(new Messages(strings[4]), false, strings[19],
                () -> {
                    content.setDisplayState(DisplayMode.DRAWN_IN_3D, true, true);
                }));
        items.add(new ActionItem(new Messages(strings[7]), false, strings[8],
                () -> {
                    content.setDisplayState(DisplayMode.DRAWN_IN_3D, false, true);
                }));

        items.add(new Separator());
    }

    /**
     * Adds items to the menu that operate on pages.
     * @param items The list to add items to.
     * @param obj An object to operate on.
     */
    public static void addLabelItems(List<MenuEntry> items, AudioContent obj) {
        // Precondition.
        if (AppContext3.getInstance() == null || obj == null) return;

        final Boolean shown = obj.getShown();
        final Boolean shownInMap = obj.getShownInMap();
        final Boolean shownIn3D = obj.getShownIn3D();
        final Boolean labelled = obj.getLabelled();
        final Boolean highlighted = obj.getHighlighted();

        items.add(new ActionItem(new Messages(strings[21]), strings[25],
                () -> {
                    obj.setDisplayStates(false, false, false, labelled, highlighted, true);
                    obj.forEachChange(change -> change.setLabel(strings[16]));
                    obj.setDisplayStates(shown, shownInMap, shownIn3D, labelled, highlighted, true);
                }));

        items.add(new ActionItem(new Messages(strings[5]), strings[20],
                () -> {
                    obj.setDisplayStates(false, false, false, labelled, highlighted, true);
                    obj.forEachChange(change -> change.setLabel(strings[22]));
                    obj.setDisplayStates(shown, shownInMap, shownIn3D, labelled, highlighted, true);
                }));

        items.add(new ActionItem(new Messages(strings[23]), strings[20],
                () -> {
                    obj.setDisplayStates(false, false, false, labelled, highlighted, true);
                    obj.forEachChange(change -> change.setLabel(""));
                    obj.setDisplayStates(shown, shownInMap, shownIn3D, labelled, highlighted, true);
                }));

        items.add(new Separator());
    }

    /**
     * Retrieves the icon from a change.
     * @return Icon
     */
    public static @ParamMemberTargetAlt ImageIcon getIcon(@ParamMemberTarget Change change) {
        return IconLoader.load("", resolveLabel(change), 16);
    }

    private static @ParamMemberTarget String resolveLabel(@ParamMemberTarget Change change) {
        String result = change.getKind();

        if (result.equals(strings[15])) {
            result = strings[2];
        }

        AppContext3 inst = AppContext3.getInstance();
        if (inst == null) {
            return "";
        }

        result = (String)inst.getIconMap().lookup((Object) result);
        return result;
    }

    //joins entries for pages
    public static void addPageItems(
            Change obj,
            List<MenuEntry> items) {
        addItem(obj, items,
                String.format(strings[9], obj.getName(), obj.getPageNumber()),
                getIcon(obj));
    }

    //joins entries for panels
    public static void addPanelItems(
            AudioContent proxy,
            List<MenuEntry> items) {
        addItem(proxy, items, proxy.getName(), null);
    }

    /** Joins entries for both panels and pages. */
    private static void addItem(
            ActiveTool addObject,
            List<MenuEntry> items,
            String label,
            ImageIcon icon) {
        // Header.
        ActionItem2 menu = MenuBuilder2.createIconGroup(new ShaderRef(label), icon);
        items.add(menu);

        // Entries.
        EntryGroup group = new EntryGroup();
        group.setSelected(false);

        // Populate internal entries.
        addObject.populateMenu(group, addObject);

        // Copy entries to the new group.
        List<MenuEntry> otherEntries = group.copyItems();
        List<MenuEntry> entries = moveFlaggedToEnd(otherEntries);
        menu.setChildren(entries);
    }

    /**
     * Pins favorited entries to the end of the list.
     * @param entries Entries to copy.
     * @return A copied list of entries. */
    private static List<MenuEntry> moveFlaggedToEnd(
            @ParamMemberTarget List<MenuEntry> entries) {
        // Divide entries into pinned and unpinned lists.
        List<MenuEntry> pinned = new ArrayList<>();
        List<MenuEntry> other = new ArrayList<>();
        for (MenuEntry entry : entries) {
            if (entry.isPinned()) {
                pinned.add(entry);
                continue;
            }
            other.add(entry);
        }

        // Add a separator if previous items were added.
        if (!entries.isEmpty()) {
            other.add(new Separator());
        }

        addSettingsEntry(other);

        //joining the two lists with flagged option items at bottom
        other.addAll(pinned);

        return other;
    }

    private static void addSettingsEntry(@ParamMemberTarget List<MenuEntry> items) {
        Messages label = new Messages(strings[14]);
        OptionItem keyOption = OptionItem.create(
                label,
                label,
                option -> Renderer.getOptionValue(),
                Renderer::setOptionValue).withAlignment(Alignment.DEFAULT);
        ((CheckableItem) keyOption).setChecked(true);
        items.add(keyOption);
    }

}

/*
 * Builds and tracks the tabs shown in a container panel, and reads per-tab settings from a
 * PropertyBag. The tabbed pane is created lazily by addTab, which buildTab and createTabContent
 * both go through, and currentPanel records the last panel added so collapseTabs can replace a
 * pane holding one tab with that panel alone. The static getters build each key by appending the
 * tab number to a base key from the string table; getStringArray, getList and getMap fall back to
 * a shared key when the numbered one is absent. The table and the public key constants are filled
 * by the static initializer before any method runs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHolder {
    /**
     * Base keys, assigned from string table entries in the static initializer; the getters append
     * a tab number to them.
     */
    public static final String stringArrayKey;
    public static final String iconKey;
    public static final String listKey;
    public static final String mapKey;
    public static final String labelKey;
    /**
     * Returned by getSize when the rule set is null or has no size entry for the tab.
     */
    public static final int defaultSize = 18;
    public static Color highlightColor = new Color(0f, 0.5f, 0f);

    /**
     * Handed to PanelFactory.createPanel by buildTab; filled from three table entries in the
     * static initializer.
     */
    protected static final String[] tabKeys;

    protected JPanel container; //Panel the tabbed panel is to be put in
    /**
     * Stays null until the first addTab, and is set back to null when collapseTabs unwraps a
     * single tab.
     */
    protected JTabbedPane tabbedPane = null;

    private JPanel currentPanel = null; //Reference to the last panel added to the tabbed panel

    public TabHolder(JPanel container) {
        this.container = container;
    }

    /**
     * Creates the tab's panel through PanelFactory with keys from the string table, then registers
     * it with the node's title, icon and description, which also makes it the current panel.
     */
    public JPanel buildTab(TabNode node, PropertyBag parentRules, PanelFactory parentPanel) {
        //Create a panel for the tab...
        final JPanel temp
                = PanelFactory.createPanel(node, parentRules, parentPanel, new PanelKeys(
                stringTable[16],
                stringTable[11],
                stringTable[21]),
                tabKeys);

        addTab(temp, node.getTitle(), node.getIcon(), node.getDescription());
        return temp;
    }

    public void addTab(JPanel panel,
                       String title, Icon i, String tip) {
        // The pane is created and added to the container only once; every later tab reuses it.
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            container.add(tabbedPane);
        }

        // Recorded so collapseTabs and getVisibleComponent can fall back to the last panel.
        currentPanel = panel;

        tabbedPane.addTab(title, i, panel, tip);
    }

    /**
     * Like buildTab but with an empty BorderLayout panel and no icon; the caller fills the
     * returned panel.
     */
    public JPanel createTabContent(PageNode panel) {
        final JPanel pnl = new JPanel(new BorderLayout());
        addTab(pnl, panel.getTitle(), null, panel.getDescription());
        return pnl;
    }

    /**
     * Meant to run after all tabs are added: with a single tab it swaps the tabbed pane out for
     * that tab's panel, so a lone page shows without a tab strip.
     */
    public void collapseTabs() {
        // Nothing was ever added, so there is no panel to show in place of the pane.
        if (getCurrentPanel() == null) {
            return;
        }
        // If only one tab added, move this to container and remove tabbed pane
        if (tabbedPane != null && tabbedPane.getTabCount() <= 1) {
            container.remove(tabbedPane);
            // Removing the tab detaches the panel from the pane before it is added straight to the
            // container.
            tabbedPane.removeTabAt(0);
            // Reset so getVisibleComponent returns the panel and a later addTab builds a new pane.
            tabbedPane = null;
            container.add(getCurrentPanel());
        }
    }

    /**
     * Copies the rule attributes of the given tab number into copyToRules,
     * creating it if needed
     */
    public static PropertyBag copyConfig(PropertyBag rules, PropertyBag copyToRules, String tabNumber) {
        // When StringTools.isEmpty reports the tab number empty it becomes "", so the keys below
        // are the bare base keys; otherwise the number is appended as text.
        if (StringTools.isEmpty(tabNumber)) {
            tabNumber = "";
        } else {
            tabNumber = tabNumber + "";
        }

        // These locals shadow the static key fields of the same names and are built from other
        // table entries.
        String stringArrayKey = stringTable[8] + tabNumber;
        String iconKey = stringTable[18] + tabNumber;
        String listKey = stringTable[1] + tabNumber;
        String mapKey = stringTable[14] + tabNumber;

        // A null target gets a fresh bag, so passing null starts a new rule set.
        if (copyToRules == null) {
            copyToRules = new PropertyBag();
        }

        //Overwrite any existing rules
        if (rules.containsKey(stringArrayKey)) {
            // Splitting on an empty pattern stores one element per character: "abc" becomes
            // {"a","b","c"}.
            copyToRules.put(stringArrayKey, ((String) rules.get(stringArrayKey)).split(""));
        }

        // Only a non-null node string is parsed; a null value leaves any existing entry in
        // copyToRules as it was.
        if (rules.containsKey(listKey)) {
            String nodes = (String) rules.get(listKey);
            if (nodes != null) {
                copyToRules.put(listKey, PropertyParser.parseNodes(nodes));
            }
        }

        if (rules.containsKey(mapKey)) {
            copyToRules.put(mapKey, PropertyParser.parseTree((String) rules.get(mapKey)));
        }

        // Key and value swap here: the stored icon value becomes the key and the tab number its
        // value.
        if (rules.containsKey(iconKey)) {
            copyToRules.put((String) rules.get(iconKey), tabNumber);
        }

        return copyToRules;
    }

    /**
     * Returns the stringArray component from a rules
     */
    public static String[] getStringArray(PropertyBag ruleSet, String tabNumber) {
        // A missing rule set yields null, which callers must handle.
        if (ruleSet == null) {
            return null;
        }

        // Tab "3" reads base key plus "3"; if that entry is absent the shared table entry is used,
        // and the cast throws ClassCastException if the value is not a String[].
        String stringArrayKey = TabHolder.stringArrayKey + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        Object stringArray = ruleSet.get(stringArrayKey);
        if (stringArray == null) {
            stringArray = ruleSet.get(stringTable[20]);
        }
        return (String[]) stringArray;
    }

    /**
     * Returns the list component from a rules
     */
    public static List<PropertyBag> getList(PropertyBag ruleSet, String tabNumber) {
        if (ruleSet == null) {
            return null;
        }

        String listKey = TabHolder.listKey + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        // Unchecked cast of a raw List; its elements reach the caller typed as PropertyBag without
        // checking.
        List list = (List) ruleSet.get(listKey);
        if (list == null) {
            list = ((List) ruleSet.get(stringTable[3]));
        }
        return list;
    }

    /**
     * Returns the map component from a rules
     */
    public static PropertyBag getMap(PropertyBag ruleSet, String tabNumber) {
        if (ruleSet == null) {
            return null;
        }

        String mapKey = TabHolder.mapKey + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        // Same numbered-then-shared lookup as getStringArray, but for a parsed tree.
        PropertyBag map = (PropertyBag) ruleSet.get(mapKey);
        if (map == null) {
            map = (PropertyBag) ruleSet.get(stringTable[17]);
        }
        return map;
    }

    /**
     * Returns the string component from a rules
     */
    public static String getString(PropertyBag ruleSet, String tabNumber) {
        // Requires a non-null ruleSet, and has no shared fallback, so a tab without its own entry
        // returns null.
        String stringKey = stringTable[10] + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        return ((String) ruleSet.get(stringKey));
    }

    /**
     * Returns the size configured for a specific tab
     */
    public static int getSize(PropertyBag ruleSet, String tabNumber) {
        if (ruleSet == null) {
            return defaultSize;
        }

        // A present value must parse as an int or NumberFormatException propagates; "24" gives 24,
        // a missing key gives 18.
        String sizeKey = stringTable[4] + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        if (ruleSet.containsKey(sizeKey)) {
            return Integer.parseInt((String) ruleSet.get(sizeKey));
        } else {
            return defaultSize;
        }
    }

    /**
     * Returns whether the tab is enabled
     */
    public static boolean isEnabled(PropertyBag ruleSet, String tabNumber) {
        if (ruleSet == null) {
            return true;
        }

        String enabledKey = stringTable[19] + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        // Only a case-insensitive match with the table's flag value disables the tab; any other
        // value, a missing key or a null rule set leaves it enabled.
        if (ruleSet.containsKey(enabledKey)) {
            final String flag = stringTable[0];
            return !((String) ruleSet.get(enabledKey)).equalsIgnoreCase(flag);
        } else {
            return true;
        }
    }

    /**
     * Returns the label of a tab
     */
    public static String getLabel(PropertyBag ruleSet, String tabNumber) {
        if (ruleSet == null) {
            return null;
        }

        // No shared fallback: a tab without its own label returns null.
        String labelKey = stringTable[22] + (StringTools.isEmpty(tabNumber) ? "" : "" + tabNumber);
        return ((String) ruleSet.get(labelKey));
    }

    /**
     * Returns the last panel added
     */
    public JPanel getCurrentPanel() {
        return this.currentPanel;
    }

    /**
     * Returns the part of the GUI that is visible to the user.
     */
    public Component getVisibleComponent() {
        // The pane while it exists, else the last panel, which is null before any tab is added.
        if (tabbedPane != null) {
            return tabbedPane;
        } else {
            return currentPanel;
        }
    }

    /**
     * Filled once by the static initializer; every key used in this class indexes into it.
     */
    private static final String[] stringTable;

    // Decodes the string table: each chunk is XORed with a key and a repeating 7-value pattern
    static {
        // One slot per decoded chunk; count advances by one after each chunk.
        String[] strings = new String[23];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // Length of the first chunk; each later chunk's length is read from the character just
        // past the previous chunk.
        char chunkLength = 5;
        int position = -1;
        decoding:
        while (true) {
            // The first block is decoded with this key; the second switches to 91 below.
            int key = 17;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    // The mask cycles through seven values by character index, so the eighth
                    // character reuses the first mask.
                    switch (index % 7) {
                        case 0:
                            mask = 38;
                            break;
                        case 1:
                            mask = 29;
                            break;
                        case 2:
                            mask = 53;
                            break;
                        case 3:
                            mask = 3;
                            break;
                        case 4:
                            mask = 89;
                            break;
                        case 5:
                            mask = 33;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    // XOR with key^mask is its own inverse, so the same step both encodes and
                    // decodes.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interned so equal decoded strings share one instance.
                String decoded = new String(chars).intern();
                // Stage -1 marks the first block and 0 the second; running out of the second block
                // ends decoding.
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        // Step past the chunk; if input remains, the next character gives the
                        // following chunk length.
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        // Continue with the second encoded block
                        encoded = "";
                        encodedLength = encoded.length();
                        // The second block starts with a 29-character chunk.
                        chunkLength = 29;
                        position = -1;
                        break;
                }
                // Second block: decode with key 91 and stage 0 from here on.
                key = 91;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // The table and the derived keys are published only after every chunk is decoded.
        stringTable = strings;
        iconKey = stringTable[13];
        labelKey = stringTable[9];
        listKey = stringTable[7];
        mapKey = stringTable[12];
        stringArrayKey = stringTable[2];
        tabKeys = new String[]{
                stringTable[15],
                stringTable[6],
                stringTable[5]
        };
    }
}

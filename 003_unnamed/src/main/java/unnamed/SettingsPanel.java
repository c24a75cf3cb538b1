package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SettingsPanel {
    public static final String TITLE_KEY;
    public static final String ICON_KEY;
    public static final String PANEL_KEY;
    public static final String SETTINGS_KEY;
    public static final String TYPE_KEY;

    public static final int DEFAULT_SIZE = 18;

    public static Color defaultColor = new Color(0f, 0.5f, 0f);

    protected static final String[] KEYS;

    protected JPanel panel;
    protected JTabbedPane tabs = null;
    private JPanel currentPanel = null;

    public SettingsPanel(JPanel panel) {
        this.panel = panel;
    }

    public JPanel createPanel(TabSource tab, Settings2 settings, TableView table) {
        var groupInfo = new GroupInfo(STRINGS[5], STRINGS[4], STRINGS[7]);
        var subPanel = TableView.createPanel(tab, settings, table, groupInfo, KEYS);
        addTab(subPanel, tab.getTitle(), tab.getIcon(), tab.getTooltip());
        return subPanel;
    }

    public void addTab(JPanel panel, String label, Icon icon, String tip) {
        if (tabs == null) {
            tabs = new JTabbedPane();
            this.panel.add(tabs);
        }
        currentPanel = panel;
        tabs.addTab(label, icon, panel, tip);
    }

    public JPanel createSimplePanel(TitledSource settings) {
        var panel = new JPanel(new BorderLayout());
        addTab(panel, settings.getTitle(), null, settings.getTooltip());
        return panel;
    }

    public void collapseTabs() {
        var panel = getPanel();
        if (panel == null || tabs == null) return;
        if (tabs.getTabCount() <= 1) {
            this.panel.remove(tabs);
            tabs.removeTabAt(0);
            tabs = null;
            this.panel.add(getPanel());
        }
    }

    public static Settings2 mergeSettings(Settings2 settings, Settings2 target, String groupName) {
        var postfix = CollectionUtil.isNullOrEmpty(groupName) ? "" : "" + groupName;
        var tableKey = STRINGS[22] + postfix;
        var widthKey = STRINGS[17] + postfix;
        var viewKey = STRINGS[10] + postfix;
        var copyKey = STRINGS[16] + postfix;
        target = target != null ? target : new Settings2();
        if (settings.containsKey(tableKey)) {
            target.put(tableKey, ((String) settings.get(tableKey)).split(""));
        }
        if (settings.containsKey(viewKey)) {
            var list = (String) settings.get(viewKey);
            if (list != null) target.put(viewKey, ColumnFactory2.parseList(list));
        }
        if (settings.containsKey(copyKey)) {
            target.put(copyKey, ColumnFactory2.parseMap((String) settings.get(copyKey)));
        }
        if (settings.containsKey(widthKey)) {
            target.put((String) settings.get(widthKey), postfix);
        }
        return target;
    }

    public static String[] getStringArray(Settings2 settings, String subGroup) {
        if (settings == null) return null;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        String[] values = (String[]) settings.get(SettingsPanel.TITLE_KEY + postfix);
        if (values == null) {
            values = (String[]) settings.get(STRINGS[3]);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    public static List<Settings2> getPanelList(Settings2 settings, String subGroup) {
        if (settings == null) return null;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        List<Settings2> list = (List<Settings2>) settings.get(STRINGS[8] + postfix);
        if (list == null) {
            list = (List<Settings2>) settings.get(STRINGS[18]);
        }
        return list;
    }

    public static Settings2 getSettings(Settings2 settings, String subGroup) {
        if (settings == null) return null;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        var value = (Settings2) settings.get(SettingsPanel.SETTINGS_KEY + postfix);
        if (value == null) {
            value = (Settings2) settings.get(STRINGS[21]);
        }
        return value;
    }

    public static String getTitle(Settings2 settings, String subGroup) {
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        return (String) settings.get(STRINGS[0] + postfix);
    }

    public static int getSize(Settings2 settings, String subGroup) {
        if (settings == null) return DEFAULT_SIZE;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        var key = STRINGS[6] + postfix;
        if (settings.containsKey(key)) {
            return Integer.parseInt((String) settings.get(key));
        }
        return DEFAULT_SIZE;
    }

    public static boolean isVisible(Settings2 settings, String subGroup) {
        if (settings == null) return true;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        var key = STRINGS[9] + postfix;
        if (settings.containsKey(key)) {
            return !((String) settings.get(key)).equalsIgnoreCase(STRINGS[20]);
        }
        return true;
    }

    public static String getDescription(Settings2 settings, String subGroup) {
        if (settings == null) return null;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        return (String) settings.get(STRINGS[1] + postfix);
    }

    public JPanel getPanel() {
        return currentPanel;
    }

    public Component getComponent() {
        return (tabs != null) ? tabs : currentPanel;
    }

    private static final String[] STRINGS;

    // Decodes the embedded key texts in two passes, then sets up the constants.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001c';
        int offset = -1;
        outer:
        while (true) {
            int key = 94;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int currentPhase = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentPhase) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            break;
                                        }
                                        STRINGS = decoded;
                                        TITLE_KEY = STRINGS[11];
                                        SETTINGS_KEY = STRINGS[12];
                                        TYPE_KEY = STRINGS[2];
                                        ICON_KEY = STRINGS[19];
                                        PANEL_KEY = STRINGS[10];
                                        KEYS = new String[] { STRINGS[13], STRINGS[15], STRINGS[14] };
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                            }
                            key = 78;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            phase = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int currentKey = chunkKey;
                    char[] source = chars;
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 102;
                                break;
                            case 1:
                                mask = 102;
                                break;
                            case 2:
                                mask = 15;
                                break;
                            case 3:
                                mask = 82;
                                break;
                            case 4:
                                mask = 65;
                                break;
                            case 5:
                                mask = 2;
                                break;
                            default:
                                mask = 93;
                                break;
                        }
                        source[position] = (char) (source[position] ^ (currentKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        currentKey = chunkKey;
                        source = chars;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}

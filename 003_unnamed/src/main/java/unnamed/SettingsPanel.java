/*
 * Builds tabbed settings panels and a graphics settings form, and reads per-group values out of a
 * Settings2 map. The static accessors form a key by appending an optional group name to a base
 * key, and they fall back to a second fixed key when that lookup finds nothing. The tab methods
 * create one JTabbedPane on the first tab added and remember the panel added last. The host
 * constructor builds a form whose controls update savedSettings, push the options to every view
 * and reset the 3D view for limit changes; its apply and reset buttons copy settings and write
 * them to a file. Three static initializers fill the text tables that everything else reads by
 * index.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import annotations2.ParamMemberTarget;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;
import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
    /**
     * These public keys are assigned in the second static initializer from entries of the decoded
     * key table, so they exist only after that block has run.
     */
    public static final String TITLE_KEY;
    public static final String ICON_KEY;
    public static final String PANEL_KEY;
    public static final String SETTINGS_KEY;
    public static final String TYPE_KEY;

    /**
     * The fallback size that getSize returns when there are no settings or no size entry.
     */
    public static final int DEFAULT_SIZE = 18;

    public static Color defaultColor = new Color(0f, 0.5f, 0f);

    /**
     * The three decoded keys passed to TableView.createPanel for each table tab.
     */
    protected static final String[] KEYS;

    /**
     * The container that receives the tabbed pane. The no-argument constructor makes this the
     * panel itself.
     */
    protected JPanel panel;
    /**
     * Created by the first addTab call and cleared again by collapseTabs.
     */
    protected JTabbedPane tabs = null;
    /**
     * The panel added last, returned by getPanel and moved out of the tabs by collapseTabs.
     */
    private JPanel currentPanel = null;

    public SettingsPanel(JPanel panel) {
        this.panel = panel;
    }

    // a panel that holds its tabs itself
    public SettingsPanel() {
        this.panel = this;
    }

    // the filter keys stored for a profile, or null
    public static String getFilterString(Settings2 settings, String profileKey) {
        // Returns null when settings is null, the key is missing, or the stored value is not a
        // String.
        Object value = settings != null ? settings.get(profileKey) : null;
        return value instanceof String ? (String) value : null;
    }

    /**
     * Builds a table panel for the tab from its settings and view, using group texts from the key
     * table and the shared KEYS. It then adds the panel as a tab with the tab's title, icon and
     * tooltip.
     */
    public JPanel createPanel(TabSource tab, Settings2 settings, TableView table) {
        var groupInfo = new GroupInfo(STRINGS[5], STRINGS[4], STRINGS[7]);
        var subPanel = TableView.createPanel(tab, settings, table, groupInfo, KEYS);
        addTab(subPanel, tab.getTitle(), tab.getIcon(), tab.getTooltip());
        return subPanel;
    }

    /**
     * Only the first call creates the tabbed pane and adds it to the container; later calls add to
     * the same pane. Each call makes the new panel the current one.
     */
    public void addTab(JPanel panel, String label, Icon icon, String tip) {
        if (tabs == null) {
            tabs = new JTabbedPane();
            this.panel.add(tabs);
        }
        currentPanel = panel;
        tabs.addTab(label, icon, panel, tip);
    }

    /**
     * An empty BorderLayout panel, added as a tab with the source's title and tooltip and no icon.
     */
    public JPanel createSimplePanel(TabSource settings) {
        var panel = new JPanel(new BorderLayout());
        addTab(panel, settings.getTitle(), null, settings.getTooltip());
        return panel;
    }

    /**
     * With exactly one tab, the tabbed pane is removed and that tab's panel is placed in the
     * container directly. With two or more tabs, or before any tab exists, nothing changes.
     */
    public void collapseTabs() {
        var panel = getPanel();
        if (panel == null || tabs == null) return;
        if (tabs.getTabCount() <= 1) {
            this.panel.remove(tabs);
            // The tab is removed before the panel is added back, so the panel has left the tabbed
            // pane first.
            tabs.removeTabAt(0);
            tabs = null;
            this.panel.add(getPanel());
        }
    }

    /**
     * Copies up to four group-specific entries from settings into target, converting each one on
     * the way. A new Settings2 is used when target is null. The postfix is the group name, or
     * empty when none is given.
     */
    public static Settings2 mergeSettings(Settings2 settings, Settings2 target, String groupName) {
        var postfix = CollectionUtil.isNullOrEmpty(groupName) ? "" : "" + groupName;
        var tableKey = STRINGS[22] + postfix;
        var widthKey = STRINGS[17] + postfix;
        var viewKey = STRINGS[10] + postfix;
        var copyKey = STRINGS[16] + postfix;
        target = target != null ? target : new Settings2();
        // Unlike the getters, this method needs a non-null settings, and the values under these
        // keys must be Strings or the casts fail.
        if (settings.containsKey(tableKey)) {
            target.put(tableKey, ((String) settings.get(tableKey)).split(""));
        }
        if (settings.containsKey(viewKey)) {
            var list = (String) settings.get(viewKey);
            // A null list value is skipped, so the view key is absent from target.
            if (list != null) target.put(viewKey, ColumnFactory2.parseList(list));
        }
        if (settings.containsKey(copyKey)) {
            target.put(copyKey, ColumnFactory2.parseMap((String) settings.get(copyKey)));
        }
        if (settings.containsKey(widthKey)) {
            // The value found under the width key is used as the key here, and the postfix is
            // stored as its value.
            target.put((String) settings.get(widthKey), postfix);
        }
        return target;
    }

    /**
     * Looks up a String[] under TITLE_KEY plus the group name and falls back to the fourth
     * key-table entry. Returns null for null settings or when neither key holds anything.
     */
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

    /**
     * Same lookup pattern for nested settings under SETTINGS_KEY plus the group name.
     */
    public static Settings2 getSettings(Settings2 settings, String subGroup) {
        if (settings == null) return null;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        var value = (Settings2) settings.get(SettingsPanel.SETTINGS_KEY + postfix);
        if (value == null) {
            value = (Settings2) settings.get(STRINGS[21]);
        }
        return value;
    }

    /**
     * Unlike the other readers, there is no null check on settings and no fallback key.
     */
    public static String getTitle(Settings2 settings, String subGroup) {
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        return (String) settings.get(STRINGS[0] + postfix);
    }

    /**
     * Parses the stored String. For example, a stored "24" gives 24, and a missing entry gives 18.
     * A non-numeric value throws NumberFormatException.
     */
    public static int getSize(Settings2 settings, String subGroup) {
        if (settings == null) return DEFAULT_SIZE;
        var postfix = CollectionUtil.isNullOrEmpty(subGroup) ? "" : "" + subGroup;
        var key = STRINGS[6] + postfix;
        if (settings.containsKey(key)) {
            return Integer.parseInt((String) settings.get(key));
        }
        return DEFAULT_SIZE;
    }

    /**
     * Visible unless the stored String equals one fixed key-table text, ignoring case. Null
     * settings or a missing key count as visible.
     */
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

    /**
     * Null until the first tab is added.
     */
    public JPanel getPanel() {
        return currentPanel;
    }

    /**
     * The tabbed pane while it exists. After collapseTabs, or before any tab, it is the current
     * panel instead.
     */
    public Component getComponent() {
        return (tabs != null) ? tabs : currentPanel;
    }

    /**
     * Holds 23 entries, filled by the static initializer below.
     */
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
            // The first pass reads chunks whose lengths come first from the constant and then from
            // the character following each chunk, with one key.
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
                            // Phase -1 belongs to the first source. Its chunks are stored and the
                            // outer loop continues until that source runs out; then the second
                            // source is loaded with a new key and a new length, and phase 0
                            // begins.
                            switch (currentPhase) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            break;
                                        }
                                        // Once the second source is exhausted, the array is
                                        // published and the public keys and KEYS are taken from
                                        // fixed positions in it. These keys therefore depend on
                                        // the order in which entries were stored.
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
                        // The same XOR scheme as the other tables, with its own mask cycle of
                        // seven values.
                        source[position] = (char) (source[position] ^ (currentKey ^ mask));
                        index++;
                        // chunkKey is always nonzero here, so each pass handles one character and
                        // then hands over to the end check.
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

    private static final long serialVersionUID = 1L;
    /**
     * The application instance.
     */
    @ParamMemberTarget
    protected FrameModel host;
    /**
     * The user interface control to select the quality level.
     */
    private ChoiceControl qualityBox;
    /**
     * The user interface control to select the model detail.
     */
    private ChoiceControl detailBox;
    /**
     * The user interface control for the first limit value.
     */
    private ChoiceControl countSpinner;
    /**
     * The user interface control for the second limit value.
     */
    private ChoiceControl thresholdSpinner;
    /**
     * The user interface control for the scale of the 3D views.
     */
    private ChoiceControl scaleSpinner;
    /**
     * The user interface control to store the current settings.
     */
    private JButton applyButton;
    /**
     * The user interface control to reset all settings to the stored values.
     */
    private JButton resetButton;

    /**
     * Current settings reflecting the values in the user interface fields.
     * After a change in a field, this is set to the field values.
     */
    GraphicsSettings3 savedSettings;
    /**
     * Settings that are written to the settings file.
     */
    GraphicsSettings3 editedSettings;

    /**
     * Returns the model wrapped by the host application.
     */
    @ParamMemberTarget
    private AppContext4 getModel() {
        // host is assigned only by the FrameModel constructor, so this is usable only on panels
        // built that way.
        return host.getModel();
    }

    /**
     * Creates a new instance.
     * @param host       the host application
     */
    public SettingsPanel(@ParamMemberTarget FrameModel host) {
        // Rejects a null host before any controls are built.
        this.host = Objects.requireNonNull(host);
        buildUi();
    }

    /**
     * Constructs and returns the user interface. This is called once during
     * object initialization.
     *
     * @return the container for the objects that make up the user interface
     */
    public final JPanel buildUi() {
        // The file that the apply and reset buttons write to, named by the first message text
        // inside the application's config directory.
        File settingsFile = AppContext2.getInstance().getConfigDirectory().resolve(strings[0])
                .toFile();
        // A non-null table makes the live form return early after its controls are added, and
        // makes the view loops below work as plain iterations.
        final int[] guardTable = FlowGuard.table();
        // Set the initial settings
        editedSettings = GraphicsSettings3.captureFromOptions();
        savedSettings = GraphicsSettings3.captureFromOptions();

        String[] qualityItems = { QualityLevel.NONE.getLabel().toString(),
                QualityLevel.MEDIUM.getLabel().toString(),
                QualityLevel.HIGH.getLabel().toString() };
        // The quality list is cut to the permitted maximum. For example, with maxQuality at
        // ordinal 1, copyOfRange keeps indexes 0 and 1, so the third label is dropped.
        if (GraphicsSettings3.maxQuality.ordinal() < QualityLevel.HIGH
                .ordinal())
            qualityItems = Arrays.copyOfRange(qualityItems, 0,
                    GraphicsSettings3.maxQuality.ordinal() + 1);
        // The initial selection is the edited quality's ordinal, so it has to fall within the
        // possibly shortened list.
        qualityBox = new ChoiceControl(Texts.get(strings[14]),
                qualityItems, editedSettings.getQuality().ordinal());
        String[] detailItems = { Texts.get(strings[15]),
                Texts.get(strings[1]),
                Texts.get(strings[2]) };
        // The detail list is limited the same way, by maxDetail compared with the MEDIUM ordinal.
        if (GraphicsSettings3.maxDetail.ordinal() < Quality.MEDIUM.ordinal())
            detailItems = Arrays.copyOfRange(detailItems, 0,
                    GraphicsSettings3.maxDetail.ordinal() + 1);
        detailBox = new ChoiceControl(
                Texts.get(strings[10]),
                detailItems, editedSettings.getDetail().ordinal());
        // The two limit controls range from 1 to LimitValues.MAX and start from the limits stored
        // in Cells, with false for the count and true for the threshold.
        countSpinner = new ChoiceControl(Texts.get(strings[6]), 1, LimitValues.MAX,
                Cells.getLimit(false));
        thresholdSpinner = new ChoiceControl(Texts.get(strings[13]), 1,
                LimitValues.MAX, Cells.getLimit(true));

        scaleSpinner = new ChoiceControl(Texts.get(strings[5]),
                1,
                15, 50);

        // Set while the fields are updated programmatically
        AtomicBoolean updating = new AtomicBoolean(false);

        // Enable the limit controls depending on the selected detail
        countSpinner.setEnabled(
            detailBox.getValue() > 1);
        thresholdSpinner.setEnabled(
            detailBox.getValue() > 0);

        // Create the buttons that process the user input.
        applyButton = new JButton(
                Messages.format(strings[16], new Object[0]));
        applyButton.setToolTipText(strings[3]);

        resetButton = new JButton(
                Messages.format(strings[8], new Object[0]));
        resetButton.setToolTipText(strings[11]);

        // Change listener for the user input fields
        ActionListener settingsListener = event -> {
            // The guard table is read on every event. The scale loop below uses it as its
            // first-step switch.
            int[] storedGuardTable = FlowGuard.table();
            // If settings are updated programmatically, do nothing
            if (updating.get())
                return;
            // Every change, from whichever control, rewrites all of savedSettings from the current
            // control values; the third argument is always false.
            savedSettings.setAll(
                    QualityLevel
                            .fromIndex(qualityBox.getValue()),
                    Quality.fromIndex(detailBox.getValue()),
                    false,
                    countSpinner.getValue(),
                    thresholdSpinner.getValue());
            Integer detail = detailBox.getValue();
            // Enable the fields that have an influence
            countSpinner.setEnabled(
                detail > 0);
            thresholdSpinner.setEnabled(
                detail > 1);

            boolean reset3DViewer = false;
            // Only the two limit controls store a new limit in Cells and request a 3D view reset.
            if (event.getSource() == countSpinner) {
                reset3DViewer = true;
                Cells.setLimit(false, countSpinner.getValue());
            }
            if (event.getSource() == thresholdSpinner) {
                reset3DViewer = true;
                Cells.setLimit(true, thresholdSpinner.getValue());
            }
            // A scale change is applied to each 3D view, and each one is updated without affecting
            // the settings objects.
            if (event.getSource() == scaleSpinner) {
                Iterator<?> iterator = getModel()
                        .getViews(ViewMode2.VIEW3D).iterator();
                // With a non-null table, this alternates one hasNext check with one next call,
                // visiting each 3D view once.
                boolean checkNext = storedGuardTable != null;
                while (true) {
                    if (checkNext) {
                        if (!iterator.hasNext())
                            break;
                        checkNext = false;
                    } else {
                        ComponentHost c = (ComponentHost) iterator.next();
                        c.setScale(scaleSpinner.getValue());
                        c.update(false);
                        checkNext = true;
                    }
                }
            }
            if (reset3DViewer) {
                Runnable view3DReset = getModel()::reset3dView;
                // Reset the 3D view now and once more after two seconds.
                getModel().reset3dView();
                Timer timer = new Timer(2000, e -> {
                    view3DReset.run();
                });
                // Without this, the Swing Timer would repeat the reset every two seconds instead
                // of firing once.
                timer.setRepeats(false);
                timer.start();
            }
            // Each change takes effect at once: savedSettings becomes the options and every view
            // is refreshed, before anything is applied or saved.
            applyToComponents(savedSettings);
            // isExportEnabled always returns true, so this keeps the apply button enabled.
            applyButton.setEnabled(isExportEnabled());
        };

        // Add the listeners
        detailBox.addValueListener(settingsListener);
        qualityBox.addValueListener(settingsListener);
        countSpinner.addValueListener(settingsListener);
        thresholdSpinner.addValueListener(settingsListener);
        scaleSpinner.addValueListener(settingsListener);

        // Add listeners for the buttons
        applyButton.addActionListener(e -> {
            // Accept the user input
            editedSettings.copyFrom(savedSettings);
            // The accepted settings are written to the panel's settings file.
            saveToFile(editedSettings, settingsFile);
        });
        resetButton.addActionListener(e -> {
            // Reset to the stored settings
            GraphicsSettings3 stored = GraphicsSettings3.getSavedSettings();
            editedSettings.copyFrom(stored);
            // savedSettings, not the stored settings, is what gets pushed to the options here.
            applyToComponents(savedSettings);
            saveToFile(editedSettings, settingsFile);
            try {
                // Setting the flag makes the listener return early while the controls are filled
                // in. The finally block clears it even if a setter throws.
                updating.set(true);
                detailBox.setValue(editedSettings.getDetail().ordinal());
                qualityBox.setValue(editedSettings.getQuality().ordinal());
                countSpinner.applyValue(editedSettings.lodBias);
                thresholdSpinner.setValue(editedSettings.lodDistance);
            } finally {
                updating.set(false);
            }
        });

        // The layout and column constraints are texts from the message table.
        setLayout(new MigLayout(strings[7],
                strings[12], ""));
        // Controls are shown only while GraphicsSettings3 reports no change; otherwise the panel
        // shows a message instead.
        boolean live = !GraphicsSettings3.getChanged();
        // Add the user interface fields. Otherwise, display a label instead.
        if (live) {
            add(qualityBox);
            add(detailBox);
            add(countSpinner);
            add(thresholdSpinner);
            add(applyButton);
            add(resetButton);
            applyButton.setEnabled(isExportEnabled());
            addComponentListener(new GraphicsSettingsCloseListener(this));
            if (guardTable != null)
                return this;
        }
        // The fallback view: a disabled panel holding only a message label.
        setEnabled(false);
        add(new JLabel(strings[4]));
        return this;
    }

    /**
     * Indicates whether the export function is enabled.
     */
    private boolean isExportEnabled() {
        return true;
    }

    /**
     * Each control is laid out before the panel lays out its own children.
     */
    @Override
    public void doLayout() {
        detailBox.doLayout();
        qualityBox.doLayout();
        countSpinner.doLayout();
        thresholdSpinner.doLayout();
        scaleSpinner.doLayout();
        super.doLayout();
    }

    /**
     * Saves the settings in a properties file.
     *
     * @param settings  the settings object
     * @param file      the destination file
     */
    private static void saveToFile(GraphicsSettings3 settings, File file) {
        // A file that cannot be opened throws FileNotFoundException, an IOException, which is only
        // logged at debug level, so saving never fails toward the caller. PrintWriter itself does
        // not throw on write errors, and try-with-resources closes it.
        try (PrintWriter out = new PrintWriter(file);) {
            settings.writeSettings(out);
        } catch (IOException e) {
            Log.logger.debug(strings[17]);
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * Saves the stored settings in a properties file.
     *
     * @param appContext  the host application
     * @param settings    the settings object
     */
    public static void saveSettings(FrameModel appContext,
            GraphicsSettings3 settings) {
        // Writes to the file named by the tenth message text, while the panel's buttons use the
        // first.
        saveToFile(settings,
                AppContext2.getInstance().getConfigDirectory().resolve(strings[9])
                        .toFile());
    }

    /**
     * Applies the settings to the host application and changes the GUI state.
     *
     * @param settings the settings object
     */
    // loaded graphics settings take effect as the panel's apply does: they become the options and every view is drawn
    // again (GUESS: the views are the application's; the session's own context keeps none)
    public static void applySettings(GameSession context, GraphicsSettings3 settings) {
        settings.applyToOptions(true);
        for (ComponentHost<?> view : AppContext4.getInstance().getAllViews()) {
            view.refresh(true);
        }
    }

    /**
     * Makes the settings the current options and then refreshes every view of the host's model.
     * This needs the host constructor, because it goes through getModel.
     */
    private void applyToComponents(GraphicsSettings3 settings) {
        int[] guardTable = FlowGuard.table();
        settings.applyToOptions(true);
        // Refresh all views
        Iterator<?> iterator = getModel().getAllViews().iterator();
        // With a non-null table, this alternates a hasNext check with one next call and returns
        // after the last view.
        boolean checkNext = guardTable != null;
        while (true) {
            if (checkNext) {
                if (!iterator.hasNext())
                    return;
                checkNext = false;
                continue;
            }
            ((ComponentHost) iterator.next()).refresh(true);
            checkNext = true;
        }
    }

    /**
     * Holds 18 entries, filled by the static initializer below.
     */
    private static final String[] strings;

    static {
        // Fills strings in two passes like the key table, with its own keys, masks and chunk
        // lengths. The array is published only when the second source is exhausted.
        String[] decoded = new String[18];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0010';
        int position = -1;
        decoding: while (true) {
            int key = 21;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String text = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break decoding;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue decoding;
                                    }
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = ',';
                                    position = -1;
                                    break;
                            }
                            key = 114;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int offset = charIndex;
                    while (true) {
                        char[] targetCopy = target;
                        int offsetCopy = offset;
                        int keyValueCopy = keyValue;
                        char original = target[offset];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 9;
                                break;
                            case 1:
                                salt = 30;
                                break;
                            case 2:
                                salt = 65;
                                break;
                            case 3:
                                salt = 11;
                                break;
                            case 4:
                                salt = 20;
                                break;
                            case 5:
                                salt = 73;
                                break;
                            default:
                                salt = 55;
                                break;
                        }
                        // Each character is XORed with the key combined with a salt chosen by its
                        // index modulo 7.
                        targetCopy[offsetCopy] = (char) (original ^ (keyValueCopy ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        offset = currentKey;
                    }
                }
            }
        }
    }
}

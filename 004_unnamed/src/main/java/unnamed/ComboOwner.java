/*
 * Builds a scrolling settings panel of mouse and 3D navigation options: a profile combo, three
 * key-chord sections, a 2D rotation panel and a 3D panel, stacked in a MigLayout column. Each
 * panel builder registers its controls in optionComponents by FieldKey and adds a Binding3 made
 * from two lambdas, one copying values from MouseConfig or Config3d into the controls and one
 * writing them back to the configs and the camera context. Every control change runs
 * notifyChanged, which calls the optional listener and recounts what the sections report.
 * setOption pushes single text values into controls, and confirmSave stores them only when that
 * count is zero.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import modifier.KeyChord;

import net.miginfocom.swing.MigLayout;

public class ComboOwner extends JPanel {
    private static final long serialVersionUID = 4624285160587398383L;
    // Constants
    private static final int MAX_SPEED = 40;
    private static final int MIN_SPEED = 1;
    /**
     * Filled once by the static block below; labels, tooltips, log messages and MigLayout
     * constraints are all read from it by index.
     */
    private static final String[] strings;

    // Decodes the string table from its blocks
    static {
        // Fixed at 58 slots; stringIndex advances once per decoded segment.
        String[] stringArray = new String[58];
        int stringIndex = 0;
        String blockData = "";
        int position = blockData.length();
        // Length of the first segment only; each later length is read from the char that follows
        // the previous segment in blockData.
        int segmentLen = 31;
        int startIdx = -1;
        int key = 77;
        boolean lastBlock = false;
        // Each pass moves startIdx past the length char, decodes one segment, then either
        // continues in the same block or switches to the second block; lastBlock ends the loop
        // once the second block is used up.
        while (true) {
            startIdx++;
            char[] cArray = blockData.substring(startIdx, startIdx + segmentLen).toCharArray();
            int n = 0;
            do {
                int mask;
                // The mask cycles through seven fixed values by position in the segment, and each
                // char is XORed with key ^ mask, so the result depends on both position and the
                // block's key.
                switch (n % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 39;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                cArray[n] = (char) (cArray[n] ^ (key ^ mask));
                n++;
            } while (n < cArray.length);
            // intern makes equal decoded entries share one String instance.
            stringArray[stringIndex++] = new String(cArray).intern();
            startIdx += segmentLen;
            if (startIdx < position) {
                segmentLen = blockData.charAt(startIdx);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Second block setup: new data, a first segment of 44 chars and key 30; setting
            // lastBlock makes this the final block.
            blockData = "";
            position = blockData.length();
            segmentLen = 44;
            startIdx = -1;
            key = 30;
            lastBlock = true;
        }
        strings = stringArray;
    }

    // Instance variables
    @Nullable
    protected Runnable changeListener;
    /**
     * Key-chord sections in the order addSections builds them; computeTotal, validateAll, saveAll
     * and applyOption all walk this list.
     */
    @NotNull
    private List<GroupsPanel> sections = new ArrayList<>();
    /**
     * Load/store pairs appended by createRotationPanel and create3dPanel, then driven in order by
     * validateAll and saveAll.
     */
    @NotNull
    List<Binding3> bindings = new ArrayList<>();
    @NotNull
    private MainWindow3 controller;
    /**
     * Result of the last computeTotal run.
     */
    private int totalCount;
    JComboBox<ComboItem> profileCombo;
    /**
     * Controls that setOption updates, one per FieldKey; it reads from here for every component
     * type except MOUSE_BUTTON.
     */
    private EnumMap<FieldKey, JComponent> optionComponents = new EnumMap<>(FieldKey.class);

    @NotNull
    MainWindow3 getController() {
        return controller;
    }

    /**
     * Returns the controller's context, which the store lambdas update with zoom settings
     * alongside the config writes.
     */
    @NotNull
    AppContext5 getCamera() {
        return controller.getContext();
    }

    /**
     * The controller must be non-null; runnable may be null and is then skipped by notifyChanged.
     * Order matters: bindings are cleared before the panel builders append to them, and
     * loadSettings runs last so every binding exists when values are loaded.
     */
    ComboOwner(MainWindow3 mainWindow3, @Nullable Runnable runnable) {
        this.controller = Objects.requireNonNull(mainWindow3);
        // Set before addSections runs, so each GroupsPanel is built with this same listener.
        this.changeListener = runnable;
        this.setLayout(new MigLayout("", strings[6], strings[15]));
        JScrollPane jScrollPane = new JScrollPane();
        this.add(jScrollPane, strings[28]);
        JPanel jPanel = new JPanel();
        jScrollPane.setViewportView(jPanel);
        jPanel.setLayout(new MigLayout(strings[10], strings[15], strings[49]));
        this.bindings.clear();
        jPanel.add(this.createProfilePanel());
        this.addSections(jPanel);
        jPanel.add(this.createRotationPanel());
        jPanel.add(this.create3dPanel());
        this.loadSettings();
    }

    /**
     * Clears sections, then adds one GroupsPanel each for Config3d, MouseConfig and ViewConfig,
     * built from that config's key chords and titled with its category name.
     */
    private void addSections(JPanel jPanel) {
        this.sections.clear();
        jPanel.add(this.addSection(Config3d.getKeyChords(), Config3d.getCategory().toString()));
        jPanel.add(this.addSection(MouseConfig.getKeyChords(), MouseConfig.getCategory().toString()));
        jPanel.add(this.addSection(ViewConfig.getKeyChords(), ViewConfig.getCategory().toString()));
    }

    /**
     * The listener runs first, then the total is recounted, so the listener does not see the
     * updated totalCount.
     */
    private void notifyChanged() {
        if (this.changeListener != null) {
            this.changeListener.run();
        }
        this.computeTotal();
    }

    /**
     * Sums matchPairs over all sections into totalCount and returns it; with no sections the
     * result is 0. Example: sections reporting 0, 2 and 1 give 3, which makes hasErrors true.
     */
    protected int computeTotal() {
        String string = UnitSettingsDialog.getTag();
        this.totalCount = 0;
        for (GroupsPanel groupsPanel : this.sections) {
            this.totalCount += groupsPanel.matchPairs();
        }
        return this.totalCount;
    }

    /**
     * Lists the profiles from the AppContext2 instance in a combo; they are copied into a
     * ComboItem array because SelectableComboBoxModel takes one, along with this panel.
     */
    private JPanel createProfilePanel() {
        JPanel profilePanel;
        profilePanel = new JPanel();
        profilePanel.setLayout(new MigLayout(strings[47], strings[11], strings[18]));
        JPanel jPanel = profilePanel;
        String string = strings[5];
        JLabel label = new JLabel(Messages.format(strings[4], new Object[0]));
        profilePanel.add(label, string);
        jPanel.setToolTipText(Messages.format(strings[40], new Object[0]));
        List list = new ArrayList<>();
        list.addAll(AppContext2.getInstance().getProfiles());
        ComboItem[] itemArray = (ComboItem[]) list.toArray(new ComboItem[list.size()]);
        SelectableComboBoxModel model = new SelectableComboBoxModel(this, itemArray);
        this.profileCombo = new JComboBox<>(model);
        JComboBox<ComboItem> comboBox = this.profileCombo;
        jPanel.add(comboBox);
        return jPanel;
    }

    /**
     * Applies a text value to the control for fieldKey, chosen by the key's component type. A
     * missing control is logged and ignored, except for MOUSE_BUTTON keys, which the sections
     * handle without a control here. Non-numeric text for INTEGER or SCALE is dropped silently; a
     * BOOLEAN value that fails to parse is logged and dropped.
     */
    public void setOption(FieldKey fieldKey, String string) {
        String string2 = UnitSettingsDialog.getTag();
        JComponent jComponent = this.optionComponents.get(fieldKey);
        if (fieldKey.getType() != ComponentType.MOUSE_BUTTON && jComponent == null) {
            Log.warn(strings[25], fieldKey);
            return;
        }
        switch (fieldKey.getType()) {
            case INTEGER: {
                JSpinner jSpinner = (JSpinner) jComponent;
                if (!NumberParser.isNumber(string)) {
                    return;
                }
                jSpinner.setValue(NumberParser.toInteger(string));
                break;
            }
            case SCALE: {
                JSpinner jSpinner = (JSpinner) jComponent;
                if (!NumberParser.isNumber(string)) {
                    return;
                }
                jSpinner.setValue(NumberParser.toDouble(string));
                break;
            }
            case ENUMERATION: {
                // Only the rotation-mode key is acted on; any other ENUMERATION key does nothing.
                this.syncRotationMode(fieldKey, string);
                break;
            }
            case BOOLEAN: {
                Boolean bl = NumberParser.toBoolean((Object) string);
                if (bl == null) {
                    Log.error(strings[26], string);
                    return;
                }
                ((JCheckBox) jComponent).setSelected(bl);
                break;
            }
            case MOUSE_BUTTON: {
                this.applyOption(fieldKey, string);
                break;
            }
            default: {
                Log.error(strings[0], fieldKey.getType());
                return;
            }
        }
    }

    /**
     * Ticks the checkbox only when the string names SMOOTH; Enum.valueOf throws
     * IllegalArgumentException for a name matching no constant and NullPointerException for null.
     */
    private void syncRotationMode(FieldKey fieldKey, String string) {
        if (fieldKey != FieldKey.MOUSE_ROTATION_IN_PANEL_MODE) {
            return;
        }

        ((JCheckBox) this.optionComponents.get(fieldKey)).setSelected(RotationMode.valueOf(string) == RotationMode.SMOOTH);
    }

    /**
     * Offers the value to each section in order and stops at the first whose applyValue returns
     * true; if none accepts it, nothing changes. A null key or any type other than MOUSE_BUTTON is
     * ignored.
     */
    private void applyOption(FieldKey fieldKey, String string) {
        String string2 = UnitSettingsDialog.getTag();
        if (fieldKey == null || fieldKey.getType() != ComponentType.MOUSE_BUTTON) {
            return;
        }
        for (GroupsPanel groupsPanel : this.sections) {
            if (!groupsPanel.applyValue(fieldKey, string)) continue;
            return;
        }
    }

    private GroupsPanel addSection(@NotNull List<KeyChord> list, @NotNull String string) {
        GroupsPanel groupsPanel = new GroupsPanel(list, string, this.changeListener);
        this.sections.add(groupsPanel);
        return groupsPanel;
    }

    /**
     * Returns false as soon as any section reports allValid false, loading nothing; otherwise
     * calls load on every binding and returns true.
     */
    public boolean validateAll() {
        String string = UnitSettingsDialog.getTag();
        for (GroupsPanel groupsPanel : this.sections) {
            if (groupsPanel.allValid()) continue;
            return false;
        }
        for (Binding3 binding3 : this.bindings) {
            binding3.load();
        }
        return true;
    }

    /**
     * Checks every section before storing anything, so one incomplete section leaves all bindings
     * unstored and the result false.
     */
    public boolean saveAll() {
        String string = UnitSettingsDialog.getTag();
        for (GroupsPanel groupsPanel : this.sections) {
            if (groupsPanel.allComplete()) continue;
            return false;
        }
        for (Binding3 binding3 : this.bindings) {
            binding3.store();
        }
        return true;
    }

    /**
     * Stores only when computeTotal is zero; otherwise shows a warning dialog over the
     * controller's frame and returns false without saving.
     */
    public final boolean confirmSave() {
        if (!this.hasErrors()) {
            return this.saveAll();
        }
        JOptionPane.showMessageDialog(this.getController().getFrame(), Messages.format(strings[35], new Object[0]), Messages.format(strings[56], new Object[0]), JOptionPane.WARNING_MESSAGE);
        return false;
    }

    private boolean hasErrors() {
        return this.computeTotal() > 0;
    }

    /**
     * Returns true even when validateAll returned false and no binding was loaded.
     */
    public final boolean loadSettings() {
        this.validateAll();
        return true;
    }

    /**
     * Builds the 2D mouse controls: smooth-rotation toggle, rotation speed with a direction
     * checkbox, zoom invert and zoom speed. The direction checkbox has no optionComponents entry,
     * so setOption cannot reach it; only the binding reads and writes it.
     */
    public final JPanel createRotationPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[38]), Messages.format(strings[33], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null));
        jPanel.setLayout(new MigLayout("", strings[51], strings[36]));
        JCheckBox checkBox = new JCheckBox(Messages.format(strings[31], new Object[0]));
        checkBox.addActionListener(actionEvent -> this.notifyChanged());
        jPanel.add(checkBox, strings[52]);
        this.optionComponents.put(FieldKey.MOUSE_ROTATION_IN_PANEL_MODE, checkBox);
        JPanel jPanel2 = jPanel;
        String string = strings[43];
        JLabel label = new JLabel(Messages.format(strings[37], new Object[0]));
        jPanel2.add(label, string);
        JSpinner spinner = new JSpinner();
        spinner.setToolTipText(Messages.format(strings[30], 1, 40));
        spinner.addChangeListener(changeEvent -> this.notifyChanged());
        // Starts at 5 and limits input to 1..40 in steps of 1, the same bounds passed to the
        // tooltip text.
        spinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
        jPanel.add(spinner, strings[23]);
        this.optionComponents.put(FieldKey.MOUSE_ROTATION_DIRECTION_SPEED, spinner);
        JCheckBox checkBox2 = new JCheckBox(Messages.format(strings[8], new Object[0]));
        checkBox2.addActionListener(actionEvent -> this.notifyChanged());
        jPanel.add(checkBox2, strings[13]);
        JCheckBox checkBox3 = new JCheckBox(Messages.format(strings[39], new Object[0]));
        checkBox3.setEnabled(true);
        checkBox3.addActionListener(actionEvent -> this.notifyChanged());
        this.optionComponents.put(FieldKey.MOUSE_ZOOM_CONTROL_INVERT, checkBox3);
        jPanel.add(checkBox3, strings[22]);
        JPanel jPanel3 = jPanel;
        String string2 = strings[54];
        JLabel label2 = new JLabel(Messages.format(strings[19], new Object[0]));
        jPanel3.add(label2, string2);
        JSpinner jSpinner = new JSpinner();
        jSpinner.setEnabled(true);
        jSpinner.setToolTipText(Messages.format(strings[20], 1, 40));
        jSpinner.addChangeListener(changeEvent -> this.notifyChanged());
        jSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
        this.optionComponents.put(FieldKey.MOUSE_ZOOM_SPEED, jSpinner);
        // Load splits the signed rotation speed: a stored -5 ticks the direction box and shows 5,
        // and store rebuilds it, so 5 with the box ticked writes -5. Zoom speed and invert go to
        // both MouseConfig and the camera context.
        this.bindings.add(new Binding3(() -> {
            checkBox.setSelected(MouseConfig.getRotationMode() == RotationMode.SMOOTH);
            // The int cast drops any fraction before the sign test and Math.abs.
            int n = (int) MouseConfig.getRotationSpeed();
            checkBox2.setSelected(n < 0);
            spinner.setValue(Math.abs(n));
            jSpinner.setValue(Math.abs(MouseConfig.getZoomSpeed()));
            checkBox3.setSelected(MouseConfig.isZoomInverted());
        }, () -> {
            String tag = UnitSettingsDialog.getTag();
            RotationMode rotationMode = checkBox.isSelected() ? RotationMode.SMOOTH : RotationMode.MANUAL;
            MouseConfig.setRotationMode(rotationMode);
            int n2 = (Integer) spinner.getValue();
            if (checkBox2.isSelected()) {
                n2 = -n2;
            }
            MouseConfig.setRotationSpeed(n2);
            int n3 = (Integer) jSpinner.getValue();
            MouseConfig.setZoomSpeed(n3);
            this.getCamera().setZoomSpeed(n3);
            MouseConfig.setZoomInverted(checkBox3.isSelected());
            this.getCamera().setZoomInverted(checkBox3.isSelected());
        }));
        jPanel.add(jSpinner, strings[9]);
        return jPanel;
    }

    /**
     * Builds the 3D controls: rotation direction and speed, zoom invert and speed, linear speed
     * and eye height. Its binding uses the opposite sign rule from the rotation panel: a ticked
     * rotation box means a positive stored speed.
     */
    public final JPanel create3dPanel() {
        JPanel jPanel = new JPanel();
        jPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[1]), Messages.format(strings[57], new Object[0]), TitledBorder.LEADING, TitledBorder.TOP, null));
        jPanel.setLayout(new MigLayout("", strings[41], strings[7]));
        JCheckBox checkBox = new JCheckBox(Messages.format(strings[29], new Object[0]));
        checkBox.addActionListener(actionEvent -> this.notifyChanged());
        jPanel.add(checkBox, strings[44]);
        // The same key is put again below for the zoom-invert box, and EnumMap keeps only the
        // later control.
        this.optionComponents.put(FieldKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, checkBox);
        JPanel jPanel2 = jPanel;
        String string = strings[46];
        JLabel label = new JLabel(Messages.format(strings[16], new Object[0]));
        jPanel2.add(label, string);
        JSpinner spinner = new JSpinner();
        spinner.setToolTipText(Messages.format(strings[14], 1, 40));
        spinner.addChangeListener(changeEvent -> this.notifyChanged());
        spinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
        jPanel.add(spinner, strings[48]);
        this.optionComponents.put(FieldKey.MOUSE_ROTATION_DIRECTION_SPEED_IN_3D, spinner);
        JCheckBox checkBox2 = new JCheckBox(Messages.format(strings[45], new Object[0]));
        checkBox2.setEnabled(true);
        checkBox2.addActionListener(actionEvent -> this.notifyChanged());
        jPanel.add(checkBox2, strings[24]);
        this.optionComponents.put(FieldKey.MOUSE_ZOOM_CONTROL_INVERT_IN_3D, checkBox2);
        JPanel jPanel3 = jPanel;
        String string2 = strings[50];
        JLabel label2 = new JLabel(Messages.format(strings[55], new Object[0]));
        jPanel3.add(label2, string2);
        JSpinner jSpinner = new JSpinner();
        jSpinner.setToolTipText(Messages.format(strings[12], 1, 40));
        jSpinner.setEnabled(true);
        jSpinner.addChangeListener(changeEvent -> this.notifyChanged());
        jSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
        jPanel.add(jSpinner, strings[3]);
        this.optionComponents.put(FieldKey.MOUSE_ZOOM_SPEED_IN_3D, jSpinner);
        JPanel jPanel4 = jPanel;
        String string3 = strings[34];
        JLabel label3 = new JLabel(Messages.format(strings[53], new Object[0]));
        jPanel4.add(label3, string3);
        JSpinner jSpinner2 = new JSpinner();
        jSpinner2.setToolTipText(Messages.format(strings[17], 1, 40));
        jSpinner2.setEnabled(true);
        jSpinner2.addChangeListener(changeEvent -> this.notifyChanged());
        // Starts from the Config3d value read at build time, within 0.001..40.0 and step 1.0; the
        // store lambda casts this spinner's value to Double.
        jSpinner2.setModel(new SpinnerNumberModel(Config3d.getLinearSpeed(), 0.001, 40.0, 1.0));
        jPanel.add(jSpinner2, strings[27]);
        this.optionComponents.put(FieldKey.LINEAR_SPEED_3D, jSpinner2);
        JSpinner jSpinner3 = new JSpinner();
        // Eye height between 0.1 and 10.0 in steps of 0.2; on store the Double is narrowed to
        // float.
        jSpinner3.setModel(new SpinnerNumberModel(Config3d.getHumanHeight(), 0.1, 10.0, 0.2));
        jPanel.add(new JLabel(Messages.format(strings[2], new Object[0])), strings[32]);
        jPanel.add(jSpinner3, strings[21]);
        jSpinner3.setToolTipText(Messages.format(strings[42], new Object[0]));
        jSpinner3.addChangeListener(changeEvent -> this.notifyChanged());
        this.optionComponents.put(FieldKey.HEIGHT_HUMAN_METERS, jSpinner3);
        // Load sets only the rotation and zoom controls; linear speed and height keep the values
        // read when their spinners were built. Example: a stored rotation of -7 shows 7 with the
        // box cleared, and storing 7 unticked writes -7 again.
        this.bindings.add(new Binding3(() -> {
            int n = Config3d.getRotationSpeed();
            spinner.setValue(Math.abs(n));
            checkBox.setSelected(n > 0);
            jSpinner.setValue(Math.abs(Config3d.getZoomSpeed()));
            checkBox2.setSelected(Config3d.isZoomInverted());
        }, () -> {
            String tag = UnitSettingsDialog.getTag();
            int n2 = (Integer) spinner.getValue();
            if (checkBox.isSelected()) {
                Config3d.setRotationSpeed(n2);
            } else {
                Config3d.setRotationSpeed(-n2);
            }
            Config3d.setZoomSpeed((Integer) jSpinner.getValue());
            this.getCamera().setZoomSpeed3d((Integer) jSpinner.getValue());
            Config3d.setZoomInverted(checkBox2.isSelected());
            this.getCamera().setZoomInverted3d(checkBox2.isSelected());
            Config3d.setLinearSpeed((Double) jSpinner2.getValue());
            Config3d.setHumanHeight(((Double) jSpinner3.getValue()).floatValue());
        }));
        return jPanel;
    }
}

/*
 * Builds a Swing settings window on top of ScheduleFrame for one schedule item. It has a basic
 * section that lists the other schedules by name, and an advanced section, shown only when a
 * feature flag is on, with option and sub-option lists taken from placemark content. A history
 * table fills the lower part. Nearly every label and MigLayout constraint comes from the static
 * strings6 table, which is filled once when the class loads. One consumer hands Item3 and Item4
 * elements to the store's item handler, and the same consumer is passed to the chooser dialog and
 * to the add and remove button listeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends ScheduleFrame implements KeyHandler, MouseListener {
    /**
     * Holds the other schedules from entry.getItems(), keyed by name, and is filled in
     * buildNameSection. getSchedulesByName returns it, and buildAdvancedSection reads it to find
     * the schedule picked in nameCombo. If two schedules share a name, the map keeps the last one.
     */
    HashMap<String, Item5> itemsByName = new HashMap<>();
    /**
     * recordsByName() returns this map itself, so callers share the same instance and can change
     * it.
     */
    private HashMap<String, Attachment> recordsByName = new HashMap<>();
    DateRangeDialog primaryRef = null;
    DateRangeDialog secondaryRef = null;
    private List<Document2> sourceItems;
    JComboBox nameCombo;
    JComboBox nameFilterCombo = null;
    private JTextField searchField;
    private JComboBox typeCombo;
    private JComboBox statusCombo;
    JTextField valueField;
    /**
     * Holds the names shown in nameCombo and nameFilterCombo, one slot for each schedule other
     * than this one. It stays null when the entry has no items.
     */
    private String[] itemNames;
    JComboBox optionCombo;
    JComboBox subOptionCombo;
    /**
     * Maps placemarks from the current schedule's content by name and matches the entries of
     * optionCombo. subOptionsByName does the same for the schedule selected in nameCombo and for
     * subOptionCombo.
     */
    HashMap<String, Placemark> optionsByName = new HashMap<>();
    HashMap<String, Placemark> subOptionsByName = new HashMap<>();
    JComboBox categoryCombo;
    JComboBox groupCombo;
    OptionRow modeSelector;
    OptionRow optionSelector;
    OptionRow sortSelector;
    OptionRow filterSelector;
    OptionRow exportSelector;
    OptionRow importSelector;
    JButton applyButton = null;
    JComboBox modeCombo = null;
    DateRangeDialog leftRef = null;
    DateRangeDialog rightRef = null;
    private ScheduleFrame parentDialog = null;
    JTextField nameField = null;
    JCheckBox enabledCheck;
    JButton addButton;
    JButton removeButton;
    JLabel statusLabel;
    JLabel infoLabel;
    JCheckBox activeCheck;
    JRadioButton radioOption = null;
    JPanel basicPanel;
    private JCheckBox advancedCheck;
    JPanel advancedPanel;
    ScheduleFrame chooserDialog;
    JCheckBox autoCheck;

    /**
     * Holds the display texts and layout constraints, which the class looks up by fixed index. It
     * is assigned only once the static decoder below has produced its last token.
     */
    private static final String[] strings6;

    // Decodes the class's string table.
    static {
        // Holds 74 slots. index moves forward once for each decoded token, so the indices 0
        // through 73 used in the class follow decode order.
        String[] result = new String[74];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first chunk has a fixed length of 14. After that, the length of each chunk is read
        // from the character just before it in encoded.
        char chunkSize = 14;
        int offset = -1;
        l1: while (true) {
            // The first pass uses key 62. The second source is decoded with key 38, which is set
            // further down.
            int key = 62;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkSize);
            int mode = -1;
            while (true) {
                int switchMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int charLimit = charCount;
                char[] workChars = chars;
                int keyCopy = key;
                int looping;
                if (charCount <= 1) {
                    looping = 0;
                } else {
                    looping = 1;
                }
                while (true) {
                    if (looping != 0) {
                        int limitTemp = charLimit;
                        char[] workCopy = workChars;
                        int keyCopy2 = keyCopy;
                        charLimit = limitTemp;
                        if (limitTemp <= charIndex) {
                            // Each decoded chunk is interned before it is stored, so equal texts
                            // share one String instance.
                            String token = new String(workChars).intern();
                            int snapshot = charLimit;
                            // switchMode is -1 during the first pass, so each token goes to the
                            // default branch until that source runs out. The default branch then
                            // resets offset and chunk length, and the code switches to mode 0 with
                            // a new key. Mode 0 publishes result to strings6 and leaves the outer
                            // loop once its own source is used up.
                            switch (switchMode) {
                                case 0:
                                    result[index++] = token;
                                    if ((offset += chunkSize) < encodedLength) {
                                        chunkSize = encoded.charAt(offset);
                                        break;
                                    }
                                    strings6 = result;
                                    break l1;
                                default:
                                    result[index++] = token;
                                    if ((offset += chunkSize) < encodedLength) {
                                        chunkSize = encoded.charAt(offset);
                                        continue l1;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkSize = 14;
                                    offset = -1;
                                    break;
                            }
                            key = 38;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkSize);
                            mode = 0;
                            break;
                        }
                        looping = 0;
                        continue;
                    }
                    int keyTemp = keyCopy;
                    char[] charsTemp = workChars;
                    int indexTemp = charIndex;
                    while (true) {
                        char[] chars3 = charsTemp;
                        int indexCopy = indexTemp;
                        int keyCopy3 = keyTemp;
                        char ch = charsTemp[indexTemp];
                        int mask;
                        // The mask is chosen by position modulo 7, so position 7 reuses the mask
                        // of position 0. Each character is XORed with key^mask. For example, at
                        // position 0 with key 62 the character is XORed with 62^81, which is 111.
                        switch (charIndex % 7) {
                            case 0:
                                mask = 81;
                                break;
                            case 1:
                                mask = 31;
                                break;
                            case 2:
                                mask = 118;
                                break;
                            case 3:
                                mask = 94;
                                break;
                            case 4:
                                mask = 123;
                                break;
                            case 5:
                                mask = 43;
                                break;
                            default:
                                mask = 53;
                                break;
                        }
                        chars3[indexCopy] = (char)(ch ^ (keyCopy3 ^ mask));
                        charIndex++;
                        // A nonzero key sets looping, so the bound check against charLimit runs
                        // before the next character is decoded.
                        if (keyCopy != 0) {
                            looping = 1;
                            break;
                        }
                        keyTemp = keyCopy;
                        charsTemp = workChars;
                        indexTemp = keyCopy;
                    }
                }
            }
        }
    }

    /**
     * Queues a NoOpRunnable on the event dispatch thread and returns at once.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new NoOpRunnable());
    }

    @Override
    public HashMap<String, Item5> getSchedulesByName() {
        return itemsByName;
    }

    public HashMap<String, Attachment> recordsByName() {
        return recordsByName;
    }

    @Override
    public List<CalendarItem> getEntries() {
        // Delegates to the shared store, so store must be set before this is called.
        return store.getEntries();
    }

    /**
     * Uses detailsPanel and dateSection, which come from the superclass, so both must already
     * exist when this constructor runs. Each gets a centred, titled etched border before refresh()
     * is called.
     */
    public SettingsPanel2(String title, MainWindow4 window, Item5 item) {
        super(title, window, item);
        JPanel detailsPanel = this.detailsPanel;
        EtchedBorder border = new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null);
        String[] strings6 = SettingsPanel2.strings6;
        detailsPanel.setBorder(new TitledBorder(border, strings6[50], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        dateSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings6[66], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        refresh();
    }

    /**
     * Opens the editor with all six sections shown. The MY4D_EXTENDED button in the advanced
     * section calls this.
     */
    private void buildLayout() {
        openEditor(true, true, true, true, true, true);
    }

    /**
     * Creates an EditorDialog over the same context and schedule, passing the six flags straight
     * through to choose which sections it shows. The table panel is removed before refresh, so the
     * dialog shows only the settings sections. refresh runs before setVisible, so the dialog
     * appears already laid out.
     */
    final void openEditor(
            boolean showName,
            boolean showType,
            boolean showStatus,
            boolean showValue,
            boolean showOptions,
            boolean showSubOptions
    ) {
        String[] strings6 = SettingsPanel2.strings6;
        ScheduleFrame dialog = new EditorDialog(
                this,
                strings6[39],
                context,
                schedule,
                showName,
                showType,
                showStatus,
                showValue,
                showOptions,
                showSubOptions
        );
        dialog.dateSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings6[13], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        dialog.sectionsPanel.remove(dialog.tablePanel);
        dialog.refresh();
        dialog.setVisible(true);
    }

    @Override
    protected void buildDatePanel() {
        this.basicPanel = new JPanel();
        JPanel basicPanel = this.basicPanel;
        String[] strings6 = SettingsPanel2.strings6;
        basicPanel.setLayout(new MigLayout("", strings6[35], strings6[59]));
        dateSection.add(this.basicPanel, strings6[70]);
        advancedCheck = new JCheckBox(strings6[26]);
        dateSection.add(advancedCheck, strings6[11]);
        // advancedPanel must exist here, because buildAdvancedSection adds its controls to this
        // panel.
        advancedPanel = new ChildEnablePanel(this);
        advancedCheck.addActionListener(new ToggleFieldActionListener(this));
        advancedPanel.setLayout(new MigLayout("", strings6[54], strings6[32]));
        buildNameSection();
        buildAdvancedSection(true);
        buildActions();
    }

    /**
     * Adds one button to dateSection. Its CreateEntryActionListener gets this panel.
     */
    private void buildActions() {
        String[] strings6 = SettingsPanel2.strings6;
        JButton button = new JButton(strings6[4]);
        button.addActionListener(new CreateEntryActionListener(this));
        dateSection.add(button, strings6[45]);
    }

    /**
     * Collects the other schedules, then builds the value field, the name combos, the auto
     * checkbox and a small panel with two buttons. Loading of the source items happens only when
     * store is set, otherwise sourceItems stays null.
     */
    private void buildNameSection() {
        int[] keyBits = ScheduleFrame.getKeyBits();
        sourceItems = null;
        int[] keyBits1 = keyBits;
        if (store != null) {
            sourceItems = store.getContents();
        }

        itemNames = null;
        // The array has one slot fewer than the item list, because this schedule is left out. For
        // example, four items that include this schedule give three names. This relies on this
        // schedule appearing in the list exactly once.
        if (entry.getItems().size() > 0) {
            itemNames = new String[entry.getItems().size() - 1];
        }

        int index = 0;
        Iterator iterator = entry.getItems().iterator();
        int loopState;
        if (keyBits1 != null) {
            loopState = 0;
        } else {
            loopState = 1;
        }

        // Walks the items and skips this schedule by identity. For every other item it loads the
        // content, stores the name in the next slot and registers the item in itemsByName. When
        // the iterator is exhausted, the controls are built and the method returns.
        while (true) {
            if (loopState != 0) {
                if (!iterator.hasNext()) {
                    // When names exist, the filter combo lists them. Otherwise the labelled block
                    // falls through to an empty combo, which also covers the case where itemNames
                    // is null.
                    filterBlock:
                    {
                        if (itemNames != null && itemNames.length > 0) {
                            nameFilterCombo = new JComboBox<>(itemNames);
                            if (keyBits1 == null) {
                                break filterBlock;
                            }
                        }

                        nameFilterCombo = new JComboBox<>();
                    }

                    String[] strings6 = SettingsPanel2.strings6;
                    JLabel label = new JLabel(strings6[42]);
                    this.basicPanel.add(label, strings6[51]);
                    // The value field starts empty and is sized for ten columns.
                    valueField = new JTextField();
                    valueField.setText("");
                    valueField.setColumns(10);
                    this.basicPanel.add(valueField, strings6[46]);
                    JLabel label1 = new JLabel(strings6[38]);
                    this.basicPanel.add(label1, strings6[52]);
                    // Follows the same rule as the filter combo: with no names, nameCombo is
                    // created empty.
                    nameBlock:
                    {
                        if (itemNames != null && itemNames.length > 0) {
                            nameCombo = new JComboBox<>(itemNames);
                            if (keyBits1 == null) {
                                break nameBlock;
                            }
                        }

                        nameCombo = new JComboBox<>();
                    }

                    // A change of selection in nameCombo is handled by RefreshComboActionListener
                    // with this panel.
                    nameCombo.addActionListener(new RefreshComboActionListener(this));
                    JPanel basicPanel = this.basicPanel;
                    JComboBox box = nameCombo;
                    String[] strings6b = SettingsPanel2.strings6;
                    basicPanel.add(box, strings6b[56]);
                    // This side panel holds the two extra buttons. It is not added to basicPanel
                    // here. It is handed to AutoToggleListener together with autoCheck.
                    JPanel panel = new JPanel();
                    panel.setLayout(new MigLayout("", strings6b[54], strings6b[32]));
                    JLabel label2 = new JLabel(strings6b[9]);
                    this.basicPanel.add(label2, strings6b[22]);
                    // autoCheck starts selected.
                    autoCheck = new JCheckBox(strings6b[47], true);
                    this.basicPanel.add(autoCheck, strings6b[33]);
                    autoCheck.addActionListener(new AutoToggleListener(this, panel));
                    JButton button = new JButton(strings6b[44]);
                    button.addActionListener(new SecondaryActionListener(this));
                    panel.add(button, strings6b[46]);
                    JButton button1 = new JButton(strings6b[29]);
                    button1.addActionListener(new TertiaryActionListener(this));
                    panel.add(button1, strings6b[72]);
                    return;
                }

                loopState = 0;
                continue;
            }

            Item5 item = (Item5) (ItemBase) iterator.next();
            if (item != this.schedule) {
                item.loadContent();
                itemNames[index] = item.getName();
                itemsByName.put(item.getName(), item);
                ++index;
                loopState = 1;
                continue;
            }

            loopState = 1;
        }
    }

    /**
     * Builds the advanced controls only when the MY4D_EXTENDED flag is enabled. Otherwise only
     * activeCheck is created. The advanced argument sets the enabled state of most of the
     * controls.
     */
    private void buildAdvancedSection(boolean advanced) {
        int[] keyBits = ScheduleFrame.getKeyBits();
        // Shared callback: Item3 and Item4 elements are passed to the store's item handler
        // together with this panel. Elements of any other type are ignored.
        Consumer consumer = (Consumer<Item2>) element -> {
            int[] keyBitsCopy = ScheduleFrame.getKeyBits();
            if (element instanceof Item3 item3) {
                store.getItemHandler().handle(item3, this);
                if (keyBitsCopy == null) {
                    return;
                }
            }

            if (element instanceof Item4 item4) {
                store.getItemHandler().handle(item4, this);
            }
        };
        int[] keyBits1 = keyBits;
        String[] strings6 = SettingsPanel2.strings6;
        activeCheck = new JCheckBox(strings6[36]);
        if (FeatureFlags.MY4D_EXTENDED.isEnabled()) {
            JLabel label = new JLabel(strings6[24]);
            label.setEnabled(advanced);
            this.advancedPanel.add(label, strings6[64]);
            JButton button = new JButton(strings6[63]);
            button.addActionListener(event -> SettingsPanel2.this.buildLayout());
            button.setEnabled(advanced);
            this.advancedPanel.add(button, strings6[17]);
            // The two radio buttons share one ButtonGroup, so selecting one clears the other. The
            // first button starts selected, with mnemonic B; the second uses mnemonic C.
            JRadioButton button1 = new JRadioButton(strings6[60]);
            button1.setMnemonic(KeyEvent.VK_B);
            button1.setActionCommand(strings6[48]);
            button1.setSelected(true);
            button1.addActionListener(new InverseRadioListener(this));
            button1.setEnabled(advanced);
            this.advancedPanel.add(button1, strings6[34]);
            radioOption = new JRadioButton(strings6[67]);
            radioOption.setMnemonic(KeyEvent.VK_C);
            radioOption.setActionCommand(strings6[49]);
            radioOption.addActionListener(new RadioEnableListener(this));
            radioOption.setEnabled(advanced);
            this.advancedPanel.add(radioOption, strings6[41]);
            ButtonGroup group = new ButtonGroup();
            group.add(button1);
            group.add(radioOption);
            // The mode combo gets one fixed entry.
            String[] modeItems = new String[1];
            modeItems[0] = strings6[21];
            modeBlock:
            {
                if (modeItems != null && modeItems.length > 0) {
                    modeCombo = new JComboBox<>(modeItems);
                    if (keyBits1 == null) {
                        break modeBlock;
                    }
                }

                modeCombo = new JComboBox<>();
            }

            // The mode combo stays disabled, and its listener does nothing.
            modeCombo.setEnabled(false);
            modeCombo.addActionListener(event -> { });
            JPanel advancedPanelB = this.advancedPanel;
            JComboBox box = modeCombo;
            String[] strings6b = SettingsPanel2.strings6;
            advancedPanelB.add(box, strings6b[73]);
            // The chooser dialog is built once with the shared consumer and kept hidden. The apply
            // button only makes it visible again, so its state persists between openings. Its
            // table panel is removed, as in openEditor.
            chooserDialog = new ScheduleChooser(this, strings6b[18], this.context, this.schedule, consumer);
            chooserDialog.dateSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings6b[8], TitledBorder.CENTER, TitledBorder.TOP, null, null));
            chooserDialog.sectionsPanel.remove(chooserDialog.tablePanel);
            chooserDialog.refresh();
            chooserDialog.setVisible(false);
            // The apply button starts disabled. This method does not enable it.
            applyButton = new JButton(strings6b[27]);
            this.applyButton.setEnabled(false);
            this.applyButton.addActionListener(event -> chooserDialog.setVisible(true));
            this.advancedPanel.add(this.applyButton, strings6b[3]);
            activeCheck = new JCheckBox(strings6b[37]);
            // When checked, this shows and enables the six detail controls together; when cleared,
            // it hides and disables them, so all six follow the checkbox.
            activeCheck.addActionListener(event -> {
                boolean choice = ((JCheckBox) event.getSource()).isSelected();
                for (JComponent c : new JComponent[] { statusLabel, optionCombo, addButton, infoLabel, subOptionCombo, removeButton }) {
                    c.setVisible(choice);
                    c.setEnabled(choice);
                }
            });
            activeCheck.setEnabled(advanced);
            this.advancedPanel.add(activeCheck, strings6b[68]);
            // The status label starts hidden. Its enabled state ends up equal to advanced, because
            // the second setEnabled call overrides the first.
            statusLabel = new JLabel(strings6b[2]);
            statusLabel.setVisible(false);
            this.statusLabel.setEnabled(false);
            this.statusLabel.setEnabled(advanced);
            this.advancedPanel.add(this.statusLabel, strings6b[0]);
            // Option names come from the current schedule's content, with each item cast to
            // Placemark. The names fill the array in list order and go into optionsByName, where a
            // repeated name keeps the last placemark. Without content the array stays null and the
            // combo is created empty.
            Document2 content = this.schedule.loadContent();
            List optionList = content != null ? content.getItems() : null;
            String[] optionItems = null;
            if (optionList != null) {
                optionItems = new String[optionList.size()];
                int index = 0;
                int loopState;
                if (keyBits1 != null) {
                    loopState = 0;
                } else {
                    loopState = 1;
                }

                while (true) {
                    if (loopState != 0) {
                        if (index >= optionList.size()) {
                            break;
                        }

                        loopState = 0;
                    } else {
                        Placemark placemark = (Placemark) optionList.get(index);
                        optionItems[index] = placemark.getName();
                        this.optionsByName.put(placemark.getName(), placemark);
                        ++index;
                        loopState = 1;
                    }
                }
            }

            optionBlock:
            {
                if (optionItems != null && optionItems.length > 0) {
                    optionCombo = new JComboBox<>(optionItems);
                    if (keyBits1 == null) {
                        break optionBlock;
                    }
                }

                optionCombo = new JComboBox<>();
            }

            // The option combo stays hidden until activeCheck is ticked. Its enabled state follows
            // advanced.
            optionCombo.setVisible(false);
            optionCombo.setEnabled(false);
            optionCombo.setEnabled(advanced);
            JPanel advancedPanelC = this.advancedPanel;
            JComboBox optionBox = optionCombo;
            String[] strings6c = SettingsPanel2.strings6;
            advancedPanelC.add(optionBox, strings6c[12]);
            // The add button is created only when the content is an Item2. Its listener gets the
            // shared consumer and that Item2.
            if (content instanceof Item2 item2) {
                this.addButton = new JButton(strings6c[65]);
                this.addButton.addActionListener(new ConsumerItemActionListener(this, consumer, item2));
                this.addButton.setVisible(false);
                this.addButton.setEnabled(false);
                this.addButton.setEnabled(advanced);
                this.advancedPanel.add(this.addButton, strings6c[43]);
            }

            String[] strings6d = SettingsPanel2.strings6;
            this.infoLabel = new JLabel(strings6d[28]);
            this.infoLabel.setVisible(false);
            this.infoLabel.setEnabled(false);
            this.infoLabel.setEnabled(advanced);
            this.advancedPanel.add(this.infoLabel, strings6d[53]);
            // Sub-options come from the schedule currently selected in nameCombo, looked up in
            // itemsByName. If nothing is selected or the name is unknown, subContent is null and
            // the combo is created empty.
            String selectedItem = (String) this.nameCombo.getSelectedItem();
            Item5 item = this.itemsByName.get(selectedItem);
            Document2 subContent = item != null ? item.loadContent() : null;
            List subOptionList = subContent != null ? subContent.getItems() : null;
            String[] subOptionItems = null;
            if (subOptionList != null) {
                subOptionItems = new String[subOptionList.size()];
                int index = 0;
                int loopState;
                if (keyBits1 != null) {
                    loopState = 0;
                } else {
                    loopState = 1;
                }

                while (true) {
                    if (loopState != 0) {
                        if (index >= subOptionList.size()) {
                            break;
                        }

                        loopState = 0;
                    } else {
                        Placemark placemark = (Placemark) subOptionList.get(index);
                        subOptionItems[index] = placemark.getName();
                        this.subOptionsByName.put(placemark.getName(), placemark);
                        ++index;
                        loopState = 1;
                    }
                }
            }

            subOptionBlock:
            {
                if (subOptionItems != null && subOptionItems.length > 0) {
                    subOptionCombo = new JComboBox<>(subOptionItems);
                    if (keyBits1 == null) {
                        break subOptionBlock;
                    }
                }

                subOptionCombo = new JComboBox<>();
            }

            // Like the option combo, this combo starts hidden, and activeCheck reveals it.
            subOptionCombo.setVisible(false);
            subOptionCombo.setEnabled(false);
            subOptionCombo.setEnabled(advanced);
            JPanel advancedPanelD = this.advancedPanel;
            JComboBox subOptionBox = subOptionCombo;
            String[] strings6e = SettingsPanel2.strings6;
            advancedPanelD.add(subOptionBox, strings6e[20]);
            // The remove button's SelectedItemListener gets this panel and the shared consumer.
            // The button starts hidden, and its enabled state follows advanced.
            this.removeButton = new JButton(strings6e[69]);
            this.removeButton.setVisible(false);
            this.removeButton.setEnabled(false);
            this.removeButton.addActionListener(new SelectedItemListener(this, consumer));
            this.removeButton.setEnabled(advanced);
            this.advancedPanel.add(this.removeButton, strings6e[23]);
        }
    }

    @Override
    protected Object[] getColumnNames() {
        Object[] columns = new Object[9];
        String[] strings6 = SettingsPanel2.strings6;
        columns[0] = strings6[71];
        columns[1] = strings6[31];
        columns[2] = strings6[14];
        columns[3] = strings6[62];
        columns[4] = strings6[6];
        columns[5] = strings6[10];
        columns[6] = strings6[40];
        columns[7] = strings6[30];
        columns[8] = strings6[57];
        return columns;
    }

    @Override
    protected void loadRows() {
        int[] keyBits = ScheduleFrame.getKeyBits();
        if (this.schedule.getHistory().size() > 0) {
            Iterator iterator = this.schedule.getHistory().iterator();
            int loopState;
            if (keyBits != null) {
                loopState = 0;
            } else {
                loopState = 1;
            }

            while (true) {
                if (loopState != 0) {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    loopState = 0;
                } else {
                    HistoryRecord historyRecord = (HistoryRecord) iterator.next();
                    // The row has nine cells, matching getColumnNames. Columns 0 to 2 hold the
                    // record's id, description and item name.
                    Object[] row = new Object[9];
                    row[0] = historyRecord.getId();
                    row[1] = historyRecord.getDescription();
                    // A record without an item shows an empty name instead of failing.
                    row[2] = historyRecord.getItem() != null ? historyRecord.getItem().getName() : "";
                    String[] strings6 = SettingsPanel2.strings6;
                    // Columns 3 to 5 hold fixed texts, and columns 4 and 5 use the same entry.
                    row[3] = strings6[61];
                    row[4] = strings6[7];
                    row[5] = strings6[7];
                    // Column 6 holds the formatted duration. The start and end times are read as
                    // epoch milliseconds, wrapped in Date and formatted with their own patterns
                    // for columns 7 and 8.
                    row[6] = FormUtil.formatDuration(historyRecord.getDuration());
                    row[7] = DateTimeUtils.formatWithPattern(new Date(historyRecord.getStartTime()), strings6[5]);
                    row[8] = DateTimeUtils.formatWithPattern(new Date(historyRecord.getEndTime()), strings6[15]);
                    tableModel.addRow(row);
                    loopState = 1;
                }
            }
        }
    }

    @Override
    protected void addTableListener() {
        // Clicks on the table are handled by TableMouseListener3 with this panel.
        table.addMouseListener(new TableMouseListener3(this));
    }

    @Override
    protected void buildButtons() {
        String[] strings6 = SettingsPanel2.strings6;
        JButton button = new JButton(strings6[16]);
        button.addActionListener(new ConfirmActionListener(this));
        buttonPanel.setLayout(new MigLayout("", strings6[19], strings6[25]));
        buttonPanel.add(button, strings6[55]);
        JButton button1 = new JButton(strings6[1]);
        button1.addActionListener(new CancelActionListener(this));
        buttonPanel.add(button1, strings6[58]);
    }
}

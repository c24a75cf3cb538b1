/*
 * Swing panel that edits one Account: its label, linked group entry, chosen scene object and child
 * element, a distance with a length unit, a position with offsets from a base point, and an
 * optional set of linked elements. The constructor takes the registries from the ButtonFrame's
 * context, builds the rows in a fixed order and then fills them from the account through
 * updateFields; applyChanges later reads the fields back and passes them to Account.applyTo.
 * Position edits go through the shared currentPosition, basePosition and offset points, which the
 * field listeners, the position-selection callback and the transform buttons all read or write.
 * Registry and command events rebuild the object, group and child-element combos so they follow
 * the model. Display texts and MigLayout constraints are looked up by index in the static labels
 * table.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Quaternion;

import annotations2.ParamMemberTarget;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ItemPropertiesPanel extends JPanel implements EventSource2, ChartObserver, ItemSelectionListener, CommandListener2 {
    /**
     * Frame that supplies the context, document and store; when it is null the constructor stops
     * before building any UI.
     */
    protected ButtonFrame target;
    protected MainFrame7 sceneRegistry;
    protected Document4 objectRegistry;
    protected AppSettings2 documentStore;
    /**
     * The account's source cast to EntryCallback; its transform sets the initial basePosition and
     * applyChanges refreshes it in the registry.
     */
    protected EntryCallback itemData;
    protected Account item;
    /**
     * Created only when the account has elements, which is the same condition buildGroupRow needs
     * before it adds the button that opens this dialog.
     */
    private LinkDialog groupDialog;
    /**
     * Maps child element names to their ElementData for the object chosen in objectCombo; it is
     * cleared and refilled whenever that child list is rebuilt.
     */
    private HashMap<String, ElementData> entriesByName;
    private JTextField xField;
    private JTextField yField;
    private JTextField zField;
    /**
     * Group entry passed to applyTo and to the details frame; it is kept in step with groupCombo
     * by that combo's listener.
     */
    private Entry selectedGroup;
    private JComboBox objectCombo;
    private JComboBox groupCombo;
    /**
     * Package-private so other classes in the package can reach it; its model is replaced whenever
     * the selected object's children change.
     */
    JComboBox itemCombo;
    private JComboBox unitCombo;
    private JTextField nameField;
    private JTextField distanceField;
    /**
     * Reference point for the offsets: the listeners compute offset = currentPosition -
     * basePosition, and onPositionSelected replaces it.
     */
    private DoublePoint3 basePosition;
    private JLabel zLabel;
    private JLabel yLabel;
    private JLabel xLabel;
    /**
     * Position shown in the x, y and z fields, updated when the fields are edited or when the
     * object or account transform is read.
     */
    private DoublePoint3 currentPosition;
    private DoublePoint3 offset;
    private JCheckBox groupCheckBox;
    private JPanel detailsPanel;
    JPanel tabPanel;
    private JCheckBox lockCheckBox;
    /**
     * Fixed text table filled once by the static initializer and indexed by number everywhere else
     * in the class.
     */
    private static final String[] labels;

    static {
        // Two packed blocks fill one 84-slot array in order, so the second block's entries follow
        // straight after the first block's.
        String[] decoded = new String[84];
        int count = 0;
        // first packed block: every segment after the first is preceded by its length
        String packed = "";
        int packedLength = "".length();
        // The first segment's length is given here; each later length is read as the char value
        // just before that segment in the packed text.
        int segmentLength = 27;
        int pos = -1;
        while (true) {
            // pos starts at -1 so this increment lands on the first char; on later passes it steps
            // past the length char. With a first length of 27, chars 0 to 26 are decoded, pos
            // becomes 27, the next length is read at 27 and the next segment begins at 28.
            pos++;
            decoded[count++] = decodeSegment(packed.substring(pos, pos + segmentLength), 41);
            pos += segmentLength;
            if (pos >= packedLength) {
                break;
            }
            // A length char sits between consecutive segments; once pos reaches the end of the
            // block, no length follows and the loop ends.
            segmentLength = packed.charAt(pos);
        }
        // second packed block, same layout with another key
        packed = "";
        packedLength = "".length();
        // Same segment layout as the first block, with its own first length and key.
        segmentLength = 7;
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decodeSegment(packed.substring(pos, pos + segmentLength), 2);
            pos += segmentLength;
            if (pos >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        labels = decoded;
    }

    /**
     * Returns the segment with each char XORed by key ^ mask, where the mask cycles through seven
     * constants by char position, so chars 0 and 7 use the same mask.
     */
    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interning lets equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Standalone launcher on the Swing event thread; it passes a null frame, so the constructor
     * returns early and the window shows an empty panel.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(new ItemPropertiesPanel(null, null));
            frame.pack();
            frame.setVisible(true);
        });
    }

    public Account getItem() {
        return item;
    }

    /**
     * Prefers the object bound to the account and only falls back to the name chosen in
     * objectCombo; returns null when there is no account.
     */
    private Document2 getSelectedObject() {
        if (item == null) {
            return null;
        }
        if (item.getObject() != null) {
            return item.getObject();
        }
        return findObjectByCombo();
    }

    /**
     * Needs objectCombo to exist, so it can only be used after buildFooterRow has run.
     */
    private Document2 findObjectByCombo() {
        String objectName = (String) objectCombo.getSelectedItem();
        return objectRegistry.findObject(objectName);
    }

    /**
     * Fields are reset before the early returns so a panel built without a frame or account still
     * holds empty points and an empty name map.
     */
    public ItemPropertiesPanel(ButtonFrame target, @ParamMemberTarget Account t) {
        super();
        this.target = null;
        this.objectRegistry = null;
        this.documentStore = null;
        this.groupDialog = null;
        this.entriesByName = new HashMap<>();
        this.selectedGroup = null;
        this.itemCombo = null;
        this.basePosition = new DoublePoint3();
        this.currentPosition = new DoublePoint3();
        this.offset = new DoublePoint3();
        this.target = target;
        if (this.target == null) {
            return;
        }
        this.sceneRegistry = target.getContext();
        this.objectRegistry = target.getContext().getDocument();
        this.documentStore = target.getStore();
        this.item = t;
        this.itemData = this.item != null ? (EntryCallback) this.item.getSource() : null;
        // Without an account or either registry the panel stays empty: no layout, rows or field
        // values are set up.
        if (this.item == null || this.sceneRegistry == null || this.objectRegistry == null) {
            return;
        }
        setBounds(100, 100, 450, 300);
        setLayout(new MigLayout("", labels[83], labels[77]));
        setBorder(new TitledBorder(new EtchedBorder(1, Color.WHITE, null), labels[37], 2, 2, null, null));
        if (!this.item.getElements().isEmpty()) {
            this.groupDialog = new LinkDialog(labels[22], this.objectRegistry, this.item);
        }
        // itemData is non-null here because item is known to be non-null, but its transform may be
        // null, in which case basePosition stays at the origin.
        Matrix m = this.itemData.getTransform();
        DirectoryKey converter = AppContext5.getServices().getDirectoryKey();
        if (m != null) {
            // The translation column of the transform is converted to a point by the service's
            // DirectoryKey.
            this.basePosition = converter.toPoint(m.m03, m.m13, m.m23, true);
        }
        // The rows must exist before updateFields writes into the combos, fields and labels.
        buildUi();
        updateFields();
    }

    /**
     * Copies the account's state into the widgets; it does nothing when there is no account.
     */
    private void updateFields() {
        if (this.item == null) {
            return;
        }
        if (this.item.getObject() != null) {
            this.objectCombo.setSelectedItem(this.item.getObject().getName());
        }
        if (this.item.getEntry() != null) {
            this.groupCombo.setSelectedItem(this.item.getEntry().getName());
        }
        Entry group = this.item.getEntry();
        if (group != null) {
            this.selectedGroup = group;
        }
        // Shows the distance in the largest unit FormUtils picks for it, so the stored long is
        // divided by that unit's one-unit scale.
        long distanceValue = this.item.getDistance();
        LengthUnit2 unit = FormUtils.largestUnit(distanceValue);
        double distanceInUnit = distanceValue / LengthUnit2.scale(1, unit);
        this.distanceField.setText("" + distanceInUnit);
        this.unitCombo.setSelectedItem(unit);
        Matrix m = this.item.getTransform();
        Matrix baseM = this.item.getBaseTransform();
        DirectoryKey converter = AppContext5.getServices().getDirectoryKey();
        if (m != null) {
            this.currentPosition = converter.toPoint(m.getM03(), m.getM13(), m.getM23(), true);
        }
        // This local shadows the basePosition field; it is taken from the account's base transform
        // and becomes the offset shown in the labels, while the field itself is left unchanged.
        DoublePoint3 basePosition = new DoublePoint3();
        if (baseM != null) {
            basePosition = converter.toPoint(baseM.getM03(), baseM.getM13(), baseM.getM23(), true);
        }
        this.offset = basePosition;
        // Without a current transform the fields are cleared even though currentPosition keeps
        // whatever value it had before.
        this.xField.setText(m != null ? "" + FormUtils.truncate(this.currentPosition.x) : "");
        this.yField.setText(m != null ? "" + FormUtils.truncate(this.currentPosition.y) : "");
        this.zField.setText(m != null ? "" + FormUtils.truncate(this.currentPosition.z) : "");
        // labels[80] is prefixed only for zero or positive offsets; negative offsets already carry
        // their own minus sign from the number.
        this.xLabel.setText(labels[44] + (this.offset.x >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.x) + "");
        this.yLabel.setText(labels[25] + (this.offset.y >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.y) + "");
        this.zLabel.setText(labels[70] + (this.offset.z >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.z) + "");
        // For a locked account, the item combo is set to the account's group name.
        if (this.item.isLocked()) {
            this.itemCombo.setSelectedItem(this.item.getGroupName());
        }
    }

    /**
     * Builds the rows in order: name, object selector, group selector, then the rows in
     * setFieldsEnabled, which all go into tabPanel.
     */
    protected void buildUi() {
        this.detailsPanel = new JPanel();
        this.detailsPanel.setLayout(new MigLayout("", labels[9], labels[76]));
        add(this.detailsPanel, labels[34]);
        this.lockCheckBox = new JCheckBox(labels[14]);
        add(this.lockCheckBox, labels[21]);
        // The lock checkbox handler gets this panel so it can act on it when toggled.
        this.lockCheckBox.addActionListener(new LockToggleListener(this));
        this.tabPanel = new ChildEnablingPanel(this);
        this.tabPanel.setLayout(new MigLayout("", labels[9], labels[64]));
        // buildRows must come before setFieldsEnabled because buildItemCombo and buildOffsetFields
        // call getSelectedObject, which reads objectCombo.
        buildRows();
        // Despite its name, this call creates the remaining rows, with the flag used as each
        // widget's initial enabled state.
        setFieldsEnabled(true);
        validate();
        repaint(50L);
    }

    private void buildNameRow() {
        JLabel nameLabel = new JLabel(labels[49]);
        this.detailsPanel.add(nameLabel, labels[11]);
        this.nameField = new JTextField();
        this.nameField.setText(this.item != null ? this.item.getLabel() : "");
        this.nameField.setColumns(10);
        this.detailsPanel.add(this.nameField, labels[60]);
    }

    /**
     * buildFooterRow creates objectCombo before buildObjectRow creates groupCombo; both go into
     * detailsPanel after the name row.
     */
    private void buildRows() {
        buildNameRow();
        buildFooterRow();
        buildObjectRow();
    }

    private void setFieldsEnabled(boolean enable) {
        buildPositionRow(enable);
        buildGroupRow(enable);
        buildOffsetRow(enable);
        buildActionRow(enable);
    }

    /**
     * The handler sends a Change to the controller and, unless edit mode is on, stops there; a
     * tool that is both a Change and AudioContent is sent a second time as audio only in edit
     * mode.
     */
    private void buildActionRow(boolean enable) {
        Consumer<ActiveTool> audioHandler = tool -> {
            boolean editEnabled = CameraEditPanel.isEditEnabled();
            if (tool instanceof Change) {
                Change change = (Change) tool;
                this.objectRegistry.getController().handle(change, this.target);
                if (!editEnabled) {
                    return;
                }
            }
            if (tool instanceof AudioContent) {
                AudioContent audio = (AudioContent) tool;
                this.objectRegistry.getController().handle(audio, this.target);
            }
        };
        JLabel actionLabel = new JLabel(labels[59]);
        actionLabel.setEnabled(enable);
        this.tabPanel.add(actionLabel, labels[61]);
        buildItemCombo(enable);
        JButton playAudioBtn = new JButton(labels[81]);
        // This first enable is overridden below, so the button ends up with the given enable flag.
        playAudioBtn.setEnabled(true);
        playAudioBtn.addActionListener(evt -> {
            Document2 selected = findObjectByCombo();
            // Only objects that are ActiveTool instances are passed to the handler; the button
            // does nothing for any other selection or for no selection.
            if (selected instanceof ActiveTool) {
                ActiveTool ct = (ActiveTool) selected;
                audioHandler.accept(ct);
            }
        });
        playAudioBtn.setEnabled(enable);
        this.tabPanel.add(playAudioBtn, labels[18]);
    }

    /**
     * Builds the distance field, left empty until updateFields fills it, and the unit combo
     * listing every LengthUnit2 constant.
     */
    private void buildPositionRow(boolean enable) {
        JLabel distanceLabel = new JLabel(labels[27]);
        distanceLabel.setEnabled(enable);
        this.tabPanel.add(distanceLabel, labels[55]);
        this.distanceField = new JTextField();
        this.distanceField.setEnabled(enable);
        this.tabPanel.add(this.distanceField, labels[13]);
        this.distanceField.setColumns(10);
        this.distanceField.setText("");
        this.unitCombo = new JComboBox<>(LengthUnit2.values());
        this.unitCombo.setEnabled(enable);
        this.tabPanel.add(this.unitCombo, labels[16]);
    }

    /**
     * The details button opens a ResultsFrame for whatever group is selected at the moment it is
     * clicked.
     */
    private void buildObjectRow() {
        JLabel objectLabel = new JLabel(labels[30]);
        this.detailsPanel.add(objectLabel, labels[50]);
        buildGroupCombo();
        JButton detailsBtn = new JButton(labels[5]);
        detailsBtn.addActionListener(evt -> {
            ResultsFrame frame = new ResultsFrame(this.objectRegistry, this.selectedGroup);
            frame.setVisible(true);
        });
        this.detailsPanel.add(detailsBtn, labels[69]);
    }

    private void buildGroupRow(boolean enable) {
        // No group row is added for an account without elements, which also means groupCheckBox
        // stays null; applyChanges checks for that.
        if (this.item.getElements().size() == 0) {
            return;
        }
        this.groupCheckBox = new JCheckBox(labels[31]);
        JButton addElementBtn = new JButton(labels[1]);
        addElementBtn.setEnabled(false);
        // Elements are known to be non-empty past the guard above, so the button starts enabled
        // and the checkbox starts selected.
        if (!this.item.getElements().isEmpty()) {
            addElementBtn.setEnabled(true);
            this.groupCheckBox.setSelected(true);
        }
        // Unticking the checkbox disables the button, and applyChanges then passes no linked
        // elements.
        this.groupCheckBox.addActionListener(e -> {
            addElementBtn.setEnabled(((JCheckBox) e.getSource()).isSelected());
        });
        this.groupCheckBox.setEnabled(enable);
        this.tabPanel.add(this.groupCheckBox, labels[74]);
        addElementBtn.addActionListener(evt0 -> {
            this.groupDialog.setVisible(true);
            this.groupDialog.pack();
        });
        this.tabPanel.add(addElementBtn, labels[8]);
    }

    /**
     * Adds the offset label, the x/y/z fields with their offset labels, and a button that moves
     * the selected object to the typed position.
     */
    @Deprecated
    private void buildOffsetRow(boolean enable) {
        JLabel offsetLabel = new JLabel(labels[26]);
        offsetLabel.setEnabled(enable);
        this.tabPanel.add(offsetLabel, labels[51]);
        buildOffsetFields(enable);
        JButton updateBtn = new JButton(labels[32]);
        updateBtn.addActionListener(evt -> {
            AppContext5.getServices().getDirectoryKey();
            // The new matrix takes its translation from the typed currentPosition and its rotation
            // from the object's existing transform, so the object is moved but keeps its
            // orientation.
            Matrix baseM = Angles.newMatrix();
            baseM.setTranslation(new FloatVector3(Coords.toFloats(this.currentPosition)));
            Document2 selectedObj = getSelectedObject();
            if (selectedObj == null) {
                return;
            }
            PropertyMap props = selectedObj.getProperties();
            Matrix m = Account.transformFor(props, selectedObj);
            Quaternion q = new Quaternion();
            m.get(q);
            baseM.setRotation(q);
            Log.logger.error(labels[24]);
            // Unlike the apply button, this uses the object's own property map rather than the
            // registry's lookup by key.
            selectedObj.traceTransform(new Matrix4Buffer(baseM), props, true, true, true);
            MainFrame7.saveItem(selectedObj);
        });
        updateBtn.setEnabled(enable);
        this.tabPanel.add(updateBtn, labels[12]);
    }

    /**
     * Adds the object selector row; its apply button passes an identity matrix with the registry's
     * properties for the chosen object and then saves it.
     */
    private void buildFooterRow() {
        JLabel selectLabel = new JLabel(labels[78]);
        this.detailsPanel.add(selectLabel, labels[29]);
        buildObjectCombo();
        JButton applyBtn = new JButton(labels[6]);
        applyBtn.addActionListener(evt -> {
            Document2 selectedObj = getSelectedObject();
            if (selectedObj == null) {
                return;
            }
            PropertyMap props = this.objectRegistry.propertiesOf(selectedObj.getKey());
            Matrix4Buffer m = new Matrix4Buffer();
            m.setIdentity();
            selectedObj.traceTransform(m, props, true, true, true);
            MainFrame7.saveItem(selectedObj);
        });
        this.detailsPanel.add(applyBtn, labels[3]);
    }

    /**
     * Writes the widget values back into the account this panel was built for.
     */
    public void refresh() {
        applyChanges(this.item);
    }

    /**
     * The distance text must parse as a double, otherwise parseDouble throws before anything is
     * applied.
     */
    public void applyChanges(Account t) {
        double distanceNumber = Double.parseDouble(this.distanceField.getText());
        LengthUnit2 unit = (LengthUnit2) this.unitCombo.getSelectedItem();
        // The entered number is scaled to the unit's base value and the cast truncates toward
        // zero, so a scaled result of 2500.9 is stored as 2500.
        long longValue = (long) LengthUnit2.scale(Double.valueOf(distanceNumber), unit);
        AppContext5.getServices().getDirectoryKey();
        String entryName = (String) this.itemCombo.getSelectedItem();
        ElementData targetElement = this.entriesByName.get(entryName);
        if (t != null) {
            Document2 selectedObject = getSelectedObject();
            ArrayList<Account> linkedElements = null;
            // Linked elements are passed only when the group row exists and its checkbox is
            // ticked; otherwise applyTo receives null.
            if (this.groupCheckBox != null && this.groupCheckBox.isSelected()) {
                linkedElements = this.groupDialog.getItems();
            }
            // With no selected object, both the object and its properties reach applyTo as null.
            PropertyMap props = selectedObject != null ? this.objectRegistry.propertiesOf(selectedObject.getKey()) : null;
            Matrix4Buffer baseMatrix = Angles.newBuffer();
            t.applyTo(longValue, this.nameField.getText(), this.selectedGroup, selectedObject, props, baseMatrix, linkedElements);
        }
        // After the account is updated, its source entry is refreshed in the registry.
        if (t != null) {
            this.objectRegistry.refreshEntry((EntryCallback) t.getSource());
        }
    }

    /**
     * Fills entriesByName from the selected object's children; the combo gets those names only in
     * view mode, otherwise it starts empty until the object combo's listener or onChange sets a
     * model.
     */
    private void buildItemCombo(boolean enable) {
        boolean viewMode = CameraEditPanel.isViewMode();
        List<ElementData> children = getSelectedObject() != null ? getSelectedObject().getChildren() : null;
        String[] nameArr = null;
        if (children != null) {
            nameArr = new String[children.size()];
            // outside view mode the first element is read before the size check
            for (int idx = 0; (idx == 0 && !viewMode) || idx < children.size(); idx++) {
                ElementData cd = children.get(idx);
                nameArr[idx] = cd.getName();
                this.entriesByName.put(cd.getName(), cd);
            }
        }
        if (nameArr != null && nameArr.length > 0) {
            this.itemCombo = new JComboBox<>(nameArr);
            if (viewMode) {
                this.itemCombo.setEnabled(enable);
                this.tabPanel.add(this.itemCombo, labels[68]);
                return;
            }
        }
        this.itemCombo = new JComboBox<>();
        this.itemCombo.setEnabled(enable);
        this.tabPanel.add(this.itemCombo, labels[68]);
    }

    /**
     * Fields start from currentPosition, which before updateFields is still the origin; each field
     * has a change listener that recomputes its axis offset and label.
     */
    private void buildOffsetFields(boolean enable) {
        this.xField = new JTextField();
        this.xField.setEnabled(enable);
        this.tabPanel.add(this.xField, labels[71]);
        this.xField.setColumns(10);
        this.xField.setText(getSelectedObject() != null ? "" + FormUtils.truncate(this.currentPosition.x) : "");
        // Each edit parses the whole field text; non-numeric text makes parseFloat throw, which
        // leaves the position and label unchanged.
        ChangeListener xListener = evt -> {
            this.currentPosition.x = Float.parseFloat(this.xField.getText());
            // For example, typing 12.5 with a base x of 10 gives an x offset of 2.5.
            this.offset.x = this.currentPosition.x - this.basePosition.x;
            this.xLabel.setText(labels[46] + (this.offset.x >= 0.0d ? labels[40] : "") + FormUtils.truncate(this.offset.x) + "");
        };
        ComponentUtil.addChangeListener(this.xField, xListener);
        this.xLabel = new JLabel(labels[42] + (this.offset.x >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.x) + "");
        this.xLabel.setEnabled(enable);
        this.tabPanel.add(this.xLabel, labels[38]);
        this.yField = new JTextField();
        this.yField.setEnabled(enable);
        this.tabPanel.add(this.yField, labels[72]);
        this.yField.setColumns(10);
        this.yField.setText(getSelectedObject() != null ? "" + FormUtils.truncate(this.currentPosition.y) : "");
        ChangeListener yListener = evt2 -> {
            this.currentPosition.y = Float.parseFloat(this.yField.getText());
            this.offset.y = this.currentPosition.y - this.basePosition.y;
            this.yLabel.setText(labels[0] + (this.offset.y >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.y) + "");
        };
        ComponentUtil.addChangeListener(this.yField, yListener);
        this.yLabel = new JLabel(labels[65] + (this.offset.y >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.y) + "");
        this.yLabel.setEnabled(enable);
        this.tabPanel.add(this.yLabel, labels[4]);
        this.zField = new JTextField();
        this.zField.setEnabled(enable);
        this.tabPanel.add(this.zField, labels[7]);
        this.zField.setColumns(10);
        this.zField.setText(getSelectedObject() != null ? "" + FormUtils.truncate(this.currentPosition.z) : "");
        ChangeListener zListener = evt3 -> {
            this.currentPosition.z = Float.parseFloat(this.zField.getText());
            this.offset.z = this.currentPosition.z - this.basePosition.z;
            this.zLabel.setText(labels[20] + (this.offset.z >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.z) + "");
        };
        ComponentUtil.addChangeListener(this.zField, zListener);
        this.zLabel = new JLabel(labels[66] + (this.offset.z >= 0.0d ? labels[80] : "") + FormUtils.truncate(this.offset.z) + "");
        this.zLabel.setEnabled(enable);
        this.tabPanel.add(this.zLabel, labels[48]);
    }

    /**
     * The combo keeps the entry names only outside edit mode; in edit mode it starts empty until
     * refreshGroupCombo sets a model.
     */
    private void buildGroupCombo() {
        boolean editEnabled = CameraEditPanel.isEditEnabled();
        List<Entry> entries = this.objectRegistry.getEntries();
        String[] nameArr = null;
        if (entries != null) {
            nameArr = new String[entries.size()];
            // in edit mode the first element is read before the size check
            for (int idx = 0; (idx == 0 && editEnabled) || idx < entries.size(); idx++) {
                Entry entry = entries.get(idx);
                nameArr[idx] = entry.getName();
            }
        }
        if (nameArr == null || nameArr.length <= 0) {
            this.groupCombo = new JComboBox<>();
        } else {
            this.groupCombo = new JComboBox<>(nameArr);
            if (editEnabled) {
                this.groupCombo = new JComboBox<>();
            }
        }
        // selectedGroup is set right away from the initial selection, so it is valid before any
        // user action.
        String idValue = (String) this.groupCombo.getSelectedItem();
        this.selectedGroup = this.objectRegistry.findEntry(idValue);
        this.groupCombo.addActionListener(evt -> {
            String label = (String) this.groupCombo.getSelectedItem();
            this.selectedGroup = this.objectRegistry.findEntry(label);
        });
        this.detailsPanel.add(this.groupCombo, labels[39]);
    }

    /**
     * The combo keeps the document names only in view mode; otherwise it starts empty until
     * refreshObjectCombo sets a model.
     */
    private void buildObjectCombo() {
        boolean viewMode = CameraEditPanel.isViewMode();
        List<Document2> documents = this.objectRegistry.getDocuments();
        String[] nameArr = null;
        if (documents != null) {
            nameArr = new String[documents.size()];
            // outside view mode the first element is read before the size check
            for (int idx = 0; (idx == 0 && !viewMode) || idx < documents.size(); idx++) {
                Document2 obj = documents.get(idx);
                nameArr[idx] = obj.getName();
            }
        }
        if (nameArr == null || nameArr.length <= 0) {
            this.objectCombo = new JComboBox<>();
        } else {
            this.objectCombo = new JComboBox<>(nameArr);
            if (!viewMode) {
                this.objectCombo = new JComboBox<>();
            }
        }
        this.detailsPanel.add(this.objectCombo, labels[56]);
        // Choosing another object copies its name into the name field, its world position into the
        // x/y/z fields, and its children into the item combo and entriesByName.
        this.objectCombo.addActionListener(evt -> {
            boolean viewModeNow = CameraEditPanel.isViewMode();
            Document2 selectedObj = findObjectByCombo();
            this.nameField.setText(selectedObj != null ? selectedObj.getName() : "");
            Matrix m = selectedObj != null ? selectedObj.getWorldTransform() : null;
            DirectoryKey converter = AppContext5.getServices().getDirectoryKey();
            // If the object has no world transform, currentPosition keeps its previous value and
            // that value is still shown.
            if (m != null) {
                this.currentPosition = converter.toPoint(m.getM03(), m.getM13(), m.getM23(), true);
            }
            this.xField.setText(selectedObj != null ? "" + FormUtils.truncate(this.currentPosition.x) : "");
            this.yField.setText(selectedObj != null ? "" + FormUtils.truncate(this.currentPosition.y) : "");
            this.zField.setText(selectedObj != null ? "" + FormUtils.truncate(this.currentPosition.z) : "");
            List<ElementData> childList = selectedObj != null ? selectedObj.getChildren() : null;
            String[] nameArr2 = new String[0];
            this.entriesByName.clear();
            if (childList != null) {
                nameArr2 = new String[childList.size()];
                // outside view mode the first element is read before the size check
                for (int idx = 0; (idx == 0 && !viewModeNow) || idx < childList.size(); idx++) {
                    ElementData element = childList.get(idx);
                    nameArr2[idx] = element.getName();
                    this.entriesByName.put(element.getName(), element);
                }
            }
            // With no object or no children the item combo gets an empty model.
            this.itemCombo.setModel(new DefaultComboBoxModel<>(nameArr2));
        });
    }

    /**
     * Joins the help text from labels; when a current Settings3 exists, it also flips
     * CameraEditPanel's edit flag as a side effect of building the text.
     */
    public String buildHelpText() {
        boolean editEnabled = CameraEditPanel.isEditEnabled();
        String realObject = labels[41];
        String msg = labels[10];
        String msg2 = msg + labels[52];
        if (realObject != null) {
            msg2 = msg2 + labels[75] + realObject + labels[33];
        }
        String help = msg2 + labels[28] + labels[62] + labels[45] + labels[54] + labels[79] + labels[73] + labels[43] + labels[82] + labels[57] + labels[35] + labels[58] + labels[82] + labels[23] + labels[47] + labels[2] + labels[82] + labels[19] + labels[63] + labels[82] + labels[67] + labels[15];
        if (Settings3.getCurrent() != null) {
            CameraEditPanel.setEditEnabled(!editEnabled);
        }
        return help;
    }

    /**
     * Passes an identity matrix and the registry's properties to traceTransform for each document;
     * unlike the buttons, it does not save the objects.
     */
    public void applyTransformToAll() {
        List<Document2> result = this.objectRegistry.getDocuments();
        boolean viewMode = CameraEditPanel.isViewMode();
        // outside view mode the first element is read before the size check
        for (int idx = 0; (idx == 0 && !viewMode) || idx < result.size(); idx++) {
            Document2 obj = result.get(idx);
            PropertyMap props = this.objectRegistry.propertiesOf(obj.getKey());
            Matrix4Buffer m = new Matrix4Buffer();
            m.setIdentity();
            obj.traceTransform(m, props, true, true, true);
        }
    }

    /**
     * Keeps the user's choice across the rebuild by reading the selection before swapping the
     * model and restoring it afterwards; if that name is gone, a non-editable JComboBox keeps the
     * new model's default selection.
     */
    private void refreshObjectCombo() {
        List<Document2> documents = this.objectRegistry.getDocuments();
        boolean editEnabled = CameraEditPanel.isEditEnabled();
        String[] nameArr = null;
        if (documents != null) {
            nameArr = new String[documents.size()];
            // in edit mode the first element is read before the size check
            for (int idx = 0; (idx == 0 && editEnabled) || idx < documents.size(); idx++) {
                Document2 obj = documents.get(idx);
                nameArr[idx] = obj.getName();
            }
        }
        String value = (String) this.objectCombo.getSelectedItem();
        this.objectCombo.setModel(new DefaultComboBoxModel<>(nameArr));
        this.objectCombo.setSelectedItem(value);
    }

    /**
     * Same remember-and-restore rebuild as refreshObjectCombo, applied to the group entries.
     */
    private void refreshGroupCombo() {
        boolean editEnabled = CameraEditPanel.isEditEnabled();
        List<Entry> result = this.objectRegistry.getEntries();
        String[] nameArr = null;
        if (result != null) {
            nameArr = new String[result.size()];
            // in edit mode the first element is read before the size check
            for (int idx = 0; (idx == 0 && editEnabled) || idx < result.size(); idx++) {
                Entry entry = result.get(idx);
                nameArr[idx] = entry.getName();
            }
        }
        String value = (String) this.groupCombo.getSelectedItem();
        this.groupCombo.setModel(new DefaultComboBoxModel<>(nameArr));
        this.groupCombo.setSelectedItem(value);
    }

    /**
     * Refreshes the x/y/z fields only when the event's changed object is the same instance that is
     * currently selected (reference comparison).
     */
    @Override // unnamed.EventSource2
    public void onItemsLoaded(ChangeEvent2 event) {
        Document4 changedRegistry = (Document4) event.getProperty(labels[36]);
        Change changed = (Change) event.getProperty(labels[53]);
        if (getSelectedObject() == changed) {
            Matrix m = getSelectedObject().getWorldTransform();
            this.currentPosition = AppContext5.getServices().getDirectoryKey().toPoint(m.getM03(), m.getM13(), m.getM23(), true);
            this.xField.setText("" + FormUtils.truncate(this.currentPosition.x));
            this.yField.setText("" + FormUtils.truncate(this.currentPosition.y));
            this.zField.setText("" + FormUtils.truncate(this.currentPosition.z));
        }
    }

    /**
     * This and the other EventSource2 callbacks with empty bodies are ignored; only M, O, K, P and
     * onItemsLoaded change the panel.
     */
    @Override // unnamed.EventSource2
    public void onEventC(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventD(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onNodesReloaded(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onNodeSelected(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onItemsReplaced(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventI(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventJ(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventL(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventF(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventG(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventH(ChangeEvent2 event) {
    }

    // the frame forwards the model's changes of groups and objects (as the 003 twin ItemPropertiesPanel2 takes them)
    @Override // unnamed.ChartObserver
    public void forwardEventM(ModelEvent event) {
        refreshGroupCombo();
    }

    @Override // unnamed.ChartObserver
    public void forwardEventO(ModelEvent event) {
        refreshGroupCombo();
    }

    /**
     * Object-list changes rebuild the object combo, while M and O rebuild the group combo.
     */
    @Override // unnamed.ChartObserver
    public void forwardEventP(ModelEvent event) {
        refreshObjectCombo();
    }

    @Override // unnamed.EventSource2
    public void onEventM(ChangeEvent2 event) {
        refreshGroupCombo();
    }

    @Override // unnamed.EventSource2
    public void onEventN(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventO(ChangeEvent2 event) {
        refreshGroupCombo();
    }

    @Override // unnamed.EventSource2
    public void onEventK(ChangeEvent2 event) {
        refreshObjectCombo();
    }

    @Override // unnamed.EventSource2
    public void onEventE(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventP(ChangeEvent2 event) {
        refreshObjectCombo();
    }

    @Override // unnamed.EventSource2
    public void onEventQ(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onEventR(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onNodeAdded(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onNodeChanged(ChangeEvent2 event) {
    }

    @Override // unnamed.EventSource2
    public void onNodeRemoved(ChangeEvent2 event) {
    }

    /**
     * Of the ItemSelectionListener callbacks, only onPositionSelected has a body.
     */
    @Override // unnamed.ItemSelectionListener
    public void onSelectionStarted(PropertyEvent event) {
    }

    @Override // unnamed.ItemSelectionListener
    public void onSelectionCancelled(PropertyEvent event) {
    }

    @Override // unnamed.ItemSelectionListener
    public void onSelectionUpdated(PropertyEvent event) {
    }

    @Override // unnamed.ItemSelectionListener
    public void onSelectionFinished(PropertyEvent event) {
    }

    @Override // unnamed.ItemSelectionListener
    public void onSelectionCleared(PropertyEvent event) {
    }

    /**
     * Makes the picked point the new base and shows base plus the current offset, so a base x of
     * 10 and an offset x of 2.5 puts 12.5 in the x field.
     */
    @Override // unnamed.ItemSelectionListener
    public void onPositionSelected(PropertyEvent event) {
        this.basePosition = (DoublePoint3) event.getValue(labels[17]);
        this.xField.setText("" + FormUtils.truncate(this.basePosition.x + this.offset.x));
        this.yField.setText("" + FormUtils.truncate(this.basePosition.y + this.offset.y));
        this.zField.setText("" + FormUtils.truncate(this.basePosition.z + this.offset.z));
    }

    /**
     * Only SPECIFIC_DATA_MODIFIED is handled; every other change type returns without touching the
     * panel.
     */
    @Override // unnamed.CommandListener2
    public void onChange(ChangeEvent3 informableEvent) {
        boolean viewMode = CameraEditPanel.isViewMode();
        ChangeType type = informableEvent.getType();
        switch (type) {
            case SPECIFIC_DATA_MODIFIED:
                Change data = informableEvent.getChange();
                List<ElementData> childList = null;
                // When the modified data is not the selected object, the child list stays null, so
                // the item combo is emptied and entriesByName is cleared.
                if (data != null && getSelectedObject() == data) {
                    childList = data.getChildren();
                }
                String[] nameArr = new String[0];
                this.entriesByName.clear();
                if (childList != null) {
                    nameArr = new String[childList.size()];
                    // outside view mode the first element is read before the size check
                    for (int idx = 0; (idx == 0 && !viewMode) || idx < childList.size(); idx++) {
                        ElementData element = childList.get(idx);
                        nameArr[idx] = element.getName();
                        this.entriesByName.put(element.getName(), element);
                    }
                }
                this.itemCombo.setModel(new DefaultComboBoxModel<>(nameArr));
                return;
            default:
                return;
        }
    }
}

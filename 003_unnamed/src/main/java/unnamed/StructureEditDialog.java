/*
 * Builds a dialog for editing one target item and its structure. The constructor fills the widgets
 * from the target: the structure name, an offset position row linked to a result position row, six
 * option rows for the rotation, scale, offset and zoom parameters, and an optional group choice.
 * The save button writes the widgets back into the target: the offset, a placemark equal to the
 * result minus the offset, the chosen group and the parameters. It adds the target to the parent
 * list when the store has no item for this structure. Every label and layout constraint comes from
 * a string table decoded once when the class loads.
 */
package unnamed;

import geom.DataBundle;
import geom.Matrix2;
import geom.Point32;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class StructureEditDialog extends ScheduleFrame {
    private JPanel mainPanel2;

    /**
     * Holds the 47 decoded entries that the labels, titles and layout constraints below read by
     * index.
     */
    private static final String[] strings;

    static {
        // decodes the string table in two parts, each chunk prefixed by its length
        String[] decoded = new String[47];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 10;
        int pos = -1;
        // The key is combined with a mask that cycles through seven values by each character's
        // position in its chunk, and each character is XORed with key ^ mask.
        int key = 99;
        boolean lastPart = false;
        while (true) {
            // pos starts at -1 so this increment reaches 0 for the first chunk; later it skips the
            // length character read at the end of the previous pass.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            // Entries are interned, so equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If more data remains, the character at pos gives the length of the next chunk.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // After the first part runs out, decoding restarts on the second part with its own key
            // and a first chunk length of 4; lastPart makes the next exhaustion end the loop.
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            pos = -1;
            key = 118;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Returns the map itself rather than a copy, so callers see entries that createComboSection
     * adds later.
     */
    public HashMap<String, Attachment> getComboItems() {
        return comboItems;
    }

    Document2 structure = null;
    PropertyBag viewContext = null;

    private Item5 target = null;

    /**
     * Maps each group name to its group; if two groups share a name, the later put wins, so both
     * combo entries resolve to the same group.
     */
    private HashMap<String, Attachment> comboItems = new HashMap<>();

    /**
     * Holds the context transform from buildTransform multiplied by the item's offset; its m03,
     * m13 and m23 entries feed the position fields.
     */
    private DataBundle offsetMatrix = null;

    public StructureEditDialog(MainWindow4 parentFrame, Item5 target) {
        super(strings[8], parentFrame, null);
        this.target = target;
        // With a null target the dialog keeps only what the superclass set up, with no titled
        // borders and no data.
        if (target == null) return;
        detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[32], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        dateSection.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[15], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[34], TitledBorder.CENTER, TitledBorder.TOP, null, null));

        structure = target.getContent();
        if (structure == null) return;
        // The position rows, option rows and comboSection used below are created by the build
        // methods, so this code relies on them having run by now.
        parentList = store.getItemList();
        viewContext = structure.getPropertyBag();
        refresh();

        // The shown offset is the application's transform from buildTransform multiplied by the
        // stored offset, not the raw stored offset.
        DataBundle transform = target.getOffset();
        AppContext4 app = Session2.getInstance().getContext();
        if (transform != null) {
            AppLog.LOGGER.error(strings[16]);
            var trans1 = AppContext4.buildTransform(app, true);
            offsetMatrix = new DataBundle(trans1);
            offsetMatrix.mul(transform);
        }
        String xV = "";
        String yV =  "";
        String zV = "";
        if (transform != null) {
            xV = "" + FormUtil.truncate(offsetMatrix.m03);
            yV = "" + FormUtil.truncate(offsetMatrix.m13);
            zV = "" + FormUtil.truncate(offsetMatrix.m23);
        }
        positionInputs.xField.setText(xV);
        positionInputs.yField.setText(yV);
        positionInputs.zField.setText(zV);
        Point32 extents = app.resolveOffset(target.getPlacementId(), true);
        // Each result field is the offset entry plus the resolved extent on that axis, for example
        // 4 + 1.5 = 5.5 on x before truncation.
        resultInputs.xField.setText(""+FormUtil.truncate(offsetMatrix.m03 + extents.x));
        resultInputs.yField.setText(""+FormUtil.truncate(offsetMatrix.m13 + extents.y));
        resultInputs.zField.setText(""+FormUtil.truncate(offsetMatrix.m23 + extents.z));
        // A "+"-style prefix string is added only for zero or positive extents, because a negative
        // number already carries its minus sign.
        resultInputs.xDeltaLabel.setText(strings[19] + (extents.x >= 0 ? strings[24] : "") + FormUtil.truncate(extents.x) + "");
        resultInputs.yDeltaLabel.setText(strings[33] + (extents.y >= 0 ? strings[21] : "") + FormUtil.truncate(extents.y) + "");
        resultInputs.zDeltaLabel.setText(strings[43] + (extents.z >= 0 ? strings[21] : "") + FormUtil.truncate(extents.z) + "");
        // The six parameters go to rowOne through rowSix in this order, and the save button reads
        // them back in the same order.
        ParamRecord el1 = target.getParams().rotateX;
        ParamRecord el2 = target.getParams().rotateY;
        ParamRecord el3 = target.getParams().rotateZ;
        ParamRecord el4 = target.getParams().scale;
        ParamRecord el5 = target.getParams().offset;
        ParamRecord el6 = target.getParams().zoom;
        FormUtil.writeOptionRow(el1, rowOne);
        FormUtil.writeOptionRow(el2, rowTwo);
        FormUtil.writeOptionRow(el3, rowThree);
        FormUtil.writeOptionRow(el4, rowFour);
        FormUtil.writeOptionRow(el5, rowFive);
        FormUtil.writeOptionRow(el6, rowSix);
        // selected is set straight from the target, so saving keeps this exporter even if its name
        // matches no combo entry.
        if (target.getExporter() != null) {
            comboSection.checkBox.setSelected(true);
            comboSection.selected = target.getExporter();
            comboSection.combo.setSelectedItem(target.getExporter().getName());
            comboSection.checkBox.setEnabled(true);
            comboSection.combo.setEnabled(true);
            comboSection.button.setEnabled(true);
        }
    }

    private OptionRow rowOne = null;
    private OptionRow rowTwo = null;
    private OptionRow rowThree = null;
    private OptionRow rowFour = null;
    private OptionRow rowFive = null;
    private OptionRow rowSix = null;

    @Override
    protected void buildDetailsPanel() {
        JLabel nameLabel = new JLabel(strings[35]);
        detailsPanel.add(nameLabel, strings[27]);
        JLabel structureName = new JLabel(structure.getLabel());
        detailsPanel.add(structureName, strings[26]);
        JButton resetButton = new JButton(strings[3]);
        // Resetting applies an identity transform to the structure under the view context and then
        // dispatches the structure as an event.
        resetButton.addActionListener(actionEvent -> {
            Matrix2 identity = new Matrix2();
            identity.setIdentity();
            structure.applyTransform(identity, viewContext, true, true, true);
            MainWindow4.dispatchEvent(structure);
        });
        detailsPanel.add(resetButton, strings[37]);
        geometry.Matrix2 transform = structure.getTransform();
        AppContext4 app = Session2.getInstance().getContext();
        // One counter is passed to both measure rows so they share the row numbering within
        // detailsPanel.
        AtomicInteger rowIndex = new AtomicInteger(1);
        // Repeats the constructor's computation from the structure's own transform, so the measure
        // row starts with the combined matrix.
        if (transform != null) {
            AppLog.LOGGER.error(strings[22]);
            var trans1 = AppContext4.buildTransform(app, true);
            offsetMatrix = new DataBundle(trans1);
            offsetMatrix.mul(transform);
        }
        positionInputs = MoneyFormat.addMeasureRow(detailsPanel, strings[40],
            "", offsetMatrix, rowIndex, false);
        positionInputs.finish();
        positionInputs.setLinked(true);
        positionInputs.setExpanded(true);
        JButton positionButton = new JButton(strings[25]);
        positionButton.addActionListener(actionEvent -> {
           // Float.parseFloat throws NumberFormatException on empty or non-numeric text, so the
           // handler stops before building the matrix.
           Point32 p2 = app.convertPosition(
               Float.parseFloat(positionInputs.xField.getText()),
               Float.parseFloat(positionInputs.yField.getText()),
               Float.parseFloat(positionInputs.zField.getText()
               ), true
           );
           DataBundle matrix = new DataBundle();
           matrix.setIdentity();
           matrix.m03 = (float) p2.x;
           matrix.m13 = (float) p2.y;
           matrix.m23 = (float) p2.z;
           MainWindow4.dispatchEvent(structure);
        });
        detailsPanel.add(positionButton, strings[46]);
        if (transform != null) {
            AppLog.LOGGER.error(strings[22]);
            var trans1 = AppContext4.buildTransform(app, true);
            offsetMatrix = new DataBundle(trans1);
            offsetMatrix.mul(transform);
        }
        resultInputs = MoneyFormat.addMeasureRow(detailsPanel, strings[23],
            strings[12], offsetMatrix, rowIndex, true);
        resultInputs.finish();
        resultInputs.setLinked(true);
        resultInputs.setExpanded(true);
        // Links the offset row to the result row, so the two rows of coordinates are tied
        // together.
        positionInputs.linkTo(resultInputs);
    }

    @Override
    protected void buildDatePanel() {
        JLabel headerLabel = new JLabel(strings[45]);
        dateSection.add(headerLabel, strings[31]);
        JLabel leftColumnLabel = new JLabel(strings[41]);
        dateSection.add(leftColumnLabel, strings[30]);
        JLabel rightColumnLabel = new JLabel(strings[42]);
        dateSection.add(rightColumnLabel, strings[17]);
        // The rows are numbered 1 to 6 within the section, matching the parameter order used in
        // the constructor and on save.
        rowOne = FormUtil.addOptionRow(dateSection, strings[6], 1, "", "", "",
            false, true);
        rowTwo = FormUtil.addOptionRow(dateSection, strings[20], 2, "", "", "",
            false, true);
        rowThree = FormUtil.addOptionRow(dateSection, strings[2], 3, "", "", "",
            false, true);
        rowFour = FormUtil.addOptionRow(dateSection, strings[18], 4, "", "", "",
            false, true);
        rowFive = FormUtil.addOptionRow(dateSection, strings[1], 5, "", "", "",
            false, true);
        rowSix = FormUtil.addOptionRow(dateSection, strings[39], 6, "", "", "",
            false, true);
    }

    private ComboSection comboSection;

    @Override
    protected void buildTable() {
        // Builds the group checkbox, combo and view button into tablePanel and keeps them for the
        // constructor and the save button.
        comboSection = createComboSection();
    }

    @Override
    protected void buildButtons() {
        JButton saveButton = new JButton(strings[0]);
        saveButton.addActionListener(actionEvent -> {
            // The label and content are set before any field is parsed, so a parse failure below
            // leaves these two updated but the rest unchanged.
            target.setLabel(structure.getLabel());
            target.setContent(structure);
            float x = Float.parseFloat(positionInputs.xField.getText());
            float y = Float.parseFloat(positionInputs.yField.getText());
            float z = Float.parseFloat(positionInputs.zField.getText());
            float xOne = Float.parseFloat(resultInputs.xField.getText());
            float yOne = Float.parseFloat(resultInputs.yField.getText());
            float zOne = Float.parseFloat(resultInputs.zField.getText());
            AppLog.LOGGER.error(strings[38]);
            DataBundle offset = new DataBundle();
            offset.setIdentity();
            offset.m03 = x;
            offset.m13 = y;
            offset.m23 = z;
            target.setOffset(offset);
            // The placemark stores result minus offset per axis: for a result x of 12.5 and an
            // offset x of 10, it gets 2.5.
            Point32 position = new Point32(xOne - x, yOne - y, zOne - z);
            Placemark pos = new Placemark(
                ItemType.STRUCTURE, "", 0L, position.x, position.y, position.z,
                false, "", true
            );
            target.setPlacemark(pos);
            // When the box is unticked, the target's existing exporter is left as it was.
            if (comboSection.checkBox.isSelected()) {
                target.setExporter(comboSection.selected);
            }
            ParamRecord el1 = target.getParams().rotateX;
            ParamRecord el2 = target.getParams().rotateY;
            ParamRecord el3 = target.getParams().rotateZ;
            ParamRecord el4 = target.getParams().scale;
            ParamRecord el5 = target.getParams().offset;
            ParamRecord el6 = target.getParams().zoom;
            FormUtil.readOptionRow(rowOne, el1);
            FormUtil.readOptionRow(rowTwo, el2);
            FormUtil.readOptionRow(rowThree, el3);
            FormUtil.readOptionRow(rowFour, el4);
            FormUtil.readOptionRow(rowFive, el5);
            FormUtil.readOptionRow(rowSix, el6);
            // The target is appended only when the store finds no item with this structure, so
            // editing an existing item adds no second entry.
            if (store.findByContent(structure) == null) {
                parentList.add(target);
            }
            setVisible(false);
        });
        buttonPanel.setLayout(new MigLayout("",
            strings[4],
            strings[44]));
        buttonPanel.add(saveButton, strings[29]);
        JButton cancelButton = new JButton(strings[14]);
        cancelButton.addActionListener(actionEvent -> {
            // Only a Yes answer hides the dialog; No just closes the prompt.
            if (JOptionPane.showConfirmDialog(this,
                strings[10],
                strings[7],
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                setVisible(false);
            }
        });
        buttonPanel.add(cancelButton, strings[11]);
    }

    private DateRangeDialog positionInputs;
    private DateRangeDialog resultInputs;

    private List<Item5> parentList;

    private ComboSection createComboSection() {
        final int[] bufferA = ScheduleFrame.getKeyBits();
        ComboSection comboSection1 = new ComboSection();
        List<Attachment> portals = null;
        if (store != null) {
            portals = store.getGroups();
        }
        String[] comboItemArr = null;
        if (portals != null) {
            comboItemArr = new String[portals.size()];
            int theIndex = 0;
            // without key bits the bound is checked before the first item
            boolean comparison = (bufferA == null);
            while (true) {
                if (comparison) {
                    if (theIndex >= portals.size()) {
                        break;
                    }
                    comparison = false;
                } else {
                    Attachment exp = portals.get(theIndex);
                    comboItemArr[theIndex] = exp.getName();
                    comboItems.put(exp.getName(), exp);
                    theIndex++;
                    comparison = true;
                }
            }
        }
        // The combo gets the group names only when there is at least one name and no key bits;
        // otherwise it starts empty.
        comboSection1.combo = comboItemArr != null && comboItemArr.length > 0 && bufferA == null ? new JComboBox<>(comboItemArr) : new JComboBox<>();
        comboSection1.combo.setEnabled(false);
        comboSection1.combo.addActionListener( actionEvent -> {
            String item = (String) comboSection1.combo.getSelectedItem();
            // A name with no matching group sets selected to null.
            comboSection1.selected = comboItems.get(item);
        });
        comboSection1.button = new JButton(strings[5]);
        comboSection1.button.setEnabled(false);
        comboSection1.checkBox = new JCheckBox(strings[28], false);
        // Ticking or unticking enables or disables the combo and button together, and resyncs
        // selected with the combo's current item.
        comboSection1.checkBox.addActionListener(actionEvent -> {
            JCheckBox tempCheckBox = (JCheckBox) actionEvent.getSource();
            comboSection1.combo.setEnabled(tempCheckBox.isSelected());
            comboSection1.button.setEnabled(tempCheckBox.isSelected());
            String portalLabel = (String) comboSection1.combo.getSelectedItem();
            comboSection1.selected = comboItems.get(portalLabel);
        });
        tablePanel.add(comboSection1.checkBox, strings[9]);
        tablePanel.add(comboSection1.combo, strings[36]);
        comboSection1.button.addActionListener(actionEvent -> {
            String selected = (String) comboSection1.combo.getSelectedItem();
            Attachment alpha = comboItems.get(selected);
            // Nothing opens when the current item matches no group, for example when the combo is
            // empty.
            if (alpha == null) return;
            EditorActions.showViewer(store, alpha);
        });
        tablePanel.add(comboSection1.button, strings[13]);
        return comboSection1;
    }
}

/*
 * Swing editor for one attachment group of a Project: the user picks a scene object, and each
 * Calculate press records how far that object has moved and turned since a stored baseline, as a
 * measurement row in both the group and a read-only table. The combo box, Calculate and
 * Information handlers share objectsByName plus the lastPosition/lastRotation baseline, and read
 * position from the translation column (m03, m13, m23) of an object matrix and angles from
 * AngleConverter. OK renames and stores the group; OK and Close both restore every object through
 * resetTransforms before hiding the frame. Labels and layout constraints come from the static
 * strings table.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.Matrix4;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Key and mouse callbacks are implemented as no-ops or constant answers; the work happens in the
 * listeners set up by the constructor.
 */
public class ObjectEditorFrame extends JFrame implements KeyHandler, MouseListener {

    Project scene = null;
    /**
     * Keyed by object name and filled once in the constructor; if two objects share a name, the
     * later one in scene order replaces the earlier.
     */
    HashMap<String, Document2> objectsByName;
    HashMap<String, Attachment> scenesByName;
    private JPanel contentPanel;
    private JTextField valueField;
    private JTextField noteField;
    private DefaultTableModel tableModel;
    JTable table;
    private List<Document2> objects;
    /**
     * Baseline position for the next measurement, replaced by a combo selection and after every
     * Calculate press.
     */
    private FloatVector3 lastPosition = new FloatVector3();
    /**
     * Baseline angles in radians, paired with lastPosition and replaced at the same moments.
     */
    private double[] lastRotation = new double[3];
    /**
     * Each object's settings as captured when the frame opened, used by resetTransforms when
     * applying the identity transform.
     */
    private HashMap<String, SettingsStore> transforms = new HashMap<>();
    Folder viewer = null;
    /**
     * The group being edited; never null after construction, because a null argument is replaced
     * by the scene's default group.
     */
    Attachment group = null;

    /**
     * A null attachment means a new group: OK later adds it to the scene instead of updating an
     * existing one.
     */
    public ObjectEditorFrame(Project scene, Attachment attachment) {

        // Shared static value from EntryListFrame; whether it is null changes how the loops below
        // and the listeners branch.
        int[] cachedIndices = EntryListFrame.getCachedIndices();

        objectsByName = new HashMap<>();
        scenesByName = new HashMap<>();

        setTitle(strings[50]);

        this.scene = scene;
        this.group = attachment;

        if (this.group == null) {
            this.group = this.scene.getDefaultGroup();
        }

        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout("", strings[14], strings[4]));

        addWindowFocusListener(new FocusHandler4(this, scene));

        JPanel paneObjectSelector = new JPanel();
        contentPanel.add(paneObjectSelector, strings[27]);
        paneObjectSelector.setLayout(new MigLayout("", strings[39], strings[24]));

        objects = null;
        if (this.scene != null)
            objects = this.scene.getObjects();

        JLabel lblName = new JLabel(strings[53]);
        paneObjectSelector.add(lblName, strings[19]);

        final JTextField textFieldName = new JTextField();
        textFieldName.setText(this.group.getName());
        textFieldName.setColumns(10);
        paneObjectSelector.add(textFieldName, strings[36]);

        String[] objectNames = null;
        if (objects != null) {
            objectNames = new String[objects.size()];

            int i = 0;
            // The loop alternates a bounds test with handling one object, and checkBounds tells it
            // which of the two steps comes next.
            boolean checkBounds = cachedIndices == null;
            while (true) {
                if (checkBounds) {
                    if (i >= objects.size()) {
                        break;
                    }
                    checkBounds = false;
                } else {
                    Document2 object = objects.get(i);

                    objectNames[i] = object.getName();
                    objectsByName.put(object.getName(), object);

                    // Snapshot taken before any editing, so resetTransforms can later reapply each
                    // object's own settings.
                    transforms.put(object.getName(), object.getSettings());

                    i++;
                    checkBounds = true;
                }
            }
        }


        JComboBox cboObjectSelectionBox;
        // The selector is filled only when names exist and the cached indices are null; otherwise
        // it starts empty.
        if (objectNames != null && objectNames.length > 0 && cachedIndices == null) {
            cboObjectSelectionBox = new JComboBox(objectNames);
        } else {
            cboObjectSelectionBox = new JComboBox();
        }

        final JComboBox cboObjectSelectionBox2 = cboObjectSelectionBox;
        // On selection, the chosen object's current pose becomes the new baseline, so the next
        // measurement starts from zero.
        cboObjectSelectionBox.addActionListener(e -> {

            int[] cachedIndices15 = EntryListFrame.getCachedIndices();
            String objectName = (String) cboObjectSelectionBox2.getSelectedItem();
            Document2 currentObject = objectsByName.get(objectName);
            // Document3 objects go through this_docActionPerformed; when the cached indices are
            // non-null, the matrix path below runs as well and overwrites the rotation.
            if (currentObject instanceof Document3) {
                lastRotation = this_docActionPerformed(currentObject, lastPosition);
                if (cachedIndices15 == null) {
                    return;
                }
            }

            Matrix4 matrix = currentObject.getMatrix();
            lastPosition.set((float) matrix.m03, (float) matrix.m13, (float) matrix.m23);
            double[] rotation = AngleConverter.toAngles(new Transform(matrix));
            lastRotation = rotation;
        });

        paneObjectSelector.add(new JLabel(strings[57]), strings[10]);
        paneObjectSelector.add(cboObjectSelectionBox, strings[21]);

        JButton btnOpenObject = new JButton(strings[35]);
        final JComboBox cboObjectSelectionBox3 = cboObjectSelectionBox;
        btnOpenObject.addActionListener(e -> {
            String objectName = (String) cboObjectSelectionBox3.getSelectedItem();
            // Hands the selected object, looked up by name, to MainWindow2.dispatchEvent.
            MainWindow2.dispatchEvent(objectsByName.get(objectName));
        });
        paneObjectSelector.add(btnOpenObject, strings[5]);

        JButton btnInformation = new JButton(strings[22]);
        final JComboBox cboObjectSelectionBox4 = cboObjectSelectionBox;
        btnInformation.addActionListener(e -> showObjectInfo(cboObjectSelectionBox4));
        paneObjectSelector.add(btnInformation, strings[54]);

        JLabel lblUnit = new JLabel(strings[20]);
        paneObjectSelector.add(lblUnit, strings[7]);

        String[] unitNames = {"", "", ""};
        JComboBox cboUnitSelectionBox = new JComboBox(unitNames);


        paneObjectSelector.add(cboUnitSelectionBox, strings[0]);

        JLabel lblCost = new JLabel(strings[56]);
        paneObjectSelector.add(lblCost, strings[9]);

        valueField = new JTextField();
        paneObjectSelector.add(valueField, strings[2]);
        valueField.setColumns(10);
        valueField.setText("");

        JComboBox cboCurrencySelectionBox = new JComboBox(Currency.values());
        paneObjectSelector.add(cboCurrencySelectionBox, strings[47]);

        JLabel lblNote = new JLabel(strings[13]);
        paneObjectSelector.add(lblNote, strings[41]);

        noteField = new JTextField();
        paneObjectSelector.add(noteField, strings[37]);
        noteField.setColumns(10);

        JButton btnCalculate = new JButton(strings[45]);

        final JComboBox cboObjectSelectionBox5 = cboObjectSelectionBox;
        btnCalculate.addActionListener(e -> {

            // The current row count serves as the new measurement's label, so with three rows
            // present the new row is labelled 3.
            int rowCount = tableModel.getRowCount();

            int[] cachedIndices13 = EntryListFrame.getCachedIndices();
            String objectName = (String) cboObjectSelectionBox5.getSelectedItem();
            Document2 currentObject = objectsByName.get(objectName);
            double[] rotation = new double[3];


            FloatVector3 currentPosition = new FloatVector3();
            boolean fromNode = false;
            if (currentObject instanceof Document3) {
                rotation = this_docActionPerformed(currentObject, currentPosition);
                fromNode = cachedIndices13 == null;
            }
            // Objects that are not Document3, or all objects when the cached indices are non-null,
            // take both position and angles from getMatrix.
            if (!fromNode) {
                Matrix4 matrix = currentObject.getMatrix();

                currentPosition.set((float) matrix.m03, (float) matrix.m13, (float) matrix.m23);

                rotation = AngleConverter.toAngles(new Transform(matrix));
            }

            // Double.parseDouble throws NumberFormatException on text that is not a number, which
            // ends this handler before anything is recorded.
            double cost = Double.parseDouble(valueField.getText());
            Currency key = (Currency) cboCurrencySelectionBox.getSelectedItem();
            // The converted value is cast to long, which drops any fraction toward zero, so 12.9
            // becomes 12.
            long duration = (long) Currency.convert(cost, key);
            String note = noteField.getText();

            String unit = (String) cboUnitSelectionBox.getSelectedItem();
            float yaw = 0;

            // The selected unit decides which rotation axis the difference is taken from
            boolean handled = false;
            if (unit.equalsIgnoreCase("")) {
                yaw = (float) ((float) rotation[0] - lastRotation[0]);
                handled = cachedIndices13 == null;
            }

            if (!handled && unit.equalsIgnoreCase("")) {
                yaw = (float) ((float) rotation[1] - lastRotation[1]);
                handled = cachedIndices13 == null;
            }

            if (!handled && unit.equalsIgnoreCase("")) {
                yaw = (float) ((float) rotation[2] - lastRotation[2]);
            }


            FloatVector3 position = new FloatVector3();
            // Delta from the baseline, per axis: current (3, 4, 5) against last (1, 1, 1) gives
            // (2, 3, 4).
            position.set(currentPosition.x - lastPosition.x, currentPosition.y - lastPosition.y, currentPosition.z - lastPosition.z);
            // The group creates and keeps the measurement; the table row below shows the position
            // the measurement reports back.
            Measurement measurement = group.addMeasurement(rowCount, position, yaw, unit, duration, note);

            double rowX = measurement.getPosition().x;
            double rowY = measurement.getPosition().y;
            double rowZ = measurement.getPosition().z;
            // Converts the radian delta to degrees for display; 0.5 rad shows as about 28.65.
            double rowYaw = yaw * 180.0F / Math.PI;

            Object[] rowData = new Object[]{rowCount, rowX, rowY, rowZ, rowYaw, unit, FormHelper.formatDuration(duration), note};
            tableModel.addRow(rowData);

            // Advancing the baseline makes each row measure only the movement since the previous
            // row.
            lastPosition.set(currentPosition);
            lastRotation = rotation;
        });
        paneObjectSelector.add(btnCalculate, strings[17]);

        JScrollPane scrollPane = new JScrollPane();
        contentPanel.add(scrollPane, strings[25]);

        // the measurements as rows under eight columns, edited through the row clicks (TableClickListener2), not in place
        // (GUESS: RowTableModel is another role; a plain table model with the column names)
        tableModel = new DefaultTableModel(new Object[]{strings[33], strings[55], strings[6], strings[29], strings[48], strings[46], strings[8], strings[52]}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // Rows already stored in the group are loaded so that reopening the editor shows earlier
        // measurements with their own labels.
        if (this.group.getMeasurements().size() > 0) {

            Iterator iterator = this.group.getMeasurements().iterator();
            // Same two-step loop shape as above, here toggling between hasNext and reading one
            // measurement.
            boolean checkNext = cachedIndices == null;
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    Measurement measurement = (Measurement) iterator.next();

                    double rowX = measurement.getPosition().x;
                    double rowY = measurement.getPosition().y;
                    double rowZ = measurement.getPosition().z;
                    double rowValue = measurement.getValue();

                    String rowUnit = measurement.getUnit();
                    String rowTotalCost = FormHelper.formatDuration(measurement.getDuration());
                    String rowNote = measurement.getNote();

                    Object[] rowData = new Object[]{measurement.getLabel(), rowX, rowY, rowZ, rowValue, rowUnit, rowTotalCost, rowNote};
                    tableModel.addRow(rowData);

                    checkNext = true;
                }
            }
        }

        table = new JTable(tableModel);
        scrollPane.setViewportView(table);
        // TableClickListener2 receives this frame, so it can reach the table and the scene through
        // the getters.
        table.addMouseListener(new TableClickListener2(this));

        JPanel paneFooter = new JPanel();
        contentPanel.add(paneFooter, strings[40]);

        JButton btnOK = new JButton(strings[32]);
        // The group is renamed and refreshed before it is stored, so the scene receives the final
        // name.
        btnOK.addActionListener(e -> {

            int[] cachedIndices12 = EntryListFrame.getCachedIndices();
            group.setName(textFieldName.getText());

            boolean flagx12 = cachedIndices12 != null;
            group.refresh();

            // Tests the constructor argument rather than the field: a group that started as the
            // default is added, while one passed in is updated.
            if (attachment == null) {
                if (getAllGroups() != null) {
                    scene.addAttachment(group);

                    if (flagx12 == true) {
                        this.scene.updateAttachment(group);
                    }
                }
            } else {
                this.scene.updateAttachment(this.group);
            }

            // Objects are restored before the frame hides, so the scene does not keep poses left
            // over from measuring.
            resetTransforms();
            setVisible(false);
        });
        paneFooter.setLayout(new MigLayout("", strings[38], strings[3]));
        paneFooter.add(btnOK, strings[49]);

        JButton btnClose = new JButton(strings[28]);
        // Close discards nothing already written into the group but still restores the object
        // transforms.
        btnClose.addActionListener(e -> {
            resetTransforms();
            setVisible(false);
        });
        paneFooter.add(btnClose, strings[42]);

        // Runs after all loops above, so this constructor saw the earlier cached value, while
        // listeners run later see the new one-element array.
        if (Settings4.getCurrent() != null) {
            EntryListFrame.setCachedIndices(new int[1]);
        }
    }

    public Project getScene() {
        return scene;
    }

    public void setScene(Project scene) {
        this.scene = scene;
    }

    public HashMap<String, Document2> getObjectsByName() {
        return objectsByName;
    }

    public HashMap<String, Attachment> getScenesByName() {
        return scenesByName;
    }

    /**
     * Both group accessors return the scene's attachment list unchanged.
     */
    public List<Attachment> getGroups() {
        return this.scene.getAttachments();
    }

    public List<Attachment> getAllGroups() {
        return this.scene.getAttachments();
    }

    /**
     * Writes the position into currentPosition from the getMatrix translation column and returns
     * angles derived from getMatrixData, so position and rotation come from two different
     * matrices.
     */
    private double[] this_docActionPerformed(Document2 currentObject, FloatVector3 currentPosition) {
        Matrix4 matrix4 = ((Document3) currentObject).getMatrixData();
        Matrix4 matrix = currentObject.getMatrix();
        currentPosition.set((float) matrix.m03, (float) matrix.m13, (float) matrix.m23);

        double[] rotation = AngleConverter.toAngles(new Transform(matrix4));
        return rotation;
    }

    /**
     * Builds a separate frame with the selected object's converted position and its angles in
     * degrees, each passed through FormHelper.truncate3; DISPOSE_ON_CLOSE releases it when closed.
     */
    private void showObjectInfo(JComboBox cboObjectSelectionBox) {
        String objectName = (String) cboObjectSelectionBox.getSelectedItem();
        Document2 currentObject = objectsByName.get(objectName);


        int[] cachedIndices = EntryListFrame.getCachedIndices();
        double[] currentRotation = new double[3];
        FloatVector3 currentPosition = new FloatVector3();

        boolean fromNode = false;
        if (currentObject instanceof Document3) {
            currentRotation = this_docActionPerformed(currentObject, currentPosition);
            fromNode = cachedIndices == null;
        }
        if (!fromNode) {
            Matrix4 matrix4 = currentObject.getMatrix();
            currentPosition.set((float) matrix4.m03, (float) matrix4.m13, (float) matrix4.m23);

            currentRotation = AngleConverter.toAngles(new Transform(matrix4));
        }

        // The position is passed through CoordinateConverter before display, while the rotation
        // fields use the unconverted angles.
        Vector3 vTransformed = CoordinateConverter.convert(currentPosition.x, currentPosition.y, currentPosition.z);
        double yaw = currentRotation[0];
        double pitch = currentRotation[1];
        double roll = currentRotation[2];


        JFrame infoFrame = new JFrame(strings[18]);
        infoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        infoFrame.getContentPane().setLayout(new MigLayout("", strings[51], strings[15]));

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[14], strings[44]));
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[22], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        infoFrame.getContentPane().add(panel, strings[23]);

        JLabel lblPosition = new JLabel(strings[16]);
        panel.add(lblPosition, strings[19]);

        JTextField textFieldPosX = new JTextField();
        double value = vTransformed.x;
        value = FormHelper.truncate3(value);
        textFieldPosX.setText(value + "");
        textFieldPosX.setColumns(10);
        panel.add(textFieldPosX, strings[1]);

        JTextField textFieldPosY = new JTextField();
        value = vTransformed.y;
        value = FormHelper.truncate3(value);
        textFieldPosY.setText(value + "");
        textFieldPosY.setColumns(10);
        panel.add(textFieldPosY, strings[12]);

        JTextField textFieldPosZ = new JTextField();
        value = vTransformed.z;
        value = FormHelper.truncate3(value);
        textFieldPosZ.setText(value + "");
        textFieldPosZ.setColumns(10);
        panel.add(textFieldPosZ, strings[43]);

        JLabel lblRotation = new JLabel(strings[26]);
        panel.add(lblRotation, strings[30]);

        JTextField textFieldRotX = new JTextField();
        // Radians to degrees: pi/2 becomes 90.0 before truncate3.
        textFieldRotX.setText(FormHelper.truncate3(yaw * 180 / Math.PI) + "");
        textFieldRotX.setColumns(10);
        panel.add(textFieldRotX, strings[34]);

        JTextField textFieldRotY = new JTextField();
        textFieldRotY.setText(FormHelper.truncate3(pitch * 180 / Math.PI) + "");
        textFieldRotY.setColumns(10);
        panel.add(textFieldRotY, strings[31]);

        JTextField textFieldRotZ = new JTextField();
        textFieldRotZ.setText(FormHelper.truncate3(roll * 180 / Math.PI) + "");
        textFieldRotZ.setColumns(10);
        panel.add(textFieldRotZ, strings[11]);

        infoFrame.pack();
        infoFrame.setVisible(true);
    }

    /**
     * Applies an identity transform together with the object's stored settings to each object in
     * the scene list, with the three flags all true.
     */
    private void resetTransforms() {
        int[] cachedIndices12 = EntryListFrame.getCachedIndices();
        int i = 0;
        boolean checkBounds = cachedIndices12 == null;
        while (true) {
            if (checkBounds) {
                if (i >= objects.size()) {
                    return;
                }
                checkBounds = false;
                continue;
            }
            Document2 currentObject = objects.get(i);
            String objectName = currentObject.getName();

            // The settings come from the snapshot taken at construction, matched by name.
            SettingsStore settings = transforms.get(objectName);
            Transform transform = new Transform();
            transform.setIdentity();
            currentObject.applyTransform(transform, settings, true, true, true);
            i++;
            checkBounds = true;
        }
    }

    /**
     * Every key, Control included, is reported as handled.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
                return true;
        }
    }

    /**
     * Mouse events on the frame itself are ignored; table clicks go through TableClickListener2.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    private static final String[] strings;

    /**
     * Opens the editor on the event dispatch thread with no scene and no group; any exception is
     * logged at debug level with its stack trace.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(() -> {
            try {
                new ObjectEditorFrame(null, null).setVisible(true);
            } catch (Exception e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        });
    }

    // Builds the string table from the encoded data
    static {
        // Fills 58 slots in order; count advances once for each chunk read.
        String[] decoded = new String[58];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 14;
        int index = -1;
        outer:
        while (true) {
            int key = 68;
            // Each chunk starts one past the current index, and the character after it gives the
            // length of the next chunk.
            String chunk = data.substring(++index, index + chunkLength);
            int mode = -1;
            while (true) {
                String value = decode(chunk, key);
                if (mode == 0) {
                    decoded[count++] = value;
                    if ((index += chunkLength) < length) {
                        chunkLength = data.charAt(index);
                    } else {
                        break outer;
                    }
                } else {
                    decoded[count++] = value;
                    if ((index += chunkLength) < length) {
                        chunkLength = data.charAt(index);
                        continue outer;
                    }
                    // Once the first data string is used up, reading switches to a second string
                    // with key 30 and a starting chunk length of 6, and mode 0 makes its end leave
                    // both loops.
                    data = "";
                    length = data.length();
                    chunkLength = 6;
                    index = -1;
                }
                key = 30;
                chunk = data.substring(++index, index + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
    }

    /**
     * Unmasks every character of the chunk and interns the result, so equal entries share one
     * String instance.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int i = 0;
        // A chunk of length one is handled before the loop; longer chunks go through the loop
        // alone.
        if (length <= 1) {
            chars[i] = unmask(chars[i], i, key);
            i++;
        }
        while (i < length) {
            chars[i] = unmask(chars[i], i, key);
            i++;
        }
        return new String(chars).intern();
    }

    /**
     * The mask is picked by position modulo 7, so positions 0 and 7 use the same one.
     */
    private static char unmask(char c, int position, int key) {
        int mask;
        switch (position % 7) {
            case 0:
                mask = 15;
                break;
            case 1:
                mask = 14;
                break;
            case 2:
                mask = 86;
                break;
            case 3:
                mask = 21;
                break;
            case 4:
                mask = 96;
                break;
            case 5:
                mask = 24;
                break;
            default:
                mask = 107;
                break;
        }
        // XOR with key ^ mask undoes itself, so applying the same key at the same position gives
        // back the original character.
        return (char) (c ^ (key ^ mask));
    }
}

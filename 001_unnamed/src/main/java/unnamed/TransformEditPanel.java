package unnamed;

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
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

public class TransformEditPanel extends LedgerFrame {

    private JPanel mainPanel;
    Document2 document = null;
    PropertyMap viewport =  null;
    private Account element = null;
    private HashMap<String, Entry> entries = new HashMap<String, Entry>();
    private Matrix4f transform = null;
    private CheckBoxFieldGroup fieldA = null;
    private CheckBoxFieldGroup fieldB = null;
    private CheckBoxFieldGroup fieldC = null;
    private CheckBoxFieldGroup fieldD = null;
    private CheckBoxFieldGroup fieldE = null;
    private CheckBoxFieldGroup fieldF = null;
    private RowControls<Entry> chooser;
    private  EntryForm positionPanel;
    private  EntryForm offsetPanel;
    private  List<Account> elements;
    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] table = new String[47];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0019';
        int offset = -1;
        decode: while (true) {
            int key = 76;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int passState = pass;
                int passCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keySnapshot = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String decoded = new String(buffer).intern();
                            int limitSnapshot = limit;
                            switch (passState) {
                                case 0:
                                    table[index++] = decoded;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = table;
                                    break decode;
                                default:
                                    table[index++] = decoded;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0007';
                                    offset = -1;
                                    break;
                            }
                            key = 117;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int targetIndex = pos;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int maskValue = mask;
                        char original = target[targetIndex];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 127;
                                break;
                            case 1:
                                salt = 75;
                                break;
                            case 2:
                                salt = 65;
                                break;
                            case 3:
                                salt = 59;
                                break;
                            case 4:
                                salt = 89;
                                break;
                            case 5:
                                salt = 101;
                                break;
                            default:
                                salt = 10;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (maskValue ^ salt));
                        pos++;
                        if (keyCopy != 0) {
                            ready = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    public HashMap<String, Entry> getEntries() {
        return entries;
    }

    public TransformEditPanel(
            final MainFrame7 workspace,
            final Account element)
    {
        super(
                STRINGS[40],
                workspace,
                null);
        this.element = element;
        if (this.element == null) {
            return;
        }

        this.namePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
                null), STRINGS[25], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.entryPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
                null), STRINGS[37], TitledBorder.CENTER, TitledBorder.TOP, null, null));
        this.tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY,
                null), STRINGS[28], TitledBorder.CENTER, TitledBorder.TOP, null, null));


        this.document = element.getDocument();
        if (this.document == null) {
            return;
        }
        this.elements = this.workspace.getAccounts();
        this.viewport =  this.document.getPropertyMap();
        this.build();

        Matrix4f originTransformation = element.getOriginTransform();
        ActionCommand command =
                AppContext5.getInstance().getCommand();

        if (originTransformation != null) {
            Log.LOGGER.error(STRINGS[39]);
            Matrix4d globalTransform = ActionCommand.getGlobalTransform(command, true);
            transform = new Matrix4f(globalTransform);
            transform.mul(originTransformation);
        }

        positionPanel.xField.setText( originTransformation != null ?
                (FormUtils.truncate(transform.m03) + "") : "");
        positionPanel.yField.setText( originTransformation != null ?
                (FormUtils.truncate(transform.m13) + "") : "");
        positionPanel.zField.setText( originTransformation != null ?
                (FormUtils.truncate(transform.m23) + "") : "");


        Vector3d offset =
                command.getOffset(element.getPosition(), true);

        offsetPanel.xField.setText("" +
                FormUtils.truncate(transform.m03 + offset.x));
        offsetPanel.yField.setText("" +
                FormUtils.truncate(transform.m13 + offset.y));
        offsetPanel.zField.setText("" +
                FormUtils.truncate(transform.m23 + offset.z));

        offsetPanel.xOffsetLabel.setText(STRINGS[19] +
                ((offset.x >= 0.0) ? STRINGS[26] : "") +
                FormUtils.truncate(offset.x) + "");
        offsetPanel.yOffsetLabel.setText(STRINGS[31] +
                ((offset.y >= 0.0) ? STRINGS[27] : "") +
                FormUtils.truncate(offset.y) + "");
        offsetPanel.zOffsetLabel.setText(STRINGS[2] +
                ((offset.z >= 0.0) ? STRINGS[27] : "") +
                FormUtils.truncate(offset.z) + "");

        PropertyValue A = element.getProperties().propertyA;
        PropertyValue B = element.getProperties().propertyB;
        PropertyValue C = element.getProperties().propertyC;
        PropertyValue D = element.getProperties().propertyD;
        PropertyValue E = element.getProperties().propertyE;
        PropertyValue F = element.getProperties().propertyF;

        FormUtils.applyValues(A, this.fieldA);
        FormUtils.applyValues(B, this.fieldB);
        FormUtils.applyValues(C, this.fieldC);
        FormUtils.applyValues(D, this.fieldD);
        FormUtils.applyValues(E, this.fieldE);
        FormUtils.applyValues(F, this.fieldF);

        if (element.getSymbol() != null) {

            this.chooser.checkBox.setSelected(true);
            this.chooser.cellValue = element.getSymbol();
            this.chooser.comboBox.setSelectedItem(element.getSymbol().getName());

            this.chooser.checkBox.setEnabled(true);
            this.chooser.comboBox.setEnabled(true);
            this.chooser.button.setEnabled(true);
        }
    }

    @Override
    protected void buildNameSection() {
        JLabel lbL21 = new JLabel(STRINGS[14]);
        this.namePanel.add(lbL21, STRINGS[7]);

        JLabel lbL22 = new JLabel(document.getName());
        this.namePanel.add(lbL22, STRINGS[43]);

        final JButton btnReset = new JButton(STRINGS[32]);
        btnReset.addActionListener(e -> {
            Matrix4d identity = new Matrix4d();
            identity.setIdentity();
            this.document.setTransform(identity, this.viewport,  true,  true,  true);
            MainFrame7.saveItem(this.document);
        });
        this.namePanel.add(btnReset, STRINGS[46]);

        Matrix4f originTransformation = this.document.getOriginTransform();
        ActionCommand command =
            AppContext5.getInstance().getCommand();

        AtomicInteger row = new AtomicInteger(1);

        if (originTransformation != null) {
            Log.LOGGER.error(STRINGS[12]);
            Matrix4d globalTransform = ActionCommand.getGlobalTransform(command, true);
            transform = new Matrix4f(globalTransform);
            transform.mul(originTransformation);
        }

        this.positionPanel = FormUtils.addRowDetailed(this.namePanel,
                STRINGS[24],
                "",
                new geometry2.Matrix(transform),
                row,
                false);
        this.positionPanel.setupFields();
        this.positionPanel.setEditable(true);
        this.positionPanel.setShowOffset(true);

        final JButton btnPositionReset = new JButton(STRINGS[1]);
        btnPositionReset.addActionListener(e -> {
            Vector3d point = command.toPoint(Float.parseFloat(this.positionPanel.xField.getText()),
                    Float.parseFloat(this.positionPanel.yField.getText()),
                    Float.parseFloat(this.positionPanel.zField.getText()), true);

            Matrix4f identity = new Matrix4f();
            identity.setIdentity();
            identity.m03 = (float) point.x;
            identity.m13 = (float) point.y;
            identity.m23 = (float) point.z;
            MainFrame7.saveItem(this.document);
        });
        this.namePanel.add(btnPositionReset, STRINGS[41]);

        if (originTransformation != null) {
            Log.LOGGER.error(STRINGS[12]);
            Matrix4d globalTransform = ActionCommand.getGlobalTransform(command, true);
            transform = new Matrix4f(globalTransform);
            transform.mul(originTransformation);
        }

        this.offsetPanel = FormUtils.addRowDetailed(this.namePanel,
                STRINGS[44],
                STRINGS[15],
                new geometry2.Matrix(transform),
                row,
                true);
        this.offsetPanel.setupFields();
        this.offsetPanel.setEditable(true);
        this.offsetPanel.setShowOffset(true);

        this.positionPanel.linkTo(this.offsetPanel);
    }

    @Override
    protected void buildEntrySection() {

        final JLabel lbH1 = new JLabel(STRINGS[8]);
        this.entryPanel.add(lbH1, STRINGS[17]);

        final JLabel lbH2 = new JLabel(STRINGS[33]);
        this.entryPanel.add(lbH2, STRINGS[20]);

        final JLabel lbH3 = new JLabel(STRINGS[22]);
        this.entryPanel.add(lbH3, STRINGS[6]);

        fieldA = FormUtils.addCheckRowDetailed(entryPanel,
                STRINGS[21],
                1,
                "",
                "",
                "",
                false,
                true);

        fieldB = FormUtils.addCheckRowDetailed(entryPanel,
                STRINGS[30],
                2,
                "",
                "",
                "",
                false,
                true);

        fieldC = FormUtils.addCheckRowDetailed(entryPanel,
                STRINGS[16],
                3,
                "",
                "",
                "",
                false,
                true);

        fieldD = FormUtils.addCheckRowDetailed(entryPanel,
                STRINGS[23],
                4,
                "",
                "",
                "",
                false,
                true);

        fieldE = FormUtils.addCheckRowDetailed(entryPanel,
                STRINGS[11],
                5,
                "",
                "",
                "",
                false,
                true);

        fieldF = FormUtils.addCheckRowDetailed(entryPanel,
                STRINGS[4],
                6,
                "",
                "",
                "",
                false,
                true);
    }

    @Override
    protected void buildTable() {
        this.chooser = this.createChooser();
    }

    @Override
    protected void addNavButtons() {
        final JButton button = new JButton(STRINGS[5]);
        button.addActionListener(e -> {
            this.element.setDocumentName(this.document.getName());
            this.element.setDocument(this.document);

            float px = Float.parseFloat(
                    this.positionPanel.xField.getText());
            float py = Float.parseFloat(
                    this.positionPanel.yField.getText());
            float pz = Float.parseFloat(
                    this.positionPanel.zField.getText());

            float px1 = Float.parseFloat(
                    this.offsetPanel.xField.getText());
            float py1 = Float.parseFloat(
                    this.offsetPanel.yField.getText());
            float pz1 = Float.parseFloat(
                    this.offsetPanel.zField.getText());

            Log.LOGGER.error(STRINGS[42]);

            Matrix4f transformation =
                    new Matrix4f();
            transformation.setIdentity();
            transformation.m03 = px;
            transformation.m13 = py;
            transformation.m23 = pz;
            this.element.setOriginTransform(transformation);

            Vector3d offset =
                    new Vector3d(px1 - px,
                                py1 - py,
                                pz1 - pz);
            ElementData data =
                    new ElementData(
                            ElementType2.STRUCTURE,
                            "",
                            0L,
                            offset.x,
                            offset.y,
                            offset.z,
                            false,
                            "",
                            true);
            this.element.setElementData(data);

            //update the symbol
            if (this.chooser.checkBox.isSelected()) {
                this.element.setSymbol(this.chooser.cellValue);
            }

            //update property values
            PropertyValue A = this.element.getProperties().propertyA;
            PropertyValue B = this.element.getProperties().propertyB;
            PropertyValue C = this.element.getProperties().propertyC;
            PropertyValue D = this.element.getProperties().propertyD;
            PropertyValue E = this.element.getProperties().propertyE;
            PropertyValue F = this.element.getProperties().propertyF;

            FormUtils.extractValues(fieldA,
                    A);
            FormUtils.extractValues(fieldB,
                    B);
            FormUtils.extractValues(fieldC,
                    C);
            FormUtils.extractValues(fieldD,
                    D);
            FormUtils.extractValues(fieldE,
                    E);
            FormUtils.extractValues(fieldF,
                    F);

            //add it
            if (this.workspace.findAccount(this.document) == null) {
                this.elements.add(this.element);
            }
            this.setVisible(false);
        });

        buttonPanel.setLayout(new MigLayout("", STRINGS[10], STRINGS[29]));
        buttonPanel.add(button, STRINGS[0]);

        final JButton button3 = new JButton(STRINGS[45]);
        button3.addActionListener(e -> {
            int value =
                    JOptionPane.showConfirmDialog(
                            this,
                            STRINGS[18],
                            STRINGS[3],
                            JOptionPane.YES_NO_OPTION);
            if (value == JOptionPane.YES_OPTION) {
                this.setVisible(false);
            }
        });
        buttonPanel.add(button3, STRINGS[38]);
    }

    private RowControls<Entry> createChooser() {

        final Settings3[] guards =
                LedgerFrame.getGuards();

        RowControls<Entry> res = new RowControls<>();
        List<Entry> enties = null;
        if (this.workspace != null) {
            enties = this.workspace.getEntries();
        }
        String[] symbols = null;
        if (enties != null) {
            symbols = new String[enties.size()];
            for (int i = 0; i < enties.size(); i++) {
                Entry entry = enties.get(i);
                symbols[i] = entry.getName();
                this.entries.put(entry.getName(), entry);
            }
        }
        if ((symbols != null) && (symbols.length > 0)) {
            res.comboBox = new JComboBox<String>(symbols);
        }
        else {
            res.comboBox = new JComboBox<String>();
        }

        res.comboBox.setEnabled(false);
        res.comboBox.addActionListener(e -> {
            String key =
                    (String) res.comboBox.getSelectedItem();
            Entry entry = this.entries.get(key);
            res.cellValue = entry;
        });

        res.button =
                new JButton(STRINGS[9]);
        res.button.setEnabled(false);

        res.checkBox = new JCheckBox(STRINGS[13], false);

        res.checkBox.addActionListener(e -> {
            final JCheckBox button2 = (JCheckBox)
                    e.getSource();
            res.comboBox.setEnabled(button2.isSelected());
            res.button.setEnabled(button2.isSelected());

            String key =
                    (String) res.comboBox.getSelectedItem();
            Entry entry = this.entries.get(key);
            res.cellValue = entry;
        });

        this.tablePanel.add(res.checkBox, STRINGS[34]);
        this.tablePanel.add(res.comboBox, STRINGS[35]);

        res.button.addActionListener(e -> {
            String key2 = (String) res.comboBox.getSelectedItem();
            Entry entry2 = this.entries.get(key2);
            if (entry2 == null) {
                return;
            }
            ResultsFrame dialog = new ResultsFrame(
                    this.workspace,
                    entry2
            );
            dialog.setVisible(true);
        });
        this.tablePanel.add(res.button, STRINGS[36]);
        return res;
    }
}

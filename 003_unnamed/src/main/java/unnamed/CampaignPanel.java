package unnamed;

import geom.DataBundle;
import geom.Direction3f;
import geom.Transform;
import geom.Vector3;
import geometry.DoubleMatrix4;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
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

public class CampaignPanel extends JFrame implements KeyHandler, MouseListener
{
    private JPanel contentPanel;
    private JTextField valueField;
    JTable table;
    Project project;
    private DefaultTableModel tableModel;
    SessionEvent session;
    private List<Document2> elements;
    private Direction3f origin;
    private double[] angles;
    HashMap<String, Document2> elementsByName;
    private HashMap<String, PropertyBag> transformsByName;
    HashMap<String, CampaignDocument> documentsByName;
    private JTextField noteField;
    CampaignDocument document;
    private static final String[] STRINGS;

    // Decodes the packed string table: two blobs of length-prefixed chunks
    static
    {
        String[] table = new String[58];
        int count = unpackStrings(table, 0, "", '\f', 102);
        unpackStrings(table, count, "", '\u0006', 73);
        STRINGS = table;
    }

    private static int unpackStrings(String[] table, int count, String blob, int firstLength, int seed)
    {
        int length = firstLength;
        int pos = 0;
        while (true)
        {
            table[count++] = decodeChunk(blob.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= blob.length())
            {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    private static String decodeChunk(String chunk, int seed)
    {
        char[] chars = chunk.toCharArray();
        int pos = 0;
        do
        {
            int key;
            switch (pos % 7)
            {
            case 0:
                key = 36;
                break;
            case 1:
                key = 103;
                break;
            case 2:
                key = 48;
                break;
            case 3:
                key = 61;
                break;
            case 4:
                key = 51;
                break;
            case 5:
                key = 39;
                break;
            default:
                key = 87;
                break;
            }
            chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            pos++;
        }
        while (pos < chars.length);
        return new String(chars).intern();
    }

    public static void main(String args[])
    {
        EventQueue.invokeLater(new BlankRunnable());
    }

    public Project getProject()
    {
        return project;
    }

    public void setProject(Project project)
    {
        this.project = project;
    }

    public HashMap<String, Document2> getElementsByName()
    {
        return elementsByName;
    }

    public HashMap<String, CampaignDocument> getDocumentsByName()
    {
        return documentsByName;
    }

    public List<CampaignDocument> getDocuments()
    {
        return project.getDocuments();
    }

    public List<CampaignDocument> getDocumentList()
    {
        return project.getDocuments();
    }

    public CampaignPanel(Project project, CampaignDocument document)
    {
        this.project = null;
        this.origin = new Direction3f();
        int offset = OffsetState.getDefaultOffset();

        setTitle(STRINGS[44]);

        this.project = project;
        this.document = document;

        if (this.document == null)
        {
            this.document = this.project.getDefaultDocument();
        }

        this.angles = new double[] {0d, 0d, 0d};
        this.elementsByName = new HashMap<>();
        this.transformsByName = new HashMap<>();
        this.documentsByName = new HashMap<>();

        setAlwaysOnTop(true);

        setBounds(100, 100, 450, 300);
        this.contentPanel = new JPanel();
        this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(this.contentPanel);
        this.contentPanel.setLayout(new MigLayout("",
                STRINGS[28],
                STRINGS[18]));

        this.addWindowFocusListener(new OnFocusListener(this, project));

        // Add header panel...
        JPanel headerPanel;
        headerPanel = new JPanel();
        this.contentPanel.add(headerPanel,
                STRINGS[52]);

        headerPanel.setLayout(new MigLayout("",
                STRINGS[27],
                STRINGS[57]));

        this.elements = null;

        if (project != null)
        {
            this.elements = project.getContents();
        }

        headerPanel.add(new JLabel(STRINGS[45]),
                STRINGS[2]);

        String[] s = null;

        JTextField textField = new JTextField();
        textField.setText(this.document.getName());
        textField.setColumns(10);

        headerPanel.add(textField, STRINGS[29]);

        if (elements != null)
        {
            s = new String[elements.size()];
        }

        if (s != null)
        {
            for (int i = 0; i < elements.size(); i++)
            {

                Document2 element = elements.get(i);

                s[i] = element.getName();
                this.elementsByName.put(element.getName(), element);
                this.transformsByName.put(element.getName(), element.getProperties());

            }
        }

        final JComboBox elementsBox;

        if (s == null || s.length <= 0)
        {
            elementsBox = new JComboBox<>();
        }
        else
        {
            elementsBox = new JComboBox<>(s);
        }

        elementsBox.addActionListener(e -> {

            String name = (String) elementsBox.getSelectedItem();
            Document2 element = this.elementsByName.get(name);

            if (element instanceof ItemContent)
            {
                this.angles = computeRotation(element, origin);
                return;
            }

            DataBundle bundle = new DataBundle(element.getTransform());

            this.origin.set((float) bundle.m03, (float) bundle.m13, (float) bundle.m23);
            this.angles = MatrixUtil.toEulerAngles(new Transform(bundle));

        });

        headerPanel.add(new JLabel(STRINGS[15]),
                STRINGS[30]);
        headerPanel.add(elementsBox,
                STRINGS[35]);

        JButton showButton = new JButton(STRINGS[8]);
        showButton.addActionListener(
                e -> {

                    String name = (String) elementsBox.getSelectedItem();
                    Document2 element = this.elementsByName.get(name);
                    MainWindow4.dispatchEvent(element);

                }
        );

        headerPanel.add(showButton, STRINGS[49]);

        JButton moveButton = new JButton(STRINGS[31]);
        moveButton.addActionListener(e -> showPositionDialog(elementsBox));

        headerPanel.add(moveButton, STRINGS[11]);

        headerPanel.add(new JLabel(STRINGS[20]),
                STRINGS[12]);

        String[] measures = new String[] {"", "", ""};
        JComboBox measureField = new JComboBox<>(measures);

        headerPanel.add(measureField,
                STRINGS[22]);

        headerPanel.add(new JLabel(STRINGS[19]),
                STRINGS[25]);

        this.valueField = new JTextField();

        headerPanel.add(this.valueField, STRINGS[6]);
        this.valueField.setColumns(10);
        this.valueField.setText("");

        JComboBox unitField = new JComboBox<>(DurationUnit.values());
        headerPanel.add(unitField, STRINGS[40]);

        headerPanel.add(new JLabel(STRINGS[0]),
                STRINGS[21]);
        this.noteField = new JTextField();
        headerPanel.add(this.noteField, STRINGS[13]);
        this.noteField.setColumns(10);

        JButton commitButton = new JButton(STRINGS[48]);
        commitButton.addActionListener(e -> {

            String name = null;
            double[] angset = null;
            Direction3f pos = null;
            int row = this.tableModel.getRowCount();

            name = (String) elementsBox.getSelectedItem();

            Document2 element = this.elementsByName.get(name);
            angset = null;
            angset = new double[3];
            pos = new Direction3f();

            if (element instanceof ItemContent)
            {
                angset = this.computeRotation(element, pos);
            }
            else
            {
                DataBundle bundle = new DataBundle(element.getTransform());
                pos.set((float) bundle.m03, (float) bundle.m13, (float) bundle.m23);
                angset = MatrixUtil.toEulerAngles(new Transform(bundle));
            }

            double durationTime = Double.parseDouble(
                    this.valueField.getText()
            );

            DurationUnit unit;
            unit = (DurationUnit) unitField.getSelectedItem();

            double value = DurationUnit.convert(Double.valueOf(durationTime),
                    unit);

            long duration = (long) value;
            String note = this.noteField.getText();
            String measure = (String) measureField.getSelectedItem();

            float translation = 0;
            float angle = 0;

            // Compute angular displacement
            if (measure.equalsIgnoreCase(""))
            {
                angle = (float) ((float) angset[0] - this.angles[0]);
            }
            else if (measure.equalsIgnoreCase(""))
            {
                angle = (float) ((float) angset[1] - this.angles[1]);
            }
            else if (measure.equalsIgnoreCase(""))
            {
                angle = (float) ((float) angset[2] - this.angles[2]);
            }

            Direction3f delta = new Direction3f();
            delta.set(pos.x - this.origin.x,
                    pos.y - this.origin.y,
                    pos.z - this.origin.z);

            CampaignStop item = this.document.addItem(row, delta,
                    angle, measure,
                    duration, note);

            double x = item.getPosition().x;
            double y = item.getPosition().y;
            double z = item.getPosition().z;

            Object[] rvector = new Object[] { row, x, y, z,
            angle * 180 * 1 / Math.PI,
            measure,
            FormUtil.formatDuration(duration),
            note};

            tableModel.addRow(rvector);
            this.origin.set(pos);
            this.angles = angset;
        });

        headerPanel.add(commitButton, STRINGS[41]);

        // Table...
        JScrollPane scrollPane = new JScrollPane();
        this.contentPanel.add(scrollPane,
                STRINGS[24]);
        Object[] columns = new Object[] { STRINGS[50], STRINGS[43],
                STRINGS[7], STRINGS[16],
                STRINGS[37], STRINGS[23],
                STRINGS[3], STRINGS[26]};

        this.tableModel = new ReadOnlyRecordModel(this, null, columns);

        if (this.document.getItems().size() > 0)
        {
            for (Iterator i = this.document.getItems().iterator(); i.hasNext();)
            {

                CampaignStop item = (CampaignStop) i.next();
                double x = item.getPosition().x;
                double y = item.getPosition().y;
                double z = item.getPosition().z;
                double measure = item.getMeasure();
                String group = item.getLabel();
                long duration = item.getDuration();
                String rawNote = item.getNote();

                Object[] rowVector = new Object[]{item.getName(), x, y, z,
                        measure, group,
                        FormUtil.formatDuration(item.getDuration()),
                        item.getNote()};
                this.tableModel.addRow(rowVector);

            }

        }

        this.table = new CampaignTable(this, this.tableModel);
        scrollPane.setViewportView(this.table);
        this.table.addMouseListener(new TableClickListener(this));

        JPanel footerPanel;
        footerPanel = new JPanel();
        this.contentPanel
                .add(footerPanel,
                        STRINGS[1]);

        // Add footer buttons... 
        JButton saveButton = new JButton(STRINGS[14]);

        saveButton.addActionListener(e -> {
            this.document.setName(textField.getText());
            this.document.refresh();

            if (document == null)
            {
                if (getDocumentList() != null)
                {
                    project.setDefaultDocument(this.document);
                }

            }
            else
            {
                this.project.updateDocument(this.document);
            }

            this.applyTransforms();
            this.setVisible(false);

        });

        footerPanel.setLayout(new MigLayout("",
                STRINGS[53],
                STRINGS[33]));
        footerPanel.add(saveButton, STRINGS[42]);

        JButton cancelButton = new JButton(STRINGS[10]);
        cancelButton.addActionListener(
                e -> {
                    this.applyTransforms();
                    this.setVisible(false);
                }
        );

        footerPanel.add(cancelButton, STRINGS[46]);

        if (Checks.isActive())
        {
            offset++;
            OffsetState.setState(offset);
        }

    }

    private double[] computeRotation(Document2 element, Direction3f origin)
    {
        double[] angset = null;
        DataBundle itemBundle = ((ItemContent) element).getDataNode().getBoundBundle();
        DataBundle bundle = new DataBundle(element.getGlobalTransform());
        origin.set((float) bundle.m03, (float) bundle.m13, (float) bundle.m23);
        angset = MatrixUtil.toEulerAngles(new Transform(itemBundle));
        return angset;
    }

    private void showPositionDialog(JComboBox cbx)
    {
        String name = (String) cbx.getSelectedItem();
        Document2 element = this.elementsByName.get(name);
        double[] angset = null;
        angset = null;
        angset = new double[3];

        Direction3f pos = new Direction3f();

        // Use rotation data if item chosen
        if (element instanceof ItemContent)
        {
            angset = this.computeRotation(element, pos);
        }
        else
        {
            DataBundle bundle = new DataBundle(element.getGlobalTransform());
            pos.set((float) bundle.m03, (float) bundle.m13, (float) bundle.m23);
            angset = MatrixUtil.toEulerAngles(new Transform(bundle));
        }

        Vector3 holderPos = GeometryUtils.createTransformedVector3d(
                pos.x, pos.y, pos.z
        );

        String title = STRINGS[17];

        JFrame frmPropertiesFor = new JFrame(title);
        
        frmPropertiesFor.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        frmPropertiesFor.getContentPane().setLayout(
                new MigLayout("",
                        STRINGS[56],
                        STRINGS[39]));        
        
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("",
                STRINGS[28],
                STRINGS[38]));
        panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
                Color.DARK_GRAY, null), STRINGS[31], TitledBorder.CENTER,
                TitledBorder.TOP, null, null));
        frmPropertiesFor.getContentPane().add(panel, STRINGS[9]);


        JLabel xPosition = new JLabel(STRINGS[5]);
        panel.add(xPosition, STRINGS[2]);

        JTextField posField = new JTextField();
        posField.setText("" + FormUtil.truncate(holderPos.x));
        posField.setColumns(10);

        panel.add(posField, STRINGS[54]);

        JTextField posField2 = new JTextField();
        posField2.setText(""
                + FormUtil.truncate(holderPos.y));
        posField2.setColumns(10);
        panel.add(posField2, STRINGS[34]);

        JTextField posField3 = new JTextField();
        posField3.setText("" + FormUtil.truncate(holderPos.z));
        posField3.setColumns(10);
        panel.add(posField3, STRINGS[4]);

        JLabel lblAngle = new JLabel(STRINGS[55]);
        panel.add(lblAngle,
                STRINGS[51]);

        JTextField angleField = new JTextField();
        angleField.setText("" + FormUtil.truncate(
                180/*degrees*/ * angset[0]/*radians*/ / Math.PI));
        angleField.setColumns(10);
        panel.add(angleField,
                STRINGS[36]);

        JTextField angleField2 = new JTextField();
        angleField2.setText(""
                + FormUtil.truncate(180/*degrees*/ * angset[1]/*radians*/ / Math.PI));
        angleField2.setColumns(10);
        panel.add(angleField2,
                STRINGS[32]);

        JTextField angleField3 = new JTextField();
        angleField3.setText(""
                + FormUtil.truncate(180/*degrees*/ * angset[2]/*radians*/ / Math.PI));
        angleField3.setColumns(10);
        panel.add(angleField3,
                STRINGS[47]);

        frmPropertiesFor.pack();
        frmPropertiesFor.setVisible(true);
    }

    private void applyTransforms()
    {
        for (int i = 0; i < this.elements.size(); i++)
        {
            Document2 element = this.elements.get(i);
            String key = null;
            PropertyBag settings = this.transformsByName.get(element.getName());
            DoubleMatrix4 transform = new DoubleMatrix4();
            transform.setIdentity();
            element.applyTransform(transform, settings, true, true, true);
        }

    }

    @Override
    public boolean handleKey(KeyEvent e)
    {
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_CONTROL:

            return true;

            default:
                return true;
        }

    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {

    }

}

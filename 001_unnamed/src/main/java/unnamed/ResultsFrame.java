package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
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

public class ResultsFrame
    extends JFrame
    implements KeyFilter2, MouseListener
{
    private JPanel contentPanel;

    private JTextField searchField;
    private JTable table;

    private Document4 dataSource = null;

    private Entry selection = null;

    private DefaultTableModel tableModel;

    private HashMap<String, Item4> itemsByName
        = new HashMap<String, Item4>();

    private HashMap<String, Entry> selectionsByName
        = new HashMap<String, Entry>();

	private static int[] cachedIndices;
    public static void main(String[] args) {
        EventQueue.invokeLater(new EmptyTask2());
    }

    // Accessors

    public Document4 getDataSource() {
        return dataSource;
    }

    public void setDataSource(Document4 dataSource) {
        this.dataSource = dataSource;
    }

    public HashMap<String, Item4> getItemsByName() {
        return itemsByName;
    }

    public HashMap<String, Entry> getSelectionsByName() {
        return selectionsByName;
    }

    public List<EntryCallback> getItems() {
        return this.dataSource.getPeriods();
    }

    /**
     * Create the frame.
     */
    public ResultsFrame(Document4 dataSource, Entry initialSelection) {

        setTitle(STRINGS[2]);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);

        this.contentPanel = new JPanel();

        this.contentPanel.setBorder(
            new EmptyBorder(5, 5, 5, 5));
        setContentPane(this.contentPanel);
        this.contentPanel.setLayout(
            new MigLayout("", STRINGS[0], STRINGS[10]));

        addWindowFocusListener(new WindowFocusForwarder4(this, dataSource));

        JPanel infoPanel = new JPanel();
        this.contentPanel.add(infoPanel, STRINGS[7]);
        infoPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[17]));

        this.dataSource = dataSource;
        this.selection = initialSelection;

        String label = this.selection.getName();
        JLabel selectionLabel = new JLabel(label);
        infoPanel.add(selectionLabel, STRINGS[15]);

        JScrollPane scrollPane = new JScrollPane();
        this.contentPanel.add(scrollPane, STRINGS[6]);
        this.contentPanel.setBorder(
            new TitledBorder(
                new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null),
                "",
                TitledBorder.CENTER, TitledBorder.TOP, null, null));

        Object[] headers = new Object [] {
            STRINGS[19], STRINGS[11], STRINGS[22], STRINGS[5], STRINGS[20], STRINGS[9],
            STRINGS[14], STRINGS[21]
        };

        this.tableModel = new ValueTableModel(this, null, headers);
        this.table = new PointTable(this, this.tableModel);

        for(Measurement measurement: this.selection.getMeasurements())
        {
            int index = measurement.getIndex();
            double x = measurement.getPosition().x;
            double y = measurement.getPosition().y;
            double z = measurement.getPosition().z;
            double radiance = measurement.getAngle();
            radiance = 180.D * radiance / Math.PI;
            String surfaceName = measurement.getSurfaceName();
            long time = measurement.getTime();
            String timeString = FormUtils.formatDuration(time);
            String notes = measurement.getNotes();
            Object[] values = new Object[] {
                index, x, y, z, radiance, surfaceName, timeString, notes
            };
            this.tableModel.addRow(values);
        } // for each measurement

        scrollPane.setViewportView(this.table);
        this.table.addMouseListener(new DialogMouseListener(this));
        
        JPanel buttonPane = new JPanel();
        this.contentPanel.add(buttonPane, STRINGS[18]);

        JButton okButton = new JButton(STRINGS[8]);
        okButton.addActionListener(event -> setVisible(false));
        buttonPane.setLayout(new MigLayout("", STRINGS[12], STRINGS[3]));
        buttonPane.add(okButton, STRINGS[13]);

        JButton cancelButton = new JButton(STRINGS[16]);
        cancelButton.addActionListener(event -> setVisible(false));
        buttonPane.add(cancelButton, STRINGS[4]);
    }

    // Implemented Interface Methods

    // KeyFilter2
    @Override
    public boolean accepts(KeyEvent event) {

        switch(event.getKeyCode())
        {
            case KeyEvent.VK_CONTROL:
                return true;
            default:
                return true;
        }
    }

    // MouseListener
    @Override
    public void mouseClicked(MouseEvent event) {

    }

    @Override
    public void mouseEntered(MouseEvent event) {

    }

    @Override
    public void mouseExited(MouseEvent event) {

    }

    @Override
    public void mousePressed(MouseEvent event) {

    }

    @Override
    public void mouseReleased(MouseEvent event) {
        
    }

    public static void setCachedIndices(final int[] cachedIndices) {
        ResultsFrame.cachedIndices = cachedIndices;
    }

    public static int[] getCachedIndices() {
        return cachedIndices;
    }

    public static String[] getStringTable() {
        return STRINGS;
    }

    private static final String[] STRINGS;

    // Decodes the string table: each part is XOR-ed with a key and a repeating 7-value mask
    static {
        String[] strings = new String[23];
        int count = 0;
        String encoded = "";
        int length = "".length();
        setCachedIndices(null);
        char partLength = '\u0006';
        int position = -1;

        outer:
        while (true) {
            int key = 102;
            position++;
            String part = encoded.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0: mask = 65; break;
                        case 1: mask = 114; break;
                        case 2: mask = 91; break;
                        case 3: mask = 92; break;
                        case 4: mask = 73; break;
                        case 5: mask = 46; break;
                        default: mask = 16; break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();

                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 99;
                position++;
                part = encoded.substring(position, position + partLength);
                mode = 0;
            }
        } // while

        STRINGS = strings;
    }
}

/*
 * Edits a table value through a JTable tied to the context's store, which getModel treats as a
 * ChangeEvent4. createEditor builds a three-column table, links it to that model with a
 * TableBinder, and fills it once through apply. apply copies rows from the model via
 * FormBuilder.fillTableFromMap. computeValue returns the stored TableValue, and a class-load block
 * unpacks the texts used for the column headers.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

class TableEditor extends AbstractValueEditor<TableValue> {

    private JTable table;

    /**
     * Six texts, filled once by the static block below and read only by createEditor for header
     * labels and suffixes.
     */
    private static final String[] strings12;

    static {
        String[] decoded = new String[6];
        // The second block is unpacked with its own key into the slots after the first, starting
        // at the count the first call returns.
        int count = unpack(decoded, 0, "", '\u0012', 38);
        unpack(decoded, count, "", '\u0012', 82);
        strings12 = decoded;
    }

    /**
     * Splits a block of length-prefixed parts, decodes each part and stores it from position count on.
     * @return the next free position
     */
    private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
        int length = firstLength;
        int index = 0;
        while (true) {
            target[count++] = decode(packed.substring(index, index + length), key);
            index += length;
            if (index >= packed.length()) {
                return count;
            }
            // The char after each part gives the length of the next part; the loop stops once
            // index reaches or passes the end of the block.
            length = packed.charAt(index);
            index++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 17;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask is chosen by position % 7, so
            // position 9 uses the case-2 mask; applying the same step again gives back the input.
            chars[position] = (char) (chars[position] ^ (key ^ mask));
            position++;
        } while (position < chars.length);
        return new String(chars).intern();
    }

    public ChangeEvent4 getModel() {
        // A store that is not a ChangeEvent4 makes this cast throw ClassCastException.
        return (ChangeEvent4) getStore();
    }

    public TableEditor(EditorContext2 context) {
        super(context);
    }


    @Override
    protected JComponent createEditor() {
        table = new JTable();
        // The model starts with no rows and three headers, the first of them empty.
        table.setModel(new NamedColumnTableModel(this,
                new Object[][]{},
                new String[]{"", Localizer.translate(strings12[2]) + strings12[1],
                        Localizer.translate(strings12[0])}
                ));
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(FormBuilder.tallPanelInsetSize.width, 50));
        panel.setMaximumSize(new Dimension(panel.getPreferredSize()));
        panel.setVisible(false);
        TableColumn column = table.getColumnModel().getColumn(1);
        column.setHeaderValue(Localizer.translate(strings12[4])+strings12[5]+ LengthUnit.current().getSymbol()+"");
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        // Cells of String class are centered, while column 2 gets its own right-aligned renderer.
        table.setDefaultRenderer(String.class, renderer);
        DefaultTableCellRenderer rendererLong = new DefaultTableCellRenderer();
        rendererLong.setHorizontalAlignment(SwingConstants.RIGHT);
        table.getColumnModel().getColumn(0).setPreferredWidth(23);
        table.getColumnModel().getColumn(1).setPreferredWidth(195);
        table.getColumnModel().getColumn(2).setPreferredWidth(61);
        table.getColumnModel().getColumn(2).setCellRenderer(rendererLong);
        BorderLayout layout = new BorderLayout(0, 0);
        panel.setBorder(BorderFactory.createEmptyBorder(FormBuilder.smallMargin, FormBuilder.index, 0, 0));
        panel.setLayout(layout);

        panel.add( new JScrollPane(table ));
        table.getColumnModel().getColumn(1).setHeaderValue(strings12[3]);
        // Setting min, preferred and max width to zero collapses column 2 on screen while it stays
        // in the model.
        table.getColumnModel().getColumn(2).setMinWidth(0);
        table.getColumnModel().getColumn(2).setPreferredWidth(0);
        table.getColumnModel().getColumn(2).setMaxWidth(0);
        JComponent c = new JPanel();
        c.setLayout(new BoxLayout(c, BoxLayout.Y_AXIS));
        c.add(table);
        // No reference to the binder is kept; only its construction with the table and the model
        // happens here.
        new TableBinder( table, getModel() );
        // apply is called directly rather than through setValue, so the updating flag is not set
        // during this first fill.
        apply(new TableValue());
        return c;
    }

    @Override
    protected void apply(TableValue value) {
        FormBuilder.fillTableFromMap(getModel(), table);table.revalidate();

    }

    @Override
    protected TableValue computeValue() {
        // Anything that is not a TableValue, including null, yields a new empty TableValue.
        Object r = readStored();
        return (r instanceof TableValue) ? (TableValue)r: new TableValue() ;
    }

    @Override
    public TableValue readValue() {
        return null;
    }
}

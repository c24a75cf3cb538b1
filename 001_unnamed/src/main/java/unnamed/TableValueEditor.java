/*
 * Shows Row values in a Swing editor: a table built by a subclass, placed in a scroll pane on a
 * MigLayout panel. createComponent builds the panel on its first call and returns the same panel
 * after that. buildPanel calls the abstract createTable and keeps the panel, table and scroll pane
 * in protected fields that subclasses can use. The layout constraints come from the strings array
 * that the static initializer fills. getValue here always throws, so reading a value depends on
 * subclasses overriding it.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public abstract class TableValueEditor extends Attachable<Row> {


    protected JPanel panel;
    protected JTable table;
    protected JScrollPane scrollPane;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int position = -1;
        int key = 102;
        boolean secondBlock = false;
        // two blocks of length-prefixed chunks, each char xored with the block key and a rotating mask
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                // Each char is xored with the block key combined with a mask chosen by its index
                // mod 7, so the mask pattern repeats every seven chars.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, position points at the next chunk's length char; once past the end,
            // the loop either switches to the second block or stops.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            position = -1;
            key = 54;
            secondBlock = true;
        }
        strings = decoded;
    }

    protected TableValueEditor(ListAction descriptor) {
        super(descriptor);
    }

    @Override
    protected ListAction getDescriptor() {
        // The constructor hands a ListAction to the superclass, which this cast relies on.
        return (ListAction) descriptor;
    }

    @Override
    protected JComponent createComponent() {
        try {
            // Once a build succeeds, panel is non-null, so later calls reuse that panel and its
            // table instead of building new ones.
            if (panel == null) buildPanel();
        } catch (UnsupportedOperationException e) {
            // wrapError returns its argument unchanged, so the same exception is rethrown.
            throw wrapError(e);
        }
        return panel;
    }

    protected JPanel buildPanel() {
        panel = new JPanel();
        // The table must exist before the scroll pane is built, because the scroll pane wraps it.
        table = createTable();
        panel.setLayout(new MigLayout(strings[0], strings[3], strings[2]));
        scrollPane = new JScrollPane(table);
        panel.add(scrollPane, strings[1]);
        panel.revalidate();
        return panel;
    }

    protected abstract JTable createTable();

    @Override
    protected void onValueChange(Model model) {
        super.onValueChange(model);
        accept(get());
    }

    @Override
    public Row getValue() {
        throw new UnsupportedOperationException();
    }

    private static UnsupportedOperationException wrapError(UnsupportedOperationException e) {
        return e;
    }
}

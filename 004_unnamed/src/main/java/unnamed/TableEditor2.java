/*
 * Abstract editor for a Row value shown as a table. createEditor builds the panel once;
 * createPanel gets a JTable from the subclass through createTable, puts it in a scroll pane, and
 * lays it out with MigLayout constraints taken from strings13. The value cannot be read back here:
 * readValue throws, and createEditor rethrows an UnsupportedOperationException raised while the
 * panel is built. updateEditor passes the current value to accept after the superclass update. The
 * static initializer fills strings13 when the class loads, before any instance uses it.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import net.miginfocom.swing.MigLayout;

public abstract 
class TableEditor2 extends AbstractValueEditor<Row> {
   
    protected JPanel panel;
    protected JTable table;
    protected JScrollPane scrollPane;

    protected TableEditor2(ListAssemblyEntry context) {
        super(context);
    }

    @Override
    protected ListAssemblyEntry getContext() {
        // The cast holds when context is the ListAssemblyEntry that the constructor received.
        return (ListAssemblyEntry) context;
    }

    @Override
    protected JComponent createEditor() {
        try {
            // The panel is built only on the first call; later calls return the same panel, table
            // and scroll pane.
            if (panel == null) {
                createPanel();
            }
        }catch (UnsupportedOperationException e) {
            // unwrapError returns its argument, so the caller receives the same exception object.
            throw unwrapError(e);
        }
        return panel;
    }

    
    protected JPanel createPanel() {
        panel = new JPanel();

        table = createTable();
        
        // In MigLayout constructor order these are the layout, column and row constraints; entry 0
        // is used below as the scroll pane's add constraint.
        panel.setLayout(new MigLayout(
                strings13[2],
                strings13[1], 
                strings13[3]));
        scrollPane = new JScrollPane(table);
        panel.add(scrollPane,strings13[0]);
        // Asks Swing to lay the panel out again now that the scroll pane has been added.
        panel.revalidate();
        return panel;
    }

    protected abstract JTable createTable();

    @Override
    protected void updateEditor(UpdateEvent event) {
        super.updateEditor(event);
        // After the superclass update, the value from get is pushed back into the editor.
        accept(get());
    }
    @Override
    public Row readValue() {
        // Subclasses that need to read values must override this.
        throw new UnsupportedOperationException();
    }
    

    private static
	    UnsupportedOperationException unwrapError(UnsupportedOperationException e) {
        return e;
    }
    private static final String[] strings13;

    // Decodes the string table at class load.
    static {
        // Four slots, matching the indexes 0 to 3 used in createPanel.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer: while (true) {
            int key = 38;
            offset++;
            // Each chunk is cut from data at offset, and its length is read from the character
            // just before it.
            String chunk = data.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        // Once every character of the chunk has been processed, the result is
                        // stored, and the loop either moves to the next chunk or switches to the
                        // second pass.
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    // The array is assigned only after its last entry has been
                                    // stored.
                                    strings13 = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            // The second pass uses its own key.
                            key = 40;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int mask;
                        // The mask follows index modulo 7; index 6 falls to the default case.
                        switch (index % 7) {
                            case 0:
                                mask = 117;
                                break;
                            case 1:
                                mask = 25;
                                break;
                            case 2:
                                mask = 89;
                                break;
                            case 3:
                                mask = 89;
                                break;
                            case 4:
                                mask = 72;
                                break;
                            case 5:
                                mask = 89;
                                break;
                            default:
                                mask = 97;
                                break;
                        }
                        // Each character is XORed with the chunk key combined with its position
                        // mask.
                        target[position] = (char) (current ^ (xorKey ^ mask));
                        index++;
                        // Since the key is nonzero, one character is handled per step, and control
                        // then returns to the end-of-chunk check.
                        if (chunkKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}

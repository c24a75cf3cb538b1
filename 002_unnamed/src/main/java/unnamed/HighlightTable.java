package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

@SuppressWarnings("serial")
class HighlightTable extends JTable{
    
	private static final long serialVersionUID = 1L;
	final TableOwner host;
	private static final String[]highlightKeys;

    HighlightTable(TableOwner host,TableModel m) {
        super(m);
        this.host=host;
    }
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        if (!isRowSelected(row)) {
        	component.setBackground(getBackground());
      
            int modelRow = convertRowIndexToModel(row);
            String type = (String) getModel().getValueAt(modelRow, 0);
            // highlight rows by the value of their first column
            if(highlightKeys[0].equals(type)) {
            	component.setBackground(Color.GREEN);
            }
            if(highlightKeys[1].equals(type)) {
            	component.setBackground(Color.YELLOW);
            }
        }
        return component;
    }

    // decodes the highlight keys
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 81;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        highlightKeys = decoded;
    }
	
}

/*
 * Table that tints each unselected row from the status text in model column 0: green for one entry
 * of its string table and yellow for the other. Selected rows keep the renderer's selection
 * colors. The two entries are decoded when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ColoredRowTable extends JTable {
  final Owner owner;
	private static final long serialVersionUID = 1L;
private static final String[] strings;  // decoded string table
static {
String[] decrypted=new String[2];
int offset=0;
String encrypted="";
int length = encrypted.length();
char partLength=4; // length of the first encoded part
int i=-1;
// Each part follows its length character, and each of its characters is XORed with 81 mixed with a
// value cycling over seven entries.
while (true) {
    i += 1;
    char[] chars = encrypted.substring(i, i+partLength).toCharArray();
    int j=0;
    do {
        int inc3;
        switch(j%7) {
            case 0:inc3=38;break;
            case 1:inc3=120;break;
            case 2:inc3=24;break;
            case 3:inc3=124;break;
            case 4:inc3=117;break;
            case 5:inc3=23;break;
            default:inc3=97;break;
        }
        chars[j]=(char)(chars[j]^(81^inc3));
        j++;
    } while (j<chars.length);
    decrypted[offset++]=(new String(chars)).intern();
    i+=partLength;
    if (i < length)
        partLength=encrypted.charAt(i);   // each following part starts with its length
    else
        break;
}
strings=decrypted;
}


  ColoredRowTable(Owner owner, TableModel model) {
	super(model);
	this.owner = owner;
  }

  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
    Component comp = super.prepareRenderer(renderer, row, column);

    if (!isRowSelected(row)) {
      // Renderer components are reused across cells, so the background is reset first or a
      // previous row's tint would carry over.
      comp.setBackground(this.getBackground());

      // Convert from view position to underlying model
      // position and retrieve
      String status = (String) this.getModel().getValueAt(this.convertRowIndexToModel(row), 0);
      if (strings[1].equals(status)) {
         comp.setBackground(Color.GREEN);
      }
      // Tested second, so yellow wins if both entries equal the value.
      if (strings[0].equals(status)) {
          comp.setBackground(Color.YELLOW);
       }
      
    }

    return comp;
  }
}

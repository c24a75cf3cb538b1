/*
 * Handles mouse presses on the item picker's table: a right press, or a left press while
 * ScheduleFrame reports key bits, on a first-column cell asks for confirmation, then drops that
 * row and its matching item from the added entries.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geom.Point4;

class OkMouseListener implements MouseListener {
	final ItemPickerDialog owner;

	OkMouseListener(ItemPickerDialog pickerDialog) {
	    this.owner = pickerDialog;
    }

	@Override
    public void mouseClicked(MouseEvent e) {}

	@Override
    public void mouseEntered(MouseEvent e) {}

	@Override
    public void mouseExited(MouseEvent e) {}

	@Override
    public void mousePressed(MouseEvent e) {
	    new Point4(e.getX(), e.getY());
	    int[] keyBits = ScheduleFrame.getKeyBits();
	    
	    // Right button always continues; left continues only when getKeyBits returns non-null; any
	    // other button ends here.
	    switch (e.getButton()) {
		    case MouseEvent.BUTTON1:
		    	if (keyBits != null) {
		    		break;
		    	}
		    	return;
			case MouseEvent.BUTTON3:
			break;
			default:
			return;
	    }
	    
	    int selRow = owner.table.getSelectedRow();
	    int selCol = owner.table.getSelectedColumn();
	    
	    // Only the first column, whose cell is read as the item name, triggers removal; other
	    // columns do nothing.
	    if (selCol == 0) {
	    	String itemName = (String) owner.tableModel.getValueAt(selRow, selCol);
	    	// The item is looked up before its row is removed, while the name can still be read
	    	// from the model.
	    	Item5 foundItem = owner.group.findItem(itemName);
	    	int n = JOptionPane.showConfirmDialog(owner, texts[0], texts[1], JOptionPane.YES_NO_OPTION);
	    	
	    	if (n == JOptionPane.YES_OPTION) {
	    		// Row and entry are removed together so the table and addedEntries stay in step.
	    		owner.tableModel.removeRow(selRow);
	    		owner.addedEntries.remove(foundItem);
	    	}
	    }
	    
    }

	@Override
    public void mouseReleased(MouseEvent e) {}

	/**
	 * texts[0] is the confirmation message and texts[1] the dialog title.
	 */
	private static final String[] texts;
	// Decodes the packed string table; each chunk after the first is prefixed by its length.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '"';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 54;
						break;
					case 1:
						key = 49;
						break;
					case 2:
						key = 107;
						break;
					case 3:
						key = 115;
						break;
					case 4:
						key = 82;
						break;
					case 5:
						key = 122;
						break;
					default:
						key = 61;
						break;
				}
				chars[index] = (char) (chars[index] ^ (53 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			texts = decoded;
			break;
		}
	}
}

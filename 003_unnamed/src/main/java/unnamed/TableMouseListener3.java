/*
 * Acts on mouse presses in the settings panel's table, choosing an action by the selected column
 * and using the HistoryRecord whose id sits in column 0 of the selected row. Column 0 deletes the
 * record after a yes/no dialog, column 2 opens a frame to relink its item, column 3 opens the
 * owner's editor with its stored settings, and column 4 opens a schedule frame. Columns 7 and 8
 * update the start or end and rewrite the cells in columns 6 to 8. Only the secondary button acts
 * unless ScheduleFrame.getFlags returns non-null, which lets the primary button act too; with null
 * flags each column branch returns at its end.
 */
package unnamed;

import geom.Point4;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class TableMouseListener3 implements MouseListener {
	
    final SettingsPanel2 owner;
    
    /**
     * Fourteen texts filled once by the static block, used as dialog texts, frame titles, layout
     * constraints and date patterns.
     */
    private static final String[] labels;

	/**
	 * Each character is XORed with seed XOR one of seven fixed keys chosen by position modulo 7,
	 * and the result is interned.
	 */
	private static String decode(String input, int seed) {
        char[] chars = input.toCharArray();
        int i = 0;
        // at least the first character is always decoded
        do {
            int key = 0;
            switch (i % 7) {
                case 0: key = 114; break;
                case 1: key = 64; break;
                case 2: key = 71; break;
                case 3: key = 122; break;
                case 4: key = 109; break;
                case 5: key = 51; break;
                default: key = 121; break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
	}

	// Reads length-prefixed segments; the first segment has the given length
	private static int decodeSegments(String data, int firstLength, int seed, String[] target, int count) {
        // Starts at -1 so the first increment points at index 0; after each segment, the char at
        // the current position gives the next segment's length.
        int position = -1;
        int segmentLength = firstLength;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(position);
        }
	}
	
	static {
        String[] decoded = new String[14];
        int count = decodeSegments("", 14, 116, decoded, 0);
        // The second call writes after the slots the first call filled, using the count it
        // returned.
        decodeSegments("", 20, 2, decoded, count);
        labels = decoded;
    }
	
	TableMouseListener3(SettingsPanel2 settingsPanel2) {
		super();
		owner = settingsPanel2;
	}

	@Override
	public void mouseReleased(MouseEvent paramMouseEvent) {
	}

	@Override
	public void mousePressed(MouseEvent paramMouseEvent) {
	    new Point4(paramMouseEvent.getX(), paramMouseEvent.getY());
	    
		int[] p2 = ScheduleFrame.getFlags();
		
		int button = paramMouseEvent.getButton();
        // In MouseEvent, 1 is the primary button and 3 the secondary; the primary button passes
        // only with non-null flags, and any other button returns.
        if (button == 1) {
            if (p2 == null) {
                return;
            }
        } else if (button != 3) {
            return;
        }

		// The row and column come from the table's selection rather than from the event
		// coordinates.
		final int selectedRow = owner.table.getSelectedRow();
		final int selectedColumn = owner.table.getSelectedColumn();
		
		final String objectAt = (String)owner.tableModel.getValueAt(selectedRow, 0);
		// Null when no stored record has this id; the column 0 branch returns in that case.
		final HistoryRecord attribute = owner.store.findAttribute(objectAt);
		
		if (selectedColumn == 0) {
		    final int removedEntryID = -1;
		    
		    if (attribute == null) {
		        return;
		    }
		    
		    final int confirmation = JOptionPane.showConfirmDialog(owner,
		    		labels[5], 
		    		labels[6],
		    		JOptionPane.YES_NO_OPTION);
		    if (confirmation != JOptionPane.YES_OPTION) {
		        return;
		    }
		    
		    // The table row and the stored record are removed together, so the rows and the
		    // attribute list stay matched.
		    owner.tableModel.removeRow(selectedRow);
		    owner.store.getAttributes().remove(attribute);
		    
            if (p2 == null) {
                return;
            }
		}
		
		if (selectedColumn == 2) {
		    // The combo is shared with the owner panel and is moved into the new frame below; each
		    // press here adds one more placeholder listener to it.
		    owner.nameFilterCombo.addActionListener(new PlaceholderActionListener(this));
		    
			// Preselects the record's current item, so the frame opens showing it.
			if (attribute.dataItem != null) {
				owner.nameFilterCombo.setSelectedItem(attribute.dataItem.getDisplayName());
			}
			JFrame frame = new JFrame(labels[12]);
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.getContentPane().setLayout(
					new MigLayout("", labels[8],
							labels[7]));
			frame.getContentPane().add(owner.nameFilterCombo, labels[0]);
			frame.setVisible(true);
			JButton button2 = new JButton(labels[9]);
            // The assign listener gets the row, so it can write the chosen item's name back into
            // column 2 of that row.
            button2.addActionListener(new AssignLinkActionListener(this, attribute, selectedRow, frame));
			frame.getContentPane().add(button2, labels[2]);
			button2 = new JButton(labels[4]);
            button2.addActionListener(new CloseFrameActionListener(this, frame));
            frame.getContentPane().add(button2, labels[1]);
			frame.pack();
			
            if (p2 == null) {
                return;
            }
		}
		
		if (selectedColumn == 3) {
		    final EntrySettings settings = attribute.getSettings();
			// The six values are passed in the order CreateEntryActionListener copied them: mode,
			// range, sort, filter, export, import.
			owner.openEditor(
		    		settings.modeSetting.value, 
		    		settings.rangeSetting.value, 
		    		settings.sortSetting.value, 
		    		settings.filterSetting.value, 
		    		settings.exportSetting.value,
		    		settings.importSetting.value);
            if (p2 == null) {
                return;
            }
		}
		
		if (selectedColumn == 4) {
			ScheduleFrame scheduleFrame = new EntryScheduleFrame(this, labels[13],
		    		owner.context, 
		    		owner.store);
			scheduleFrame.dateSection.setBorder(new TitledBorder(
		        new EtchedBorder(
		            EtchedBorder.LOWERED, 
		            Color.DARK_GRAY, 
		            null), 
		        labels[11], 
		        TitledBorder.CENTER, 
		        TitledBorder.TOP, 
		        null, 
		        null));
			// The table panel is taken out before the frame is refreshed and shown.
			scheduleFrame.sectionsPanel.remove(scheduleFrame.tablePanel);
			scheduleFrame.refresh();
			scheduleFrame.setVisible(true);
            if (p2 == null) {
                return;
            }
		}
		
	    if((selectedColumn == 5)) {
	    	
	    }
		
        if((selectedColumn == 7)) {
            // Loads the record's start into the picker's date, shows the picker, then reads the
            // date back as the new start; the duration, start and end cells are rewritten from the
            // record afterwards.
            owner.startPicker.getDate().setTime(attribute.getStart());
            owner.startPicker.setVisible(true);
		    attribute.setStart(owner.startPicker.getDate().getTime());
		    owner.tableModel.setValueAt(FormUtil.formatDuration(attribute.getDuration()), selectedRow, 6);
		    owner.tableModel.setValueAt(DateTimeUtils.formatWithPattern(new Date(attribute.getStart()), labels[10]), selectedRow, 7);
		    owner.tableModel.setValueAt(DateTimeUtils.formatWithPattern(new Date(attribute.getEnd()), labels[3]), selectedRow, 8);
            if (p2 == null) {
                return;
            }
        }
		
        if((selectedColumn == 8)) {
		    // Same steps as for column 7, applied to the end time.
		    owner.endPicker.getDate().setTime(attribute.getEnd());
		    owner.endPicker.setVisible(true);
		    attribute.setEnd(owner.endPicker.getDate().getTime());
		    owner.tableModel.setValueAt(FormUtil.formatDuration(attribute.getDuration()), selectedRow, 6);
		    owner.tableModel.setValueAt(DateTimeUtils.formatWithPattern(new Date(attribute.getStart()), labels[3]), selectedRow, 7);
		    owner.tableModel.setValueAt(DateTimeUtils.formatWithPattern(new Date(attribute.getEnd()), labels[3]), selectedRow, 8);
        }
	}

	@Override
	public void mouseClicked(MouseEvent paramMouseEvent) {
	}

	@Override
	public void mouseEntered(MouseEvent paramMouseEvent) {
	}

	@Override
	public void mouseExited(MouseEvent paramMouseEvent) {
	}

	/**
	 * Static accessor that AssignLinkActionListener uses to reach the owner panel's combo, item
	 * map and table model.
	 */
	static SettingsPanel2 getOwner(TableMouseListener3 listener) {
		return listener.owner;
	}
}

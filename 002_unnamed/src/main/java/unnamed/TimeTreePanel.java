/*
 * Tree-table panel that shows calendar data, reloads its tree whenever the event source reports an
 * added, removed, moved or updated item, and repaints on a changed item unless it is frozen. It
 * also opens an always-on-top dialog listing the project's entries, selects a segment or row and
 * switches tabs, and moves, restores or scrolls to the hovered item. The hover state's item links
 * the methods: scrollToItem sets it, and shiftForward, shiftBackward and resetTimes read it,
 * change its calendars and then ask the project to reposition it. Titles, tab keys, messages and
 * date patterns come from a table of strings built when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

public class TimeTreePanel extends DraggableTreeTable implements SelectionListener4, Freezable, ActionListener{
	/**
	 * Stored by the constructor and read only by createSource.
	 */
	private TreeEventSupport dataSource = null;

	/**
	 * The frozen flag is kept in `selected`; while it is true only onItemChanged is suppressed,
	 * and the other events still reload.
	 */
	@Override
	public void setFrozen(boolean value) {
		this.selected = value;
	}

	@Override
	public boolean isFrozen() {
		return this.selected;
	}
	private boolean selected = false;

	/**
	 * Column index found by the constructor, or -1 when the column keys are null or none of them
	 * matches.
	 */
	public int getIndex() {
		return this.selectedIndex;
	}
	private int selectedIndex = -1;
	/**
	 * decodedKey is entry 2 of the table; the other methods index decodedStrings directly.
	 */
	private static final String decodedKey;
private static final String[] decodedStrings;

// Decodes the string table
static {
    // Each decoded part fills the next slot, so the number of parts must not exceed the eleven
    // slots.
    String[] strings = new String[11];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // Each part's length is stored as a char that comes just before the part and is used as an int
    // count.
    char partLength = ' ';
    int pos = -1;
    outer:
    while (true) {
        int key = 81;
        pos++;
        String part = encoded.substring(pos, pos + partLength);
        int mode = -1;
        while (true) {
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                // The mask repeats every seven characters, and each character is XORed with key ^
                // mask, so XOR with the same values gives the original character back.
                switch (j % 7) {
                case 0: {
                    mask = 45;
                    break;
                }
                case 1: {
                    mask = 92;
                    break;
                }
                case 2: {
                    mask = 120;
                    break;
                }
                case 3: {
                    mask = 58;
                    break;
                }
                case 4: {
                    mask = 125;
                    break;
                }
                case 5: {
                    mask = 70;
                    break;
                }
                default: {
                    mask = 80;
                    break;
                }
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            String decoded = new String(chars).intern();
            // Mode -1 handles the first source; when it runs out, the default branch switches to a
            // second source and mode 0, which publishes the array once its positions run out.
            switch (mode) {
            case 0: {
                strings[count++] = decoded;
                // pos moves past the part onto the next length char, and the pos++ before the next
                // substring skips that char.
                if ((pos += partLength) < encodedLength) {
                    partLength = encoded.charAt(pos);
                    break;
                }
                // The two static finals are assigned only on this exit path.
                decodedStrings = strings;
                decodedKey = decodedStrings[2];
                break outer;
            }
            default: {
                strings[count++] = decoded;
                if ((pos += partLength) < encodedLength) {
                    partLength = encoded.charAt(pos);
                    continue outer;
                }
                encoded = "";
                encodedLength = encoded.length();
                partLength = '\u0013';
                pos = -1;
                break;
            }
            }
            key = 83;
            pos++;
            part = encoded.substring(pos, pos + partLength);
            mode = 0;
        }
    }
}
	/**
	 * The loop has no break, so the last match wins: with keys [a, K, b, K] where K matches,
	 * selectedIndex becomes 3.
	 */
	public TimeTreePanel(TreeEventSupport source, FilteredTreeTableModel treeModel, String[] cols,
			PropertyMap hierarchical, boolean bool1, int index,PropertyMap v1, PropertyMap v2, ArrayList<?> v3, PropertyMap v4) {
		super(treeModel,hierarchical, bool1, index,v1,v2,v3,v4);
		
		// Remember the index of the last column matching the key
		String[] colKeys = treeModel.getColumnKeys();		
		if (colKeys != null) {
			for (int i = 0; i < colKeys.length; i++) {
				if (colKeys[i].equals(TimeTreePanel.decodedStrings[10])) {
					selectedIndex = i;
				}
			}
		}

		this.dataSource = source;
	}

	/**
	 * Builds a model whose root wraps a new CalendarItem and adds one child per project entry,
	 * flagging the entries whose range contains the item; closing the dialog repositions the item
	 * in the project.
	 */
	public void showEditorDialog(Project source, Segment item) {
		// 1. Create the dialog model
		NodeTreeTableModel model = new NodeTreeTableModel(new TreeNode2(new CalendarItem(), false, false));
		TreeNode2 root = model.getRootNode();
		// 2. Add children nodes for all entries
		for (int i = 0; i < source.getEntries().size(); i++) {
			CalendarItem entry = source.getEntries().get(i);
			new TreeNode2(entry, false, false);
			// 3. Check if this entry contains the given item
			boolean overlaps = entry.getRange().contains(item);
			TreeNode2 entryNode = new TreeNode2(entry, overlaps, true);
			root.getChildren().add(entryNode);
		}
		// 4. Show the dialog
		String title = TimeTreePanel.decodedStrings[4];
		// The dialog has no owner frame when there is no current context.
		JFrame currentWindow = AppContext3.getCurrent() != null ? AppContext3.getCurrent().getFrame()
				: null;
		ParentFrame dialog = new ParentFrame(currentWindow, model, title);
		dialog.setOnClose(() -> {
		    source.reposition(item);
		});
		// 5. Add mouse listener to the tree
		JXTreeTable tree = dialog.getTable();
		// The mouse handler gets this panel, the dialog's tree, the item, the project and the
		// dialog, so clicks in the dialog can act on all of them.
		TreeTableMouseHandler2 listener = new TreeTableMouseHandler2(this, tree, item, source,
				dialog);
		tree.addMouseListener(listener);
		// 6. Set dialog to always on top and display it
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}



	@Override
	public void actionPerformed(ActionEvent e) {
	}
	
	/**
	 * Structural events rebuild the whole tree through reload, while a changed item only needs a
	 * repaint.
	 */
	@Override
	public void onItemAdded(ChangeEvent3 event) {
		reload();
	}

	@Override
	public void onItemChanged(ChangeEvent3 event) {
		if (isFrozen())
			return;
		repaint();
	}

	@Override
	public void onItemRemoved(ChangeEvent3 event) {
		reload();
	}

	@Override
	public void onItemMoved(ChangeEvent3 event) {
		reload();
	}

	@Override
	public void onItemUpdated(ChangeEvent3 event) {
		reload();
	}

	/**
	 * Walks the tree's current rows and compares each row's node with the item by identity, as a
	 * Segment or a TimelineRow. A match selects the row and expands its path. The loop stops at a
	 * match only when BaseItem.getFlags() is non-null. Afterwards it switches to the tab stored
	 * under entry 3.
	 */
	public void selectNode(MainWindow2 frame, BaseItem item) {
		Settings4[] flags = BaseItem.getFlags();
		if (item == null || frame == null)
			return;
		for (int i = 0; i < this.getRowCount(); i++) {
			TreePath path = getPathForRow(i);
			// Each row's last path component must be an ItemRowNode, or the cast fails.
			ItemRowNode node = (ItemRowNode) path.getLastPathComponent();
			NodeTransferable ud = node.getUserObject();
			
			if (ud.getNode() instanceof Segment) {
				Segment segment = (Segment) ud.getNode();
				if (segment == item) {
					// Found the segment!
					setRowSelectionInterval(1, i);
					expandPath(path);
					if (flags != null) break;
				}
			} 
			if (ud.getNode() instanceof TimelineRow) {
				TimelineRow row = (TimelineRow) ud.getNode();
				if (row == item) {
					// Found the row!
					setRowSelectionInterval(1, i);
					expandPath(path);
					if (flags != null) break;
				}
			}
		}
		// The map must contain the key, because a null Integer cannot be unboxed for
		// setSelectedIndex.
		HashMap<String, Integer> tabIndexes = frame.getTabIndexes();
		
		frame.getTabs().setSelectedIndex(
				tabIndexes.get(TimeTreePanel.decodedStrings[3]));
		
	}
	

	/**
	 * The picked date is taken as the new start. The shift is at least maxStart − start, where
	 * maxStart holds the item's minimum start. It is at most minEnd − start and at most maxEnd −
	 * (start + duration). Example: start 1000, duration 500, minimum start 800, minimum end 3000,
	 * maximum end 4000, picked 2000: offset 1000, then max(1000, −200) = 1000, min(1000, 2000) =
	 * 1000, min(1000, 2500) = 1000, giving new start 2000 and new end 2500.
	 */
	public void shiftForward(MainWindow2 frame) {
		Project source = frame.getController();
		HoverState hov = (HoverState) frame.getPageList().getInteraction();
		Calendar start = hov.item.getStart();
		Settings4[] flags = BaseItem.getFlags();
    Calendar end = hov.item.getEnd();
    Calendar maxStart = hov.item.getMinStart();
    hov.item.getMaxStart();
    Calendar end2 = hov.item.getMinEnd();
    Calendar maxEnd2 = hov.item.getMaxEnd();
    // Show date/time picker with initial at start time
    DateTimeDialog picker = new DateTimeDialog(
    		DateFormat.DEFAULT, start.getTime());
    Date newEnd = picker.getDate();
    long offset = newEnd.getTime() - start.getTimeInMillis();
    // we need to set the new end time to new start + duration
    long duration = hov.item.getDurationMillis();
    // Clamp the shift between the allowed start and end bounds
    long shift = Math.max(offset, maxStart.getTimeInMillis() - start.getTimeInMillis());
    shift = Math.min(shift, end2.getTimeInMillis() - start.getTimeInMillis());
    shift = Math.min(shift, maxEnd2.getTimeInMillis() - (start.getTimeInMillis() + duration));
    long newStart = start.getTimeInMillis() + shift;
    long newEnd2 = 
    		start.getTimeInMillis() + shift
			+ duration;
    // The checks are strict, so a shift clamped exactly onto a bound fails. For example, picking
    // 800 gives a new start of 800, which is not above the minimum start of 800.
    if (end2.getTimeInMillis() > 
				newStart && 
    		maxEnd2.getTimeInMillis() > newEnd2 && maxStart.getTimeInMillis() < newStart ) {
		// Update the segment start and end times
		start.setTimeInMillis(start.getTimeInMillis() + shift);
		// The end is derived from the start that was just updated, so the duration is kept.
		end.setTimeInMillis(start.getTimeInMillis() + duration);
		// Marks the item as differing from its original times, which resetTimes restores.
		hov.item.setModified(true);
		// The early return needs non-null flags; otherwise control continues to the message below.
		if (flags != null) {
			source.reposition((Segment) hov.item);
			repaint();
			return;
		}
    }
    new JOptionPane();
    Date date = picker.getDate();
    // The message is entry 5 plus the picked date formatted with entry 1, shown as an error titled
    // by entry 6; the item is then repositioned and the panel repainted.
    String formatDate = TimeUtils.formatDateWith(date,
            TimeTreePanel.decodedStrings[1]);
            JOptionPane.showMessageDialog(this,
            		TimeTreePanel.decodedStrings[5]  + formatDate + "", TimeTreePanel.decodedStrings[6],
                    JOptionPane.ERROR_MESSAGE);
    source.reposition((Segment) hov.item);
    repaint();
	}

	/**
	 * Here `start` holds the item's end and `end` holds its start. The picker opens at the item's
	 * end, and the picked date is treated as the new end. The candidate start is therefore the
	 * picked time minus the duration. The same clamps and strict checks as in shiftForward then
	 * apply. Example: item start 1000, duration 500, picked 3000: candidate start 2500, offset
	 * 1500.
	 */
	public void shiftBackward(MainWindow2 frame) {
		Project source = frame.getController();
		HoverState hov = (HoverState) frame.getPageList().getInteraction();
		Settings4[] flags = BaseItem.getFlags();
    Calendar start = hov.item.getEnd();
    Calendar end = hov.item.getStart();
    Calendar minStart = hov.item.getMinStart();
    hov.item.getMaxStart();
    Calendar end2 = hov.item.getMinEnd();
    Calendar maxEnd2 = hov.item.getMaxEnd();
    DateTimeDialog picker = new DateTimeDialog(
    		DateFormat.DEFAULT, start.getTime());
    long duration = hov.item.getDurationMillis();
    Calendar newEnd = Calendar.getInstance();
    newEnd.setTimeInMillis(picker.getDate().getTime() - duration);
    long offset = newEnd.getTimeInMillis() - end.getTimeInMillis();
    // deltaEnd2 and minOffset are the two upper limits on the shift, one from the minimum end and
    // one from the maximum end.
    long deltaEnd2 = end2.getTimeInMillis() - end.getTimeInMillis();
    long minOffset = maxEnd2.getTimeInMillis() - (end.getTimeInMillis() + duration);
    minStart.getTimeInMillis();
    end.getTimeInMillis();
    // Clamp the shift between the allowed start and end bounds
    long shift = Math.max(offset, minStart.getTimeInMillis() - end.getTimeInMillis());
    shift = Math.min(shift, deltaEnd2);
    shift = Math.min(shift, minOffset);
    long newStart = end.getTimeInMillis() + shift;
    long newEnd2 = end.getTimeInMillis() + shift + duration;
    if (end2.getTimeInMillis() > newStart
    		&& maxEnd2.getTimeInMillis() > newEnd2 && minStart.getTimeInMillis() < newStart) {
        // Update the segment start and end times
        end.setTimeInMillis(end.getTimeInMillis() + shift);
        // we need to set the new end time to new start + duration
        start.setTimeInMillis(end.getTimeInMillis() + duration);
        // The message uses entries 9, 0 and 8 where shiftForward uses 1, 5 and 6.
        hov.item.setModified(true);
        if (flags != null) {
            source.reposition((Segment) hov.item);
            repaint();
            return;
        }
    }
    new JOptionPane();
    Date date = picker.getDate();
    String formatDate = TimeUtils.formatDateWith(date,
    		TimeTreePanel.decodedStrings[9]);
            JOptionPane.showMessageDialog(this,
            		TimeTreePanel.decodedStrings[0] + formatDate + "", TimeTreePanel.decodedStrings[8],
                    JOptionPane.ERROR_MESSAGE);
    source.reposition((Segment) hov.item);
    repaint();
	}

	/**
	 * Copies the original start and end into the item's own calendars field by field down to
	 * seconds. Calendar.set with six arguments leaves MILLISECOND unchanged, so milliseconds left
	 * by a shift remain. It clears the modified flag and repositions the item but does not
	 * repaint.
	 */
	public void resetTimes(MainWindow2 frame) {
		Project source = frame.getController();
		HoverState hov = (HoverState) frame.getPageList().getInteraction();
		Calendar start = hov.item.getStart();
		Calendar orgStart = hov.item.getOriginalStart();
		start.set(orgStart.get(Calendar.YEAR), orgStart.get(Calendar.MONTH),
				orgStart.get(Calendar.DAY_OF_MONTH),
				orgStart.get(Calendar.HOUR_OF_DAY), orgStart.get(Calendar.MINUTE),
				orgStart.get(Calendar.SECOND));
		Calendar end = hov.item.getEnd();
		Calendar orgEnd = hov.item.getOriginalEnd();
		end.set(orgEnd.get(Calendar.YEAR), orgEnd.get(Calendar.MONTH),
				orgEnd.get(Calendar.DAY_OF_MONTH),
				orgEnd.get(Calendar.HOUR_OF_DAY), orgEnd.get(Calendar.MINUTE),
				orgEnd.get(Calendar.SECOND));
		hov.item.setModified(false);
		source.reposition((Segment) hov.item);
	}

/**
 * Scrolls the frame to the item and moves the time view to it, then records the item as the hover
 * item that the shift and reset methods act on.
 */
public void scrollToItem(MainWindow2 frame, BaseItem item) {
	              frame.getController();
	              CalendarPane calendarPane = frame.getPageList();
	              Calendar currentTime = calendarPane.getCurrentTime();
	              CalendarOptions options = calendarPane.getViewModel();
	              HoverState hov = (HoverState) calendarPane.getInteraction();
	              if (item != null) {
	                  int targetSegmentRow = item.getRowIndex()
	                          - CalendarPane.rowOffset;
	                  // Half the frame height is subtracted from the row value;
	                  // JScrollBar.setValue clamps a result below the minimum to the minimum.
	                  int visibleRows = frame.getHeight() / 2;
	                  frame.getScrollPane().getVerticalScrollBar()
	                          .setValue(targetSegmentRow - visibleRows);
	                  currentTime.setTime(item.getStart().getTime());
	                  // The time unit comes from the largest unit of the item's span, and
	                  // ceilToUnit is given −columnCount / 2, which uses integer division, so 7
	                  // columns give −3.
	                  options.timeUnit = TimeUnit2.fromMillis(DurationFormatter
	                          .largestUnit(item.getSpan()));
	                  currentTime.setTime(calendarPane.ceilToUnit(currentTime,
	                          options.timeUnit, -options.columnCount / 2).getTime());
	                  // also switch to the matching tab
	                  int calendarTabIndex = frame.getTabIndexes().get(
	                		  TimeTreePanel.decodedStrings[7]);
	                  frame.getTabs().setSelectedIndex(calendarTabIndex);
	                  hov.item = item;
	              }
	          }

	/**
	 * Supplies the tree root from the source passed to the constructor.
	 */
	@Override
	protected TreeNode3 createSource() {
		return dataSource.createSnapshot();
	}
	}

/*
 * Handles mouse presses on a JXTreeTable of schedule elements. A press first clears the expanded
 * flag on every row other than the one under the pointer, then looks at the ChartElement behind
 * that row. A left press in column 1 on a ScheduledTask toggles its flag and gives the dialog a
 * Runnable that attaches or detaches the element and saves the schedules. On a ScheduleItem it
 * shows an information message instead. A right press opens a ClickContext at the pointer.
 * Release, click, enter and exit are ignored.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTreeTable;

class TreeTableMouseHandler implements MouseListener {

    private final JXTreeTable table;
    private final Track model;
    private final Session controller;
    private final ScheduledTask owner;
    private final TreeTableDialog dispatcher;

    /**
     * model, controller and owner are what the deferred Runnable works on; when owner is null,
     * only the element's own schedule is saved.
     */
    TreeTableMouseHandler(final JXTreeTable table, final Track model, final Session controller,
                         final ScheduledTask owner, final TreeTableDialog dispatcher) {
        this.table = table;
        this.model = model;
        this.controller = controller;
        this.owner = owner;
        this.dispatcher = dispatcher;
    }
    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        final AppContext2.Point2 point = new AppContext2.Point2(e.getX(), e.getY());
        // The row comes from the pointer position, but the column comes from the table's current
        // selection, so the column 1 branch depends on which cell is selected.
        final int selectedRow = table.rowAtPoint(e.getPoint());
        final int selectedColumn = table.getSelectedColumn();

        // Runs before the row check, so a press outside any row, where rowAtPoint gives -1, clears
        // the flag on every row.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (i != selectedRow) {
                TreeNode2 node = (TreeNode2)table.getPathForRow(i).getLastPathComponent();
                node.setExpanded(false);
            }
        }

        if (selectedRow < 0) {
            return;
        }
        TreeNode2 node = (TreeNode2)table.getPathForRow(selectedRow).getLastPathComponent();
        ChartElement elem = (ChartElement)node.getValue();

        if (elem == null) {
            return;
        }

        switch (e.getButton()) {
            case MouseEvent.BUTTON1:
                final List<ScheduleItem> candidates = new ArrayList<ScheduleItem>();
                final Object paramObject = null;
                ScheduleItem selectedItem = null;
                int inx = 0;

                if (selectedColumn == 1) {
                    if (elem instanceof ScheduledTask) {
                        // Column 1 must hold a Boolean. Its value before this press decides the
                        // direction: unchecked means attach, checked means detach.
                        final boolean isChecked = (Boolean)table.getValueAt(selectedRow, selectedColumn);

                        node.setExpanded(!isChecked);

                        final Track model = this.model;
                        final Session controller = this.controller;
                        final ScheduledTask owner = this.owner;

                        // Apart from the node flag, nothing is changed yet; the work is stored as
                        // the dialog's OK action.
                        Runnable pa = new Runnable() {
                            @Override
                            public void run() {
                                if (!isChecked) {
                                    // Attaching casts the element to TimeRange, so a ScheduledTask
                                    // here must also be a TimeRange. Detaching clears all of the
                                    // model's time ranges, not only this element's.
                                    model.addTimeRange((TimeRange)elem);
                                    elem.attach(model);
                                } else {
                                    model.clearTimeRanges();
                                    elem.detach(model);
                                }
                                // After either branch the route is updated, and the owner, when
                                // present, is detached from the model and saved before the element
                                // itself is saved.
                                controller.updateRoute(model);
                                if (owner != null) {
                                    owner.detach(model);
                                    controller.saveSchedule(owner);
                                }
                                controller.saveSchedule((ScheduledTask)elem);
                            }
                        };
                        dispatcher.setOkAction(pa);
                        return;
                    }
                    if (elem instanceof ScheduleItem) {
                        JOptionPane dialog = new JOptionPane();
                        // strings[0] is the message and strings[1] the title, shown over the
                        // dialog.
                        JOptionPane.showMessageDialog(dispatcher, strings[0], strings[1], JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                }
                break;

            case MouseEvent.BUTTON3:
                // The context menu is placed at the press coordinates, relative to the pressed
                // component.
                ClickContext ctx = new ClickContext(e.getComponent(), elem, (int)point.x, (int)point.y);
                ctx.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }
    
    private static final String[] strings;

    static {
        strings = decodeStrings("", '/');
    }
    
    // Each packed segment is preceded by its length; the first length is passed in.
    private static String[] decodeStrings(final String packed, final int firstLength) {
        // Exactly two slots. The first segment length is '/' (47), and every character is XORed
        // with 67 and keyAt(pos).
        final String[] decoded = new String[2];
        int count = 0;
        int segmentLength = firstLength;
        int index = 0;
        while (true) {
            final char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char)(chars[pos] ^ 67 ^ keyAt(pos));
            }
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= packed.length()) {
                return decoded;
            }
            segmentLength = packed.charAt(index);
            index++;
        }
    }

    private static int keyAt(final int pos) {
        // The position key has period 7 and restarts at 0 for each segment.
        switch (pos % 7) {
            case 0:
                return 45;
            case 1:
                return 80;
            case 2:
                return 65;
            case 3:
                return 13;
            case 4:
                return 121;
            case 5:
                return 80;
            default:
                return 18;
        }
    }
}

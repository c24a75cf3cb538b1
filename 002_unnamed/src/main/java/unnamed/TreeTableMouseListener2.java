/*
 * Handles mouse presses on a tree table of folder members. A left press in column 1 toggles
 * whether a Segment belongs to the folder given at construction, and the folder and time bar
 * updates are passed to the frame as a task. A left press on a TimelineRow shows a message, and a
 * right press opens a context menu for the row's item. The other mouse callbacks do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXTreeTable;

class TreeTableMouseListener2 implements MouseListener {

    private final JXTreeTable treeTable;
    private final Folder item;
    private final Project context;
    private final Segment editor;
    private final ParentFrame frame;
    private static final String[] strings;

    static {
        // the texts are stored packed: every chunk is XORed with a position dependent key
        String packed = "";
        int[] key = {20, 64, 28, 109, 36, 25, 24};
        String[] decoded = new String[2];
        int count = 0;
        int chunk = '/';
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunk).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (61 ^ key[k % 7]));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunk;
            if (pos >= packed.length()) {
                break;
            }
            chunk = packed.charAt(pos);
            pos++;
        }
        strings = decoded;
    }

    TreeTableMouseListener2(JXTreeTable treeTable, Folder item, Project context, Segment editor, ParentFrame frame) {
        this.treeTable = treeTable;
        this.item = item;
        this.context = context;
        this.editor = editor;
        this.frame = frame;

    }

    @Override
    public void mouseReleased(MouseEvent event) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point2 pt = new Point2(e.getX(), e.getY());
        // The row and column come from the table's selection, not from the press point, which is
        // used only to place the context menu.
        int row = treeTable.getSelectedRow();
        int col = treeTable.getSelectedColumn();

        // Every row except the selected one is unchecked, even when nothing is selected, so at
        // most the selected row keeps its check mark.
        for (int i = 0; i < treeTable.getRowCount(); i++) {
            if (i == row) {
                continue;
            }
            TreeNode2 node = (TreeNode2) treeTable.getPathForRow(i).getLastPathComponent();
            node.setChecked(false);
        }

        if (row < 0) {
            return;
        }

        TreeNode2 node = (TreeNode2) treeTable.getPathForRow(row).getLastPathComponent();
        BaseItem entity = (BaseItem) node.getUserObject();

        if (entity == null) {
            return;
        }

        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {

                if (col == 1) {

                    if (entity instanceof Segment) {
                        Boolean object = (Boolean) treeTable.getValueAt(row, col);
                        // The new state is the opposite of the value the cell shows now, so a
                        // checked segment gets removed and an unchecked one gets added.
                        final boolean isNeg = !object;
                        node.setChecked(isNeg);

                        final Folder folder = this.item;
                        final Project context = this.context;
                        final Segment editor = this.editor;
                        
                        // The runner captures the fields in local finals; it runs through
                        // frame.runTask, and the method returns right after handing it over.
                        Runnable runner = () -> {
                            if (isNeg) {
                                folder.add((FolderMember) entity);
                                entity.attachTo(folder);
                            } else {
                                // Unchecking clears every member of the folder, not just this
                                // entity, before the entity is detached.
                                folder.clear();
                                entity.detachFrom(folder);
                            }

                            // update all other cells
                            context.refreshFolder(folder);
                            // When an editor segment was given, it is also detached from the
                            // folder and its time bar refreshed, after the folder refresh and
                            // before the entity's own time bar.
                            if (editor != null) {
                                editor.detachFrom(folder);
                                context.refreshTimeBar(editor);
                            }

                            context.refreshTimeBar((Segment) entity);
                        };

                        frame.runTask(runner);
                        return;
                    }

                    if (entity instanceof TimelineRow) {

                        // A TimelineRow in column 1 cannot be toggled; the user only gets the
                        // information message.
                        JOptionPane.showMessageDialog(frame, strings[0], strings[1], JOptionPane.INFORMATION_MESSAGE);

                        return;
                    }

                }

                return;
            }
            // A right press opens the item's menu at the press position, with coordinates cut to
            // whole pixels; other buttons fall out of the switch and do nothing.
            case MouseEvent.BUTTON3: {
                MenuRequest req = new MenuRequest(e.getComponent(), entity, (int) pt.x, (int) pt.y);
                req.show();
                return;
            }
        }
    }

    @Override
    public void mouseExited(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
    }

    @Override
    public void mouseClicked(MouseEvent event) {
    }

}

package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

// a click on a track of the picker tree (NodeActions.showPicker) puts the entry into that track or takes it out; a double
// click closes the picker. The document is not read (GUESS: the tracks hold the entries themselves)
public class EntryClickHandler extends MouseAdapter {
    private final JXTreeTable treeTable;
    private final EntryCallback entry;
    private GanttTask currentTrack;
    private final TreePickerDialog picker;

    public EntryClickHandler(JXTreeTable treeTable, EntryCallback entry, Document4 document, GanttTask currentTrack,
            TreePickerDialog picker) {
        this.treeTable = treeTable;
        this.entry = entry;
        this.currentTrack = currentTrack;
        this.picker = picker;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The first click of a double click has already toggled the track, so the second one only
        // closes the picker.
        if (e.getClickCount() > 1) {
            picker.setVisible(false);
            return;
        }
        TreePath path = treeTable.getPathForLocation(e.getX(), e.getY());
        // A click off a row, on a node that can't be selected, or on a node that is not a track
        // does nothing.
        if (path == null || !(path.getLastPathComponent() instanceof PickerNode node) || !node.isSelectable()
                || !(node.getNode() instanceof GanttTask track)) {
            return;
        }
        // The check mark is read before it flips, so a checked node means the entry is being taken
        // out.
        if (node.isChecked()) {
            track.getEntries().remove(entry);
            if (track == currentTrack) {
                // currentTrack is the last track the entry was added to. Taking the entry out of
                // that track clears it.
                currentTrack = null;
            }
        } else {
            track.getEntries().add(entry);
            currentTrack = track;
        }
        node.setChecked(!node.isChecked());
        treeTable.repaint();
    }
}

package unnamed;

import java.util.ArrayList;

import javax.swing.JOptionPane;

// MainFrame7's summary table: the column-menu table (as its detail table) over the summary list
public class SummaryTable extends ColumnMenuTable
{
    public SummaryTable(final SummaryList summaryList, final FileTreeModel fileTreeModel, final String[] columns, final PropertyMap settings, final boolean enabled, final int columnCount, final PropertyMap keyMap, final PropertyMap columnMap, final ArrayList<PropertyMap> selectedNames, final PropertyMap expandedNames) {
        super(summaryList, fileTreeModel, columns, settings, enabled, columnCount, keyMap, columnMap, selectedNames, expandedNames);
    }

    // the node's details (title, status, description, span) in a message over the frame (GUESS: a plain dialog; no details view exists)
    public void showDetails(final MainFrame7 frame, final ChartNode node) {
        // The title heads the message, or the name when the title is null or empty.
        StringBuilder text = new StringBuilder(node.title == null || node.title.isEmpty() ? node.getName() : node.title);
        // Null or empty lines are skipped; the span shows only with a start, and isoStart must not
        // be null.
        for (String line : new String[] { node.getStatus(), node.description, node.isoStart.isEmpty() ? "" : node.isoStart + " - " + node.isoEnd }) {
            if (line != null && !line.isEmpty()) {
                text.append('\n').append(line);
            }
        }
        // Modal: the call returns only once the message is closed.
        JOptionPane.showMessageDialog(frame, text.toString(), node.getName(), JOptionPane.INFORMATION_MESSAGE);
    }
}

/*
 * Renders a tree table cell as the progress bar of the background task attached to the root's
 * child at the same row index. When there is no task, no progress panel, or zero progress, it
 * falls back to an empty text cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TreeTableProgressRenderer extends DefaultTableCellRenderer {

    public TreeTableProgressRenderer(Flags3 table) {
        super();
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, final boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // The row is used directly as a child index of the root, so rows must match the root's
        // children one to one; the cast requires DataSource children.
        DataSource node = (DataSource) this.table.getFileModel().getRoot().getChildAt(row);
        int progress = 0;
        String message = "";
        try {
            ModelTransferable source = node.getTransferable();
            BackgroundTask state = source != null ? source.getTask() : null;
            if (state != null) {
                progress = state.getProgress();
                if (progress != 0) {
                    // Progress above 100 is clamped, so 130 shows as a full bar; values below zero
                    // are passed on unchanged.
                    if (progress > 100) {
                        progress = 100;
                    }

                    ProgressPanel panel = state.getProgressPanel();
                    if (panel != null) {
                        // The task's own progress bar is returned as the renderer component after
                        // its value is updated.
                        panel.getProgressBar().setValue(progress);
                        return panel.getProgressBar();
                    }
                }
            }
        } catch (final Exception e) {
            Log.logger.error(e);
        }

        // Fallback path, also reached after a logged exception; the empty message is rendered as
        // plain text.
        super.getTableCellRendererComponent(table, message, isSelected, hasFocus, row, column);
        return this;
    }

    private Flags3 table;


}

/*
 * Renders a progress bar for the task behind each tree-table row when its percent is non-zero;
 * otherwise it shows an empty text cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.treetable.TreeTableNode;

public class TreeProgressCellRenderer extends DefaultTableCellRenderer
{
   private BaseTree source;

   public TreeProgressCellRenderer(BaseTree source)
   {
      this.source = source;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                  boolean hasFocus, int row, int column)
   {
      // Takes the row as the root's child at this index. This lookup sits outside the try, so a
      // failure here propagates to the caller.
      TableRow tableRow = (TableRow) ((TreeTableNode) source.getTreeTableModel().getRoot()).getChildAt(row);
      int percent = 0;
      String text = "";
      try {
         DataSourceTransferable rowData = tableRow.getRowData();
         BackgroundTask2 task = rowData != null ? rowData.getContext() : null;
         percent = task == null ? 0 : task.getPercent();
         if (percent != 0) {
            // Values above 100 are clamped, so 130 shows as 100; negative values pass through
            // unchanged.
            if (percent > 100) {
               percent = 100;
            }

            ProgressPanel progressPanel = task.getProgressPanel();
            // A task without a panel falls through to the empty text cell.
            if (progressPanel != null) {
               progressPanel.getProgressBar().setValue(percent);
               return progressPanel.getProgressBar();
            }
         }
      } catch (Exception e) {
         Log.logger.error(e);
      }
      super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
      return this;
   }
}

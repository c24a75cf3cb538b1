/*
 * Renders a progress cell for the task stored in column 0 of each row. For a column listed in the
 * owner's renderColumns, it returns the progress bar of the owner's panel for that task and
 * column. Otherwise, or on any exception, it draws a text label.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressCellRenderer extends DefaultTableCellRenderer
{
   final ResultPanel owner;

   public ProgressCellRenderer(ResultPanel owner)
   {
      super();
      this.owner = owner;
   }

   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      // Read once per call. It decides both whether the first hasNext() is skipped and whether a
      // zero percent still shows a bar.
      int flowFlag = BackgroundTask2.getFlowFlag();
      String text = "";

      try {
         Object object = table.getModel().getValueAt(row, 0);
         BackgroundTask2 task = null;
         if (object instanceof BackgroundTask2) {
            task = (BackgroundTask2) object;
            // A non-zero flag skips the first hasNext() check.
            boolean skipCheck = flowFlag != 0;
            // With skipCheck set, an empty renderColumns makes next() throw
            // NoSuchElementException, which the catch below logs.
            for (Iterator iterator = owner.renderColumns.iterator(); skipCheck || iterator.hasNext(); skipCheck = false) {
               Integer integer = (Integer) iterator.next();
               if (integer == column) {
                  // The panel key is the task's prefix plus the column number; for example, prefix
                  // "job" and column 3 give "job3".
                  String key = task.getKeyPrefix() + "" + integer;
                  ProgressPanel progressPanel = (ProgressPanel) owner.panels.get(key);
                  int progressPercentage = task.getPercent();


                  // At 0 percent the fallback text is kept. With flowFlag 0 the scan continues;
                  // otherwise it goes on to show a bar at 0.
                  if (progressPercentage == 0) {
                     text = fallbackText;
                     if (flowFlag == 0) {
                        continue;
                     }
                  }

                  // A task at 100 percent or more shows no bar; the scan continues and the cell
                  // ends up as plain text.
                  if (progressPercentage >= 100) {

                     continue;
                  }
                  // If no panel exists for the key, this throws NullPointerException, which the
                  // catch below logs.
                  progressPanel.getProgressBar().setValue(progressPercentage);
                  return progressPanel.getProgressBar();
               }
            }
         }
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
      }
      super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
      return this;
   }

   private static final String fallbackText;

   static {
      char[] chars = "".toCharArray();
      for (int j = 0, k = chars.length; j < k; j++) {
         int key;
         switch (j % 7) {
            case 0:
               key = 98;
               break;
            case 1:
               key = 30;
               break;
            case 2:
               key = 117;
               break;
            case 3:
               key = 109;
               break;
            case 4:
               key = 69;
               break;
            case 5:
               key = 57;
               break;
            default:
               key = 96;
               break;
         }
         chars[j] = (char) (chars[j] ^ (0x17 ^ key));
      }
      fallbackText = String.valueOf(chars).intern();
   }
}

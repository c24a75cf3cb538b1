/*
 * Renders table cells holding a Date as elapsed-time text, with the date's full string as the
 * tooltip; other values get a fixed text, with their own string form as the tooltip.
 */
package unnamed;

import annotations.Nullable;

import java.util.Date;
import java.util.Objects;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer
{

   /**
    * A Date keeps its formatted text only when CollectionUtils.getGuards() returns non-null.
    * Otherwise it falls through and is shown like any other value. A null value gets the tooltip
    * "null", as Objects.toString gives.
    */
   public void setValue(@Nullable Object value)
   {
      boolean al = CollectionUtils.getGuards() != null;
      if (value instanceof Date) {
         Date date = (Date) value;
         setText(DateUtils.createElapsedFormat().format(date));
         setToolTipText(date.toString());

         if (al) {
            return;
         }
      }
      setText(defaultText);
      setToolTipText(Objects.toString(value));
   }
   private static final String defaultText;

   static {
      char[] chars = "".toCharArray();
      for (int j = 0, k = chars.length; j < k; j++) {
         int key;
         switch (j % 7) {
            case 0:
               key = 96;
               break;
            case 1:
               key = 18;
               break;
            case 2:
               key = 100;
               break;
            case 3:
               key = 28;
               break;
            case 4:
               key = 56;
               break;
            case 5:
               key = 120;
               break;
            default:
               key = 119;
               break;
         }
         chars[j] = (char) (chars[j] ^ (0x5B ^ key));
      }
      defaultText = String.valueOf(chars).intern();
   }
}

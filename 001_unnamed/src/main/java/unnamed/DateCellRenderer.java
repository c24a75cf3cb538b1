/*
 * Shows Date cell values as text from the month format of DateUtil, with the Date's full string as
 * the tooltip. Any other value, null included, gets a fixed default text, and its string form
 * becomes the tooltip.
 */
package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.util.Date;
import java.util.Objects;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {

    @Override
    public void setValue(@ParamMemberTargetAlt Object value) {

        // This flag decides whether a formatted date is kept. When it is zero, the date text set
        // below is overwritten by the default text.
        final int flag = CollectionUtils.getFlag();
        final boolean dateType = value instanceof Date;
        if (dateType) {
            setText((DateUtil.createMonthFormat()).format((Date) value));
            setToolTipText(value.toString());
            if (flag != 0) {
                return;
            }
        }
        // Reached for non-Date values, and for dates when the flag is zero. Objects.toString turns
        // null into the text "null" for the tooltip.
        setText(defaultText);
        setToolTipText(Objects.toString(value));
    }

    /**
     * Text shown for non-date values, and for dates when the flag is zero.
     */
    private static final String defaultText;

    // Decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (60 ^ mask));
            i++;
        } while (i < chars.length);
        defaultText = new String(chars).intern();
    }
}

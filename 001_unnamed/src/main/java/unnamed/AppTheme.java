package unnamed;

import java.awt.Color;
import java.awt.Font;

public class AppTheme {
    public static final Color okColor = new Color(0, 153, 51);
    public static final Color labelColor = new Color(60, 60, 60);
    /**
     * The upper-case names alias the same objects, so both spellings always agree.
     */
    public static final Color TEXT_COLOR = labelColor;
    public static final Font normalFont = new Font(Font.DIALOG, Font.PLAIN, 12);
    public static final Font selectedFont = normalFont.deriveFont(Font.BOLD);
    public static final Font NORMAL_FONT = normalFont;
    public static final Font SELECTED_FONT = selectedFont;
}

package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

// what a tree cell shows: its text in a font and colour, and a progress bar while its item is being worked on
public class CellValue {
    String text = "";
    /**
     * Fallbacks for a look and feel without these keys; the values are read once, at construction.
     */
    Font font = UIManager.getFont("Tree.font") != null ? UIManager.getFont("Tree.font") : new Font(Font.DIALOG, Font.PLAIN, 12);
    Color foreground = UIManager.getColor("Tree.textForeground") != null ? UIManager.getColor("Tree.textForeground") : Color.BLACK;
    int progress;
    boolean showProgress;
}

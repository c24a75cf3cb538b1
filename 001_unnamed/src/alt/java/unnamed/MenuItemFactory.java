/*
 * Builds a Swing JMenuItem from a MenuEntry, copying its text, enabled state, icon and bold style.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

/** Creates menu items. */
public class MenuItemFactory {

    private MenuItemFactory() {
        // Do nothing.
    }

    public static JMenuItem createMenuItem(MenuEntry entry) {
        // Initialize text.
        JMenuItem result = new JMenuItem(entry.getText());

        // Resize, widening by the entry height.
        Dimension d = result.getPreferredSize();
        // The entry height, 20 unless overridden, sets the item height and is also added to the
        // width: a 100-pixel label becomes 120 by 20.
        int buffer = entry.getHeight();
        d.height = buffer;
        d.width += d.height;
        result.setPreferredSize(d);

        result.setEnabled(entry.isEnabled());
        result.setIcon(entry.getIcon());

        // Update style.
        if (entry.isBold()) {
            Font f = result.getFont();
            result.setFont(f.deriveFont(Font.BOLD));
        }

        if (Settings3.getState() != null) {
            MouseFlags.setState(new int[1]);
        }
        return result;
    }

}

/*
 * Builds a Swing JMenuItem from a MenuItem, copying its text, enabled state and icon, and sizing
 * it from the model's height.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JMenuItem;

public class MenuItemFactory {
    private MenuItemFactory() {
    }

    public static JMenuItem createMenuItem(final MenuItem menuItem) {
        final JMenuItem result = new JMenuItem(menuItem.getText());
        final Dimension optimumSize = result.getPreferredSize();

        // Example: a natural size of 80x20 with a model height of 24 becomes 104x24, because the
        // width grows by the new height.
        optimumSize.height = menuItem.getHeight();
        optimumSize.width += optimumSize.height;
        result.setPreferredSize(optimumSize);

        result.setEnabled(menuItem.isEnabled());
        result.setIcon(menuItem.getIcon());

        if (menuItem.isVisible()) {
            Font plain = result.getFont();
            Font derived = plain.deriveFont(Font.BOLD);
            result.setFont(derived);
        }

        return result;
    }


}

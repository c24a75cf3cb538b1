package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

/** 
 * The checkbox menu item that limits its preferred size to be between the minimum and maximum sizes.
 */
public class BoundedCheckBoxMenuItem extends JCheckBoxMenuItem {
    private static final long serialVersionUID = 1L;

    public BoundedCheckBoxMenuItem(String text, Icon icon) {
        super(text, icon);
    }
    @Override
    public Dimension getPreferredSize() {
        Dimension d1 = super.getPreferredSize();
        Dimension d2 = getMinimumSize();
        Dimension d3 = getMaximumSize();
        
        d1.width = Math.min(Math.max(d1.width, d2.width), d3.width);
        d1.height = Math.min(Math.max(d1.height, d2.height), d3.height);
        
        return d1;
    }
}

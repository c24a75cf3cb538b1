/*
 * Check-box menu item whose preferred size is kept within its own minimum and maximum sizes.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

public class SizedCheckBoxMenuItem extends JCheckBoxMenuItem {

    private static final long serialVersionUID = 1L;

    public SizedCheckBoxMenuItem(String label_, Icon icon_) {
        super(label_, icon_);
    }//<init>


    @Override
    public Dimension getPreferredSize() {
        Dimension superPreferredSize = super.getPreferredSize();
        Dimension minimum = getMinimumSize();
        Dimension maximum = getMaximumSize();

        // clamp the preferred size between the minimum and maximum sizes
        superPreferredSize.width = Math.min(Math.max(superPreferredSize.width, minimum.width), maximum.width);
        // Same clamp as for the width: a preferred 40 with minimum 60 and maximum 200 gives
        // min(max(40, 60), 200) = 60. If the minimum exceeds the maximum, the maximum wins.
        superPreferredSize.height = Math.min(Math.max(superPreferredSize.height, minimum.height), maximum.height);
        return superPreferredSize;
    }//getPreferredSize
    
}

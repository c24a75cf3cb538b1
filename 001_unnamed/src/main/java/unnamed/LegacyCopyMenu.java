/*
 * Label copy menu under another name; its arguments pass unchanged to CopyMenu's label
 * constructor.
 */
package unnamed;

import javax.swing.JLabel;

@Deprecated
public class LegacyCopyMenu extends CopyMenu {
    public LegacyCopyMenu(JLabel lbl, String title, String prefix, boolean inluceTooltip) {
        super(lbl, title, prefix, inluceTooltip);
    }
}

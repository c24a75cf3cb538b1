/*
 * Attaches a popup menu to a component through a new PopupMouseListener; repeated calls register
 * repeated listeners.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupMenuInstaller {
    
    public static void install(final Component component, final JPopupMenu menu) {
        component.addMouseListener(new PopupMouseListener(menu));
    }
}

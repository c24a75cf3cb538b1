/*
 * Borderless frame that keeps its owning context, appears centered on screen and shows the given
 * icon.
 */
package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

class SplashFrame extends JFrame {
    final AppContext4 owner;


    SplashFrame (AppContext4 parent, String title, Image icon) {
        super(title);
        this.owner = parent;
        setUndecorated(true);
        setVisible(true);
        setLocationRelativeTo(null);
        setIconImage(icon);
    }
    
}

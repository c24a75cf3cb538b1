package unnamed;

import java.awt.Image;

import javax.swing.JFrame;

/**
 * An undecorated frame owned by a {@link Session3}.
 */
class UndecoratedFrame extends JFrame {
    final Session3 owner;

    /**
     * Frame constructor.
     *
     * @param session  the owning session
     * @param title    the frame title
     * @param iconImage the frame icon
     */
    UndecoratedFrame(Session3 session, String title, Image iconImage) {
        super(title);
        this.owner = session;
        setUndecorated(true);
        setVisible(true);
        setLocationRelativeTo(null);
        setIconImage(iconImage);
    }
}

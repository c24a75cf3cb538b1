package unnamed;

import javax.swing.JFrame;

// the frame MainFrame8 shows itself in; it knows the window it hosts
class WindowHost extends JFrame {
    private static final long serialVersionUID = 1L;

    final MainFrame8 owner;

    /**
     * The frame is created empty; the owner is only remembered.
     */
    WindowHost(MainFrame8 owner) {
        this.owner = owner;
    }
}

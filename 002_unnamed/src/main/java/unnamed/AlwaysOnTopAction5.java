package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the pin button of MainFrame8's tool bar: keeps the window above the others or not
class AlwaysOnTopAction5 extends AbstractAction {

    final MainFrame8 owner;

    AlwaysOnTopAction5(MainFrame8 owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag is static, so every MainFrame8 shares one setting; a frame not yet built takes
        // it up only when it reads the flag itself.
        MainFrame8.alwaysOnTop = !MainFrame8.alwaysOnTop;
        if (owner.frame != null)
            owner.frame.setAlwaysOnTop(MainFrame8.alwaysOnTop);
    }
}

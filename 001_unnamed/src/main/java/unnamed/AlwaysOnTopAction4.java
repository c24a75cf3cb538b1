package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction4 extends AbstractAction {

    final MainFrame owner;
    private final MainFrame app;

    AlwaysOnTopAction4(MainFrame ownerFrame, String message, MainFrame frame) {
        owner = ownerFrame;
        app = frame;
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        app.setAlwaysOnTop(owner.alwaysOnTopToggle.isSelected());
    }

}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction4 extends AbstractAction {

    final MainFrame7 owner;
    private final MainFrame7 app;

    AlwaysOnTopAction4(MainFrame7 ownerFrame, String message, MainFrame7 frame) {
        owner = ownerFrame;
        app = frame;
        // Assigning fields before super needs a language level that allows statements ahead of the
        // constructor call.
        super(message);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Takes the owner's toggle state at the moment of the click and applies it to app.
        app.setAlwaysOnTop(owner.alwaysOnTopToggle.isSelected());
    }

}

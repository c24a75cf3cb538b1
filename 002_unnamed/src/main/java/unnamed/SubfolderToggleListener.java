package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// copying the subfolders changes the space the copy needs, so it is checked again
class SubfolderToggleListener implements ActionListener {
    final CopyFrame frame;

    SubfolderToggleListener(CopyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The check runs on every toggle, whether subfolders were switched on or off.
        frame.checkSpace();
    }
}

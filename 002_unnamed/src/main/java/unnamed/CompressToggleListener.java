package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// compressing the copy changes the space it needs, so it is checked again
class CompressToggleListener implements ActionListener {
    final CopyFrame frame;

    CompressToggleListener(CopyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Runs on every toggle, on and off alike, because either way the space needed changes.
        frame.checkSpace();
    }
}

package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// The space a copy needs depends on the chosen compression mode: computes it again.
class ModeSelectionListener implements ActionListener {
    final CopyFrame owner;

    ModeSelectionListener(final CopyFrame owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Runs on every action event, so the space is computed again even when the same mode is
        // picked again.
        this.owner.checkSpace();
    }
}

package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

class DialogWindowListener extends WindowAdapter {
    private final JDialog dialog;

    DialogWindowListener(JDialog dialog) {
        this.dialog = dialog;
    }

    // closing the window answers the option pane, so its property listener closes the dialog
    @Override
    public void windowClosing(WindowEvent e) {
        // When the content pane is not a JOptionPane, this listener does nothing.
        if (dialog.getContentPane() instanceof JOptionPane optionPane) {
            optionPane.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
        }
    }
}

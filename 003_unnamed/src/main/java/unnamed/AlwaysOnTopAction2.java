/*
 * An action for radio buttons: it copies the button's selected state into the shared
 * MainWindow.alwaysOnTop flag and applies it to the owner's frame. It ignores events from any
 * other source.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButton;

class AlwaysOnTopAction2 extends AbstractAction {
    private static final long serialVersionUID = -6886011373235917976L;
    final MainWindow owner;

    AlwaysOnTopAction2(MainWindow mainWindow_, String name_) {
        super(name_);
        this.owner = mainWindow_;
    }

    @Override
    public void actionPerformed(ActionEvent evt_) {
        if (evt_.getSource() instanceof JRadioButton) {
            MainWindow.alwaysOnTop = ((JRadioButton) evt_.getSource()).isSelected();
            owner.frame.setAlwaysOnTop(MainWindow.alwaysOnTop);
        }
    }
}

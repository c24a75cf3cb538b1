package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

// the buttons of the bar can be used only while the check box is ticked
class DefaultToggleListener implements ActionListener {
    final ExtendedRecordEditor owner;
    private final JPanel panel;

    DefaultToggleListener(ExtendedRecordEditor owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean enabled = ((AbstractButton) e.getSource()).isSelected();
        panel.setEnabled(enabled);
        // A panel's enabled state does not pass to its children, so each direct child is set;
        // deeper ones are not reached.
        for (Component c : panel.getComponents()) {
            c.setEnabled(enabled);
        }
    }
}

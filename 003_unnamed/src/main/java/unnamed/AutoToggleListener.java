package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public class AutoToggleListener implements ActionListener {
    final SettingsPanel2 owner;
    private final JPanel panel;

    AutoToggleListener(SettingsPanel2 owner, JPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton such as a check box, or the cast throws.
        boolean enabled = ((AbstractButton) e.getSource()).isSelected();
        panel.setEnabled(enabled);
        // Swing does not pass setEnabled on to children, so each direct child is set here; deeper
        // ones keep their state.
        for (Component c : panel.getComponents()) {
            c.setEnabled(enabled);
        }
    }
}

package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

// the extended options of the editor: enabling or disabling it does the same to everything in it
class ExtendedPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    final ExtendedRecordEditor owner;

    ExtendedPanel(ExtendedRecordEditor owner) {
        this.owner = owner;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are switched; a nested container passes it down only if it
        // overrides setEnabled this way too.
        for (Component component : getComponents()) {
            component.setEnabled(enabled);
        }
    }
}

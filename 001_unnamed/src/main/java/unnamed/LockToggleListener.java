package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

// the properties panel's lock box: its tab panel (the placement rows) is enabled while the box is ticked, as the 004 twin
// ToggleBoxListener does for the keyframe panel
class LockToggleListener implements ActionListener {
    private final ItemPropertiesPanel panel;

    LockToggleListener(ItemPropertiesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events not sent by a button, and any event before the tab panel exists, are ignored.
        if (panel.tabPanel != null && e.getSource() instanceof AbstractButton box)
            panel.tabPanel.setEnabled(box.isSelected());
    }
}

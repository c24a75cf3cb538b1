package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// the entry list's check box (as PanelToggleListener is HistoryPanel's): unchecked, the panel of pick buttons
// shows beside the check box; checked, it goes away
class EntryToggleListener implements ActionListener {
    final EntryListPanel owner;
    private final JPanel panel;

    // the row counter of the form is taken as PanelToggleListener takes it; the panel goes into the check box's cell
    EntryToggleListener(EntryListPanel owner, JPanel panel, AtomicInteger row) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox checkBox = (JCheckBox) e.getSource();
        // The panel is removed on every toggle, so it can never be added twice.
        owner.entryPanel.remove(panel);
        if (!checkBox.isSelected()) {
            // The panel reuses the check box's MigLayout constraints so it lands in the same cell.
            // Under any other layout it is added without constraints.
            Object cell = owner.entryPanel.getLayout() instanceof MigLayout layout
                    ? layout.getComponentConstraints(checkBox)
                    : null;
            owner.entryPanel.add(panel, cell);
        }
        // The panel is validated first so the new layout exists before the repaint scheduled
        // within 50 ms.
        owner.entryPanel.validate();
        owner.entryPanel.repaint(50);
    }
}

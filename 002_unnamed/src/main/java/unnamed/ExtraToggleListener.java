package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// the compression options only apply to the extra copy, so they follow its check box
class ExtraToggleListener implements ActionListener {
    final CopyFrame frame;

    ExtraToggleListener(CopyFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Recursive, so fields nested inside the panel follow the check box too.
        UiStyles.setEnabledRecursive(frame.compressPanel, frame.extraCheck.isSelected());
    }
}

package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Shows the side panel when the left divider button is pressed: the mode button is pressed and only the right divider button stays
 */
class LeftDividerListener extends BaseActionListener {
    LeftDividerListener(MainToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Hides this divider button and shows the right one in its place.
        owner.modeButton.setSelected(true);
        owner.leftDividerButton.setVisible(false);
        owner.rightDividerButton.setVisible(true);
    }

    // The enclosing instance
    final MainToolBar owner;
}

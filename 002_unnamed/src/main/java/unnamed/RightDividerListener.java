package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * Hides the side panel when the right divider button is pressed: the mode button is released and only the left divider button stays
 */
class RightDividerListener extends BaseActionListener {
    RightDividerListener(MainToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    /**
     * The mode button is released first. Then the divider buttons swap visibility, so only the
     * left one shows.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.modeButton.setSelected(false);
        owner.leftDividerButton.setVisible(true);
        owner.rightDividerButton.setVisible(false);
    }

    // The enclosing instance
    final MainToolBar owner;
}

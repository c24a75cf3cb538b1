/*
 * Listener that sets the owning toolbar's hidden-panel state: the toggle is cleared, the left
 * divider button shown and the right one hidden.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class HidePanelAction extends BaseActionListener {

    HidePanelAction(ViewToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // ShowPanelAction sets these three controls to the opposite values, so a change here needs
        // a matching one there.
        owner.panelToggle.setSelected(false);
        owner.leftDividerButton.setVisible(true);
        owner.rightDividerButton.setVisible(false);
    }

    // The enclosing instance
    final ViewToolBar owner;

}

/*
 * Listener that sets the owning toolbar's shown-panel state: the toggle is selected, the left
 * divider button hidden and the right one shown.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ShowPanelAction extends BaseActionListener {

    ShowPanelAction(ViewToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // HidePanelAction sets these three controls to the opposite values, so a change here needs
        // a matching one there.
        owner.panelToggle.setSelected(true);
        owner.leftDividerButton.setVisible(false);
        owner.rightDividerButton.setVisible(true);
    }

    // The enclosing instance
    final ViewToolBar owner;

}

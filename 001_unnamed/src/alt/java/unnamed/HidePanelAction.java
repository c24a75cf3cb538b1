/*
 * Hides the panel side of the tool bar when fired: it clears the toggle button's selection, shows
 * the left divider button and hides the right one, the reverse of ShowPanelAction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class HidePanelAction extends ListenerBase
{

    final ToolBarPanel owner;

    HidePanelAction(ToolBarPanel owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.toggleButton.setSelected(false);
        owner.leftDividerButton.setVisible(true);
        owner.rightDividerButton.setVisible(false);
    }

}

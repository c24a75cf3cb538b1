/*
 * Shows the panel side of the tool bar when fired: it selects the owner's toggle button, hides the
 * left divider button and shows the right one, the reverse of HidePanelAction.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ShowPanelAction extends ListenerBase
{
    final ToolBarPanel owner;

    ShowPanelAction(ToolBarPanel owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        owner.toggleButton.setSelected(true);
        owner.leftDividerButton.setVisible(false);
        owner.rightDividerButton.setVisible(true);
    }

}

package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class LaunchAction extends ListenerBase
{
    final ToolBarPanel owner;

    LaunchAction(ToolBarPanel owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        // the tool bar's action button refreshes the window, as its twin 003 RefreshAction refreshes its view
        owner.getContext().updateLayout();
        owner.getContext().updateView();
    }
}

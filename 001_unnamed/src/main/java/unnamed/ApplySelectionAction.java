/*
 * Applies the owner's current target through the owner's settings dispatcher when fired, passing
 * true for both flags of apply.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ApplySelectionAction extends ListenerBase
{

    final ActionHost owner;

    ApplySelectionAction(ActionHost owner, Object value, String key, Component component)
    {
        super(value, key, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        // The dispatcher is asked for on each event rather than kept in a field.
        SettingsDispatch dispatch = owner.getDispatcher();
        dispatch.apply(owner.target, true, true);
    }
}

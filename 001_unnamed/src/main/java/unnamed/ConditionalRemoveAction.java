/*
 * Removes the owner panel's condition when fired, but only while that condition holds a non-null
 * value; with no value the click does nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ConditionalRemoveAction extends ListenerBase
{

    final ConditionPanel owner;

    ConditionalRemoveAction(ConditionPanel owner, Object value, String key, Component component)
    {
        this.owner = owner;

        super(value, key, component);
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        if (owner.condition.getValue() != null)
        {
            owner.removeCondition();
        }
    }
}

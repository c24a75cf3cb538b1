/*
 * Base item listener that keeps the value, key and component it was built with for subclasses; its
 * own itemStateChanged does nothing, so subclasses override it to react.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ComponentItemListener implements ItemListener
{
    protected Object value = null;
    protected String key;
    protected Component component;

    public ComponentItemListener(Object value, String key, Component component)
    {
        this.value = value;
        this.key = key;
        this.component = component;

    }

    @Override
    public void itemStateChanged(ItemEvent ev)
    {
    }
}

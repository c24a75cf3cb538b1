/*
 * Base list-selection listener that stores the value, key and component for subclasses such as the
 * table listeners; when ListenerBase's flag is set, the constructor also writes an empty log
 * entry. Its own valueChanged does nothing.
 */
package unnamed;

import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ComponentSelectionListener implements ListSelectionListener
{
    protected Object value = null;
    protected String key;
    protected Component component;

    public ComponentSelectionListener(Object value, String key, Component component)
    {
        this.value = value;
        this.key = key;
        boolean flag = ListenerBase.getFlag();
        this.component = component;

        if (flag)
        {
            Tools.log("");
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent ev)
    {
    }
}

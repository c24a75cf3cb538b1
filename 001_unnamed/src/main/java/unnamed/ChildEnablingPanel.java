/*
 * Passes the panel's enabled state on to every direct child whenever setEnabled is called, and
 * keeps a reference to the ItemPropertiesPanel it was built for.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

class ChildEnablingPanel extends JPanel
{
    final ItemPropertiesPanel owner;

    ChildEnablingPanel(ItemPropertiesPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
	public void setEnabled(boolean enabled)
    {
        // Both paths end with all direct children updated. Nested components change only if a
        // child passes the call on itself.
        boolean editEnabled = CameraEditPanel.isEditEnabled();
        super.setEnabled(enabled);
        Component[] components = this.getComponents();
        int index = 0;
        // with the flag set, the first child is updated ahead of the loop
        if (editEnabled && components.length > 0)
        {
            components[index++].setEnabled(enabled);
        }
        while (index < components.length)
        {
            components[index++].setEnabled(enabled);
        }
    }
}

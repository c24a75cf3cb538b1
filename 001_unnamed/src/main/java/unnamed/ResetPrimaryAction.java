/*
 * Clears the owning FrameModel when fired, the same effect as a ClearAction built on a FrameModel.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ResetPrimaryAction extends ListenerBase
{
    final FrameModel owner;

    ResetPrimaryAction(FrameModel owner, Object value, String key, Component component)
    {
        this.owner = owner;
        super(value, key, component);
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
      owner.clear();
    }
}

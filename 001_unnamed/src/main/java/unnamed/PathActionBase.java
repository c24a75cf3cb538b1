package unnamed;

import bibliothek.util.Path;

import java.awt.event.ActionEvent;

public abstract class PathActionBase extends DockableBase<FrameModel>
{
    protected PathActionBase(final FrameModel context, final Path id) {
        super(context, id);
    }
    
    public abstract ComponentHost getPathTarget();
    
    protected void onAction(final ActionEvent ev) {
        this.getOwner().show(this.getPathTarget());
    }
}

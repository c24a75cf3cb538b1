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

    // what the viewer dockables refine (ViewerPanel): a dockable is available and can be selected unless a subclass
    // says otherwise, and then gives no reason; its default title is its title text
    protected boolean isAvailable() {
        return true;
    }

    protected boolean canSelect() {
        return true;
    }

    protected String getDisabledMessage() {
        return "";
    }

    public String getDefaultTitle() {
        return getTitleText();
    }

    // shows the dockable's title again after its view changed (the docking title listeners hear of it)
    protected void updateDockable() {
        setTitleText(getTitleText());
    }

    // the dockable shows its default title from the start (the 002 twin's initDefaults; GUESS: no other default is shown)
    protected void initialize() {
        setTitleText(getDefaultTitle());
    }

    // the frame model keeps the frame's viewers and its open settings dialog (002 SettingsDialog(Window, FrameModel))
    protected FrameModel getWindowManager() {
        return getOwner();
    }
}

package unnamed;

import java.awt.Frame;
import java.awt.Window;

public class ClosableWindow extends LanguageDialog
{
    final Window parentWindow;
    boolean repositionPending = true;
    boolean confirmed;

    public ClosableWindow(FrameModel appContext, Frame parent, String lastLanguage)
    {
        super(appContext, parent, lastLanguage);
        this.parentWindow = parent;
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Refreshed before showing, so the dialog opens on the current selection.
        if (visible)
            refreshState();
        super.setVisible(visible);
        // When the dialog is modal, this runs only after it has closed.
        confirmed = languageChanged;
    }

    void handleClosing()
    {
        // Closing the window counts as a cancel.
        cancel();
    }

    void refreshState()
    {
        initSelection();
    }
}

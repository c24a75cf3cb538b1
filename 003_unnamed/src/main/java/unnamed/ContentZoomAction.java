package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the toolbar action that zooms the window's timeline one unit finer (as 004 MainFrame's ZoomAction)
class ContentZoomAction extends AbstractAction {
    private final MainWindow4 window;

    ContentZoomAction(MainWindow4 owner, String context, MainWindow4 window) {
        super(context);
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Without a main view the action does nothing; the zoom itself belongs to the main view.
        if (window.getMainView() != null)
            window.getMainView().zoomIn();
    }
}

package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAction extends BaseActionListener {

    RefreshAction(ViewToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
        this.frame = null;
        this.window = null;
    }

    // the same button on the 001 timeline frame's tool bar (twin 004 RefreshAction2 on MainFrame)
    RefreshAction(MainFrame7 frame, String label, MainFrame7 window) {
        super(window, label, window);
        this.owner = null;
        this.frame = frame;
        this.window = null;
    }

    // the status button of 004 MainWindow14: as its twin 004 StatusMenuButton's button, the busy mark is cleared and
    // the popup shown or hidden
    RefreshAction(MainWindow14 window) {
        super(window, "", null);
        this.owner = null;
        this.frame = null;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            if (window.isBusy()) {
                window.updateIcon();
            }
            window.setBusy(false);
            window.showPopup();
            return;
        }
        if (frame != null) {
            frame.refreshView();
            return;
        }
        owner.getView().refresh();
    }

    // The enclosing instance
    final ViewToolBar owner;
    private final MainFrame7 frame;
    private final MainWindow14 window;

}

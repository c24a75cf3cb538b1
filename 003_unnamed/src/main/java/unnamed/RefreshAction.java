package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAction extends BaseActionListener {

    RefreshAction(ViewToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
        this.frame = null;
    }

    // the same button on the 001 timeline frame's tool bar (twin 004 RefreshAction2 on MainFrame)
    RefreshAction(MainFrame7 frame, String label, MainFrame7 window) {
        super(window, label, window);
        this.owner = null;
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (frame != null) {
            frame.refreshView();
            return;
        }
        owner.getView().refresh();
    }

    // The enclosing instance
    final ViewToolBar owner;
    private final MainFrame7 frame;

}

package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAction extends BaseActionListener {

    RefreshAction(ViewToolBar owner, Object target, String label, Component component) {
        super(target, label, component);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.getView().refresh();
    }

    // The enclosing instance
    final ViewToolBar owner;

}

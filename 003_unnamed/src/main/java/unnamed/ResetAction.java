package unnamed;

import app.IsolationMode;
import app.RuleSet;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    final RuleMenuProvider owner;
    private final ContainerNode item;
    private final RuleSet handler;

    ResetAction(RuleMenuProvider owner, String name_, RuleSet handler_, ContainerNode i) {
        super(name_);
        this.owner = owner;
        this.handler = handler_;
        this.item = i;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        this.handler.setItemMode(IsolationMode.NONE, item);
    }

}

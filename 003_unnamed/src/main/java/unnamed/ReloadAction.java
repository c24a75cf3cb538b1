package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction {

    final ToolbarMenuProvider owner;
    private final ActionSource target;

    ReloadAction(ToolbarMenuProvider owner, String name_, ActionSource target_) {
        super(name_); 
        this.owner = owner;
        this.target = target_;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        ((Plugin) target).reload();
    }//actionPerformed

}

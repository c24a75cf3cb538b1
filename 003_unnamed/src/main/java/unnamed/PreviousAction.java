package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Navigation action that steps its target backward: on each firing, the ActionSource given at
 * construction is cast to AppContext4, so a target of another type throws ClassCastException.
 */
class PreviousAction extends AbstractAction {

    private static final long serialVersionUID = 1L;
    final NavigationMenuProvider owner;
    private final ActionSource target;

    PreviousAction(NavigationMenuProvider owner, String name_, ActionSource target_) {
        super(name_);
        this.owner = owner;
        this.target = target_;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        // move to the previous one
        ((AppContext4)target).previous();
    }//actionPerformed

}

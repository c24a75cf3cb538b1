/*
 * Menu action that passes the Item4 it was built with to the owning DataMenuProvider's
 * collectListColumns, the same item on every firing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction2 extends AbstractAction {

    private static final long serialVersionUID = 1L;
    final DataMenuProvider owner;
    private final Item4 subject;

    ExecuteAction2(DataMenuProvider owner, String name_, Item4 imageColumn) {
        super(name_);
        this.owner = owner;
        this.subject = imageColumn;
    }

    @Override
    public void actionPerformed(ActionEvent e_) {
        owner.collectListColumns(subject);
    }//actionPerformed

}

/*
 * Action that asks the shared Session3 instance to show the Item4 it was built with, each time it
 * fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowAction extends AbstractAction {

    private final Item4 subject;

    ShowAction(String name_, Item4 column) {
        super(name_);
        this.subject = column;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        Session3.getInstance().show(subject);
    }//actionPerformed

}

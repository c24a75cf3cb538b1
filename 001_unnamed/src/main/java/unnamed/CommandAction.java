/*
 * A Swing action labelled with the given text that, when fired, calls execute on its stored
 * target.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CommandAction extends AbstractAction {

    final CommandTarget ct;

    CommandAction(CommandTarget target, String entry) {
        super(entry);
        ct = target;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ct.execute();
    }

}

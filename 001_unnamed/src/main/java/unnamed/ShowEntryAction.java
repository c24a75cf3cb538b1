/*
 * Swing action that asks the shared AppContext4 to show its AudioContent entry when fired.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowEntryAction extends AbstractAction {

    private final AudioContent entry;

    ShowEntryAction(String string, AudioContent entry1) {
        super(string);
        entry = entry1;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext4.instance().show(entry);
    }
}

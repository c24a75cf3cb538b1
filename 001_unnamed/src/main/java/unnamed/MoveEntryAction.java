/*
 * Swing action that, when fired, calls the AudioActions owner's getColumns with the stored
 * AudioContent entry.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveEntryAction extends AbstractAction {

    private final AudioContent entry;
    private static final long serialVersionUID = 1L;
    final AudioActions owner;

    MoveEntryAction(AudioActions owner1, String string, AudioContent entry) {
        super(string);
        owner = owner1;
        this.entry = entry;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any result of getColumns is discarded here.
        owner.getColumns(entry);
    }
}

/*
 * A labelled Swing action that flips the global snapping flag each time it fires and passes the
 * new value to DebugMode.update.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {

    ToggleAction(String entry) {
        super(entry);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        ViewOptions.snapping = !ViewOptions.snapping;
        DebugMode.update(ViewOptions.snapping);
    }

}

/*
 * Lets a no-argument lambda serve as an Action, running perform on each event.
 */
package unnamed;

import java.awt.event.ActionEvent;

@FunctionalInterface
interface SimpleAction extends NoOpAction {

    void perform();

    @Override
    default void actionPerformed(ActionEvent e) {
        perform();
    }

}

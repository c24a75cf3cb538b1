/*
 * Lets a lambda supplying perform() serve as a Swing Action, ignoring the event.
 */
package unnamed;

import java.awt.event.ActionEvent;

@FunctionalInterface
interface RunAction extends NoOpAction {
    void perform();

    @Override
    default void actionPerformed(ActionEvent e) {
        perform();
    }
}

/*
 * Runs a Consumer on the single Item2 supplied at construction whenever an action fires; unlike
 * the two similar listeners, its owner is a SettingsPanel2.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ConsumerItemActionListener implements ActionListener {
    final SettingsPanel2 owner;
    private final Consumer action; private final Item2 item;
    ConsumerItemActionListener(SettingsPanel2 owner, Consumer action, Item2 item){this.owner=owner;this.action=action;this.item=item;}
    public void actionPerformed(ActionEvent actionEvent) {action.accept(item);}
}

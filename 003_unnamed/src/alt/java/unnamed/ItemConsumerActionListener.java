/*
 * Hands the same Item2, fixed at construction, to the given Consumer each time an action fires, so
 * one button runs one callback for one item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerActionListener implements ActionListener {
    final ChooserDialog owner;
    private final Consumer action; private final Item2 item;
    ItemConsumerActionListener(ChooserDialog owner,Consumer action,Item2 item){this.owner=owner;this.action=action;this.item=item;}
    public void actionPerformed(ActionEvent actionEvent) {action.accept(item);}
}

/*
 * For a MainFrame4, hands one fixed ActiveTool to a consumer on each action, ignoring the event,
 * so every click delivers the same item.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class RowConsumerListener implements ActionListener {
   final MainFrame4 owner;
   private final Consumer consumer;
   private final ActiveTool item;

   RowConsumerListener(MainFrame4 outer, Consumer consumer, ActiveTool item) {
      this.owner = outer;
      this.consumer = consumer;
      this.item = item;
   }

   public void actionPerformed(ActionEvent event) {
      this.consumer.accept(this.item);
   }
}

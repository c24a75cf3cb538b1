/*
 * Hands one fixed ActiveTool to a consumer each time the action fires. The event is ignored, so
 * every click delivers the item given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ItemConsumerDispatcher implements ActionListener {
   final ChildDialog owner;
   private final Consumer consumer;
   private final ActiveTool item;

   ItemConsumerDispatcher(ChildDialog outer, Consumer consumer, ActiveTool item) {
      this.owner = outer;
      this.consumer = consumer;
      this.item = item;
   }

   public void actionPerformed(ActionEvent event) {
      this.consumer.accept(this.item);
   }
}

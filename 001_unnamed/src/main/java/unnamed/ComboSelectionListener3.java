package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener3 implements ActionListener {
   final MainFrame4 owner;
   private final Consumer consumer;

   ComboSelectionListener3(MainFrame4 outer, Consumer consumer) {
      this.owner = outer;
      this.consumer = consumer;
   }

   public void actionPerformed(ActionEvent event) {
      // The combo's items must be strings.
      String selectedItem = (String)this.owner.taskCombo.getSelectedItem();
      // An unknown name, or an account whose document is not an active tool, is ignored.
      Account account = this.owner.taskMap.get(selectedItem);
      if ((account != null ? account.getDocument() : null) instanceof ActiveTool tool) {
         this.consumer.accept(tool);
      }
   }
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectItemAction extends AbstractAction {
   SelectItemAction(MainWindow4 mainWindow, String name, MainWindow4 selectedItem) {
      super(name);
      this.window = mainWindow;
      this.item = selectedItem;
   }

   /**
    * Selects the window bound to this action in the session.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      this.window.session.select(this.item);
   }

   final MainWindow4 window;
   private final MainWindow4 item;
}

package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExecuteAction extends AbstractAction {
   ExecuteAction(Application application, String name, Item2 item) {
      super(name);
      this.app = application;
      this.project = item;
   }

   /**
    * Executes the item bound to this action.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      this.project.execute();
   }

   final Application app;
   private final Item2 project;
}

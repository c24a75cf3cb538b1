package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OpenOptionsAction extends AbstractAction {
   OpenOptionsAction(MainWindow4 mainWindow, String name) {
      super(name);
      this.window = mainWindow;
   }

   /**
    * Creates and displays a new {@link WaypointDialog} for the active session and repaints the main window.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      WaypointDialog dialog = new WaypointDialog(this.window.session, null);
      dialog.setVisible(true);
      dialog.pack();
      this.window.repaint();
   }

   final MainWindow4 window;
}

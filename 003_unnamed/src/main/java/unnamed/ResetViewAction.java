package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction extends AbstractAction {
   ResetViewAction(MainWindow4 mainWindow, String name) {
      super(name);
      this.window = mainWindow;
   }

   /**
    * Resets the status tracker, reapplies the session's settings to it and repaints the main window.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      this.window.statusTracker.reset();
      this.window.statusTracker.updateBounds(this.window.getSession().getTimelineList(), this.window.getSession().getStartCalendar(), this.window.getSession().getEndCalendar());
      this.window.repaint();
   }

   final MainWindow4 window;
}

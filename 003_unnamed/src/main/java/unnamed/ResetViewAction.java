package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetViewAction extends AbstractAction {
   ResetViewAction(MainWindow4 mainWindow, String name) {
      super(name);
      this.window = mainWindow;
      this.frame = null;
   }

   // the same button on 004 MainFrame, the twin main window: its clock display stands for the status tracker
   ResetViewAction(MainFrame mainFrame, String name) {
      super(name);
      this.window = null;
      this.frame = mainFrame;
   }

   /**
    * Resets the status tracker, reapplies the session's settings to it and repaints the main window.
    *
    * @param e The event that triggered this action.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.frame != null) {
         this.frame.getClockDisplay().reset();
         this.frame.getClockDisplay().configure(this.frame.getSession().getBaseTime(), this.frame.getSession().getStartTime(), this.frame.getSession().getEndTime());
         this.frame.repaint();
         return;
      }
      this.window.statusTracker.reset();
      this.window.statusTracker.updateBounds(this.window.getSession().getTimelineList(), this.window.getSession().getStartCalendar(), this.window.getSession().getEndCalendar());
      this.window.repaint();
   }

   final MainWindow4 window;
   final MainFrame frame;
}

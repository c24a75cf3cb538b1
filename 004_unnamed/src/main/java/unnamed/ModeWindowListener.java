package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the mode dialog's window cancels it; the mode stays the one the dialog opened with. */
class ModeWindowListener extends WindowAdapter
{
   final ModeSelectDialog owner;

   ModeWindowListener(ModeSelectDialog owner, LicenseState initialMode)
   {
      this.owner = owner;
   }

   @Override
   public void windowClosing(WindowEvent e)
   {
      // Closing from the window frame goes through the dialog's cancel.
      owner.cancel();
   }
}

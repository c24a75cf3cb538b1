package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the mode dialog's window cancels it, leaving the initial mode. */
class ModeWindowListener extends WindowAdapter
{
   final ModeSelectDialog owner;

   final LicenseState initialMode;

   ModeWindowListener(ModeSelectDialog owner, LicenseState initialMode)
   {
      this.owner = owner;
      this.initialMode = initialMode;
   }

   @Override
   public void windowClosing(WindowEvent e)
   {
      owner.cancel();
   }
}

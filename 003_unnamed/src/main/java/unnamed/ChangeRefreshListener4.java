/*
 * Passes each change notification on to the owning dialog's pushSettings call and never reads the
 * event argument.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeRefreshListener4 implements ChangeListener {
   final SettingsDialog owner;

   ChangeRefreshListener4(SettingsDialog owner) {
      this.owner = owner;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      this.owner.pushSettings();
   }
}

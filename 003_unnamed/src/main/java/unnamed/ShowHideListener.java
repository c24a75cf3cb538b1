/*
 * Runs two callbacks, in order, each time the settings dialog is shown. When the dialog is hidden,
 * it deselects both radio menu items and clears the holder's value to null.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

class ShowHideListener extends ComponentAdapter {
   final SettingsDialog owner;
   private final Runnable onShow;
   private final Runnable onShowSecond;
   private final JRadioButtonMenuItem primaryItem;
   private final JRadioButtonMenuItem secondaryItem;
   private final OptionalFlagHolder holder;

   ShowHideListener(SettingsDialog owner, Runnable onShow, Runnable onShowSecond, JRadioButtonMenuItem primaryItem, JRadioButtonMenuItem secondaryItem, OptionalFlagHolder holder) {
      this.owner = owner;
      this.onShow = onShow;
      this.onShowSecond = onShowSecond;
      this.primaryItem = primaryItem;
      this.secondaryItem = secondaryItem;
      this.holder = holder;
   }

   @Override
   public void componentShown(ComponentEvent e) {
      super.componentShown(e);
      // onShow always runs before onShowSecond. Both are stored without checks, so a null callback
      // throws as soon as the dialog is shown.
      this.onShow.run();
      this.onShowSecond.run();
   }

   @Override
   public void componentHidden(ComponentEvent e) {
      // Both items are deselected, so the dialog starts with neither choice selected the next time
      // it appears.
      this.primaryItem.setSelected(false);
      this.secondaryItem.setSelected(false);
      this.holder.value = null;
      super.componentHidden(e);
   }
}

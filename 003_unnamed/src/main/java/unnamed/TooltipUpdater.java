/*
 * On every change event, resets the owner's toggle button tooltip to the text describeSelectedTab
 * returns.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TooltipUpdater implements ChangeListener {
    final MainWindow4 owner;
    TooltipUpdater(MainWindow4 owner){this.owner=owner;}
    public void stateChanged(ChangeEvent changeEvent) {owner.toggleButton.setToolTipText(owner.describeSelectedTab());}
}

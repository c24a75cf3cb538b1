/*
 * Toolbar action that asks its Locator for a location on each firing and passes it to the static
 * FileOpener.open. The location is read when the action fires, not at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PasteAction extends AbstractAction {
    final ToolbarMenuProvider owner;
    private final Locator source;

    PasteAction(ToolbarMenuProvider owner, String name_, Locator source_) {
        super(name_);
        this.owner = owner;
        this.source = source_;
    }//<init>
    
    @Override
    public void actionPerformed(ActionEvent e) {
        FileOpener.open(source.getLocation());
    }//actionPerformed

}

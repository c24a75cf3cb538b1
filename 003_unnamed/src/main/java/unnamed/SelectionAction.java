/*
 * Selection menu action that acts only when its target is a SelectionGroup, feeding the group's
 * items to the shared EventBus.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.Predicate;

import javax.swing.AbstractAction;

class SelectionAction extends AbstractAction {
    final SelectionMenuProvider owner;
    private final ActionSource target;

    SelectionAction(SelectionMenuProvider owner, String name_, ActionSource source_) {
        super(name_);
        this.owner = owner;
        this.target = source_;
    }//<init>

    @Override
    public void actionPerformed(ActionEvent e_) {
        final Checks[] SENTINEL_ = Catalog2.getChecks();
        // only selection groups are handled
        if (target instanceof SelectionGroup) {
            SelectionGroup sortingNode = (SelectionGroup) target;

            EventBus p = EventBus.getInstance();
            // With an active AppContext3 or an empty selection, the current selection is passed
            // along with the group's items, and the checks from Catalog2 decide whether the second
            // select also runs. That second call reads the first item, so the group must be
            // non-empty and must start with a ListItem.
            if (AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isActive) || Services.getInstance().getSelected(true).isEmpty()) {
                p.select(p.getSelection(), sortingNode.getItems());
                if (SENTINEL_ == null)
                    return;
            }//fi
            p.select(sortingNode.getItems(), 
                    ((ListItem) sortingNode.getItems().get(0)).getValue());
        }//fi
    }//actionPerformed

}

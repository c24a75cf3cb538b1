/*
 * Swing action that, when fired for an Item that is a Group2, sets the shared AppContext3 range
 * from the group's members; any other item kind does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.Predicate;

import javax.swing.AbstractAction;

class ApplyGroupAction extends AbstractAction {

    private final Item node;
    final Pane owner;

    ApplyGroupAction(Pane owner1, String string, Item applyNode) {
        super(string);
        owner = owner1;
        node = applyNode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean z = Switches.enabled();
        if (node instanceof Group2) {
            Group2 applyNode = (Group2) node;
            AppContext3 context = AppContext3.instance();
            // With an active context or an empty selection, the range is first set from current();
            // with Switches off that is the end, otherwise the members-based range below is also
            // applied.
            if (AppContext3.anyMatch((Predicate<AppContext3>) AppContext3::isActive) || Services.getInstance().getSelected(true).isEmpty()) {
                context.setRange(context.current(), applyNode.members());
                if (!z) {
                    return;
                }
            }
            // Expects members() to be non-empty, since its first element supplies the group.
            context.setRange(applyNode.members(), applyNode.members().get(0).getGroup());
        }
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

// the command SelectionManager.requestSelection activates over the selected primitive: the selected primitives become
// the selection group when it runs
public class SelectAllCommand extends SimpleCommand {

    @Override
    public Object execute() {
        SelectionManager manager = SelectionManager.getInstance();
        // A copy, so the returned list and the new group stay apart from later changes to the
        // selected primitives.
        List<DataSource2> selected = new ArrayList<>(manager.getSelectedPrimitives());
        manager.setItems(selected, false, null);
        return selected;
    }
}

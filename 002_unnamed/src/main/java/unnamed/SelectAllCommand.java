package unnamed;

import java.util.ArrayList;
import java.util.List;

// the command SelectionManager.requestSelection activates over the selected primitive: the selected primitives become
// the selection group when it runs; it takes no further inputs. Its key is the message kept under its class name
// (no label is handed in by the caller).
public class SelectAllCommand extends ToolState {

    public SelectAllCommand() {
        super();
    }

    @Override
    public Messages getKey() {
        return new Messages(getClass().getSimpleName());
    }

    @Override
    public String getLabel() {
        return getKey().getText();
    }

    @Override
    public List<ClassListConfig> createBindings() {
        return List.of();
    }

    @Override
    public Object execute() {
        SelectionManager manager = SelectionManager.getInstance();
        List<DataSource2> selected = new ArrayList<>(manager.getSelectedPrimitives());
        manager.setItems(selected, false, null);
        return selected;
    }
}

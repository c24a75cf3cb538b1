package unnamed;

import java.util.List;

// the command SelectionManager.showPovDialog activates to validate the panorama view's entry: the check it is started
// with does the validation; the command takes no further inputs. Its key is the message kept under its class name
// (no label is handed in by the caller).
public class ValidateCommand extends ToolState {

    public ValidateCommand() {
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
        return getItems();
    }
}

package unnamed;

// the command SelectionManager.showPovDialog activates to validate the panorama view's entry: the check it is started
// with does the validation
public class ValidateCommand extends SimpleCommand {

    @Override
    public Object execute() {
        // Does no work itself and hands back the items from getItems.
        return getItems();
    }
}

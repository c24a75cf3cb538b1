package unnamed;

public abstract class BaseDataMenu extends PropertyPanel {
}

package unnamed;

public class ControlItem {
}

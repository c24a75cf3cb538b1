package unnamed;

public class DockableBase {
}

package unnamed;

public class DockableView {
}

package unnamed;

public class DockManager {
}

package unnamed;

public class AbstractFileWatcher {
}

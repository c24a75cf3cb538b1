package unnamed;

public class DocumentWatcher {
}

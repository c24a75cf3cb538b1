package unnamed;

public class FileWatcherBase {
}

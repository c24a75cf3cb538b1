package unnamed;

public class FileBackend {
}

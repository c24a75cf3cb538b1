package unnamed;

public class FileRecord {
}

package unnamed;

public class ArchiveFile {
}

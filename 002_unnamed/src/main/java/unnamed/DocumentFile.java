package unnamed;

public class DocumentFile {
}

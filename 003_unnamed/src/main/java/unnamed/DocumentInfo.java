package unnamed;

public class DocumentInfo {
}

package unnamed;

public class DocumentEntry {
}

package unnamed;

public class DocumentNode {
}

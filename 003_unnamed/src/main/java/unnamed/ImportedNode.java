package unnamed;

public class ImportedNode {
}

package unnamed;

public class ImportKind {
}

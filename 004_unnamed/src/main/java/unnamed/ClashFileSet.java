package unnamed;

public class ClashFileSet {
}

package unnamed;

public class CellContext {
}

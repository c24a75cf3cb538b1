package unnamed;

public class CellEntry {
}

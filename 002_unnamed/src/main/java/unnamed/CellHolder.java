package unnamed;

public class CellHolder {
}

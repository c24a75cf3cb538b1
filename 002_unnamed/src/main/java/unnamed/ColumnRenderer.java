package unnamed;

public class ColumnRenderer {
}

package unnamed;

public class ColumnRef {
}

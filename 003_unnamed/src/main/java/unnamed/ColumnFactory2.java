package unnamed;

public class ColumnFactory2 {
}

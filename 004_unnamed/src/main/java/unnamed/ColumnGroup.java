package unnamed;

public class ColumnGroup {
}

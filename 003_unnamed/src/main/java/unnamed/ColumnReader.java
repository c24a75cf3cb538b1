package unnamed;

public class ColumnReader {
}

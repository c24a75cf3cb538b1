package unnamed;

public interface ColumnNode {
}

package unnamed;

public class ColumnNode {

}

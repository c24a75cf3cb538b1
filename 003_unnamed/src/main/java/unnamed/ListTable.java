package unnamed;

public class ListTable {
}

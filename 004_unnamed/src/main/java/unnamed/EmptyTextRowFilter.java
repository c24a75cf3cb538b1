package unnamed;

public class EmptyTextRowFilter {
}

package unnamed;

public class BaseRowFilter {
}

package unnamed;

public class ColumnController {
}

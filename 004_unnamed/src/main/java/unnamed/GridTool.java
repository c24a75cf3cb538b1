package unnamed;

public class GridTool {
}

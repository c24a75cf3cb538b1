package unnamed;

public class DrawTool {
}

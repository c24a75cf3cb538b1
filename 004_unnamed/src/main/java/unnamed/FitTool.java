package unnamed;

public class FitTool {
}

package unnamed;

public class AlignTool {
}

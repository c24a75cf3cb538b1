package unnamed;

public class EraseTool {
}

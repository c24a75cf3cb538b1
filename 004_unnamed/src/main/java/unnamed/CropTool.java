package unnamed;

public class CropTool {
}

package unnamed;

public class ModelInfo {
}

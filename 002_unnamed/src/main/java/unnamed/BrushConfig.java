package unnamed;

public class BrushConfig {
}

package unnamed;

public class DetectionContext {
}

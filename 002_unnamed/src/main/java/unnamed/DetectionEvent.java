package unnamed;

public class DetectionEvent {
}

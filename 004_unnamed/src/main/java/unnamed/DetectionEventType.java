package unnamed;

public class DetectionEventType {

}

package unnamed;

public enum DetectionEventType {
	DETECTION_FINISHED
}

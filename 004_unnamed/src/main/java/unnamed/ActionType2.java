package unnamed;

public enum ActionType2 {
	HIDE, ISOLATE, LOCATE, SHOW, UNKNOWN
}

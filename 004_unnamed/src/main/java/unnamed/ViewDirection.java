package unnamed;

public enum ViewDirection {
	FRONT,
	BACK,
	LEFT,
	RIGHT,
	UP,
	DOWN,
	LEFT_45,
	RIGHT_45
}

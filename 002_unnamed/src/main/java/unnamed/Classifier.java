package unnamed;

public enum Classifier {
	NONE,
	GROUP,
	CLOUD
}

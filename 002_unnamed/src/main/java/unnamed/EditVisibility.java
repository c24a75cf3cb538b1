package unnamed;

public enum EditVisibility {
	HIDE
}

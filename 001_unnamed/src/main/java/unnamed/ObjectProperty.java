package unnamed;

/**
 * One constant per axis of an object's centre.
 */
public enum ObjectProperty implements CheckItem {
	CENTER_X, CENTER_Y, CENTER_Z
}

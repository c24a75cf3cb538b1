package unnamed;

/**
 * Constants take their ordinals from this order, so new keys added at the end keep the existing
 * ordinals.
 */
public enum DocumentKeys {
	MODE, PATH, REVISION, FILE_PATH, DOWNLOAD_TIME, SOURCE, MODIFIED_TIME, IMAGE_PATH
}

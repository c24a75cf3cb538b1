package app.image;

/**
 * TextureEntry reports FILE for a Path origin and MEMORY otherwise.
 */
public enum SourceType {
	MEMORY,
	FILE
}

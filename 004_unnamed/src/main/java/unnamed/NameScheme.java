package unnamed;

/**
 * A scheme gives one name per index, together with a base name and a file type.
 */
public interface NameScheme {

	String getBaseName();

	String getName(int index);

	FileExtension getFileType();
}

package unnamed;

/**
 * This class has no fields or methods, so an instance carries nothing.
 */
public class FbxReaderFactory {
}

package unnamed;

/**
 * What is known of a raw file's content, kept in its entry's context.
 */
public interface FileMetadata {
    ExtensionLike getExtensionType();
}

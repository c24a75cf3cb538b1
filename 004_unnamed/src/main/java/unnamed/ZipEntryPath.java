/*
 * Pairs a ZipEntry with a Path; neither is checked for null.
 */
package unnamed;

public record ZipEntryPath(java.util.zip.ZipEntry entry, java.nio.file.Path path) {
}

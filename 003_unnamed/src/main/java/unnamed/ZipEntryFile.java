/*
 * Pairs a ZipEntry with a file Path in one immutable record.
 */
package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

public record ZipEntryFile(ZipEntry entry, Path filePath) {

}

package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

// an entry of a page archive together with the page's path below its group folder
public record ZipPageEntry(ZipEntry entry, Path pagePath) {
}

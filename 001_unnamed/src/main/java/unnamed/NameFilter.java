/*
 * Accepts files whose base name, trimmed of surrounding whitespace, equals the expected name
 * exactly. The owner is stored but plays no part in matching.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class NameFilter implements FilenameFilter
{
    private final String expectedName;
    final AppSettings2 owner;
    
    NameFilter(final AppSettings2 owner, final String fileName) {
        this.owner = owner;
        this.expectedName = fileName;
    }
    
    @Override
    public boolean accept(final File dir, final String name) {
        return FileUtils2.getBaseName(name).trim().equals(this.expectedName);
    }
}

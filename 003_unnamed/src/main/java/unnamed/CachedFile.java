/*
 * A file whose length and existence are read from disk at construction, through the logging checks
 * of its parent class, and are then answered from memory. The cached answers stay the same until
 * refreshCache runs again.
 */
package unnamed;

import java.io.File;
import java.net.URI;

class CachedFile extends GuardedFile {
    private Long cachedLength;
	private Boolean cachedExists;

    public CachedFile (File parent) {
        super(parent.getParentFile(), parent.getName());
        refreshCache();
    }

    public CachedFile (File parent, String child) {
        super(parent, child);
        refreshCache();
    }

    public CachedFile (String parent, String child) {
        super(new File(parent), child);
        refreshCache();
    }

    public CachedFile (URI uri) {
        super(uri);
        refreshCache();
    }

    public CachedFile (String pathname) {
        super(pathname);
        refreshCache();
    }

    /**
     * Each refresh reads both values through GuardedFile, so it logs those two checks; callers
     * must call it again to see changes on disk.
     */
    public void refreshCache() {
		Checks[] checks = Item3.getChecks();
		cachedLength = super.length();
		cachedExists = super.exists();
		
		if (Checks.isEnabled()) {
			Item3.setChecks(new Checks[2]);
		}
	}

    @Override
    public long length() {
		return cachedLength;
    }

    @Override
    public boolean exists() {
        return cachedExists;
    }
}

// Plain stand-in for the handle of a project's shared data repository (a remote store the data folder syncs with): the sync service is not rebuilt; the handle keeps its remote address, the folder it is attached to and the project's segment catalogue, and reports a folder in sync when it is the attached one.
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class RepositoryHandle {
	private final Remote remote;
	private final SegmentFactory factory;
	private Path attached;

	public RepositoryHandle(URI url, SegmentFactory factory) {
		// Remote only wraps the URI. Nothing connects here.
		this.remote = new Remote(url);
		this.factory = factory;
	}

	public Remote getRemote() {
		return remote;
	}

	public SegmentFactory getFactory() {
		return factory;
	}

	// GUESS: no other status than SUCCESS exists; a folder other than the attached one is not reported in sync (null)
	public SyncResult checkStatus(File dataDir) {
		// In sync when nothing is attached, when dataDir is null, or when File.equals matches.
		// File.equals compares path names without resolving them, so a relative and an absolute
		// path to one folder differ.
		return attached == null || dataDir == null || attached.toFile().equals(dataDir) ? SyncResult.SUCCESS : null;
	}

	public void attach(Path dataDir) {
		this.attached = dataDir;
	}

	public static class Remote {
		private final URI url;

		public Remote(URI url) {
			this.url = url;
		}

		public URI getUrl() {
			return url;
		}
	}
}

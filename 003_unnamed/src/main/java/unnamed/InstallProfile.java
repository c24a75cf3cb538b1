package unnamed;

import java.io.File;

// the profile an installation is set up from: its release, its key prefix and its backup
public class InstallProfile {
	private final String version;
	private final String channel;
	private final String prefix;
	private final boolean trusted;
	private final File backupFile;

	/**
	 * All fields are final and there are no setters; every value, null included, is kept exactly
	 * as given.
	 */
	public InstallProfile(String version, String channel, String prefix, boolean trusted, File backupFile) {
		this.version = version;
		this.channel = channel;
		this.prefix = prefix;
		this.trusted = trusted;
		this.backupFile = backupFile;
	}

	public String getVersion() { return this.version; }
	public String getChannel() { return this.channel; }
	public String getPrefix() { return this.prefix; }
	public boolean isTrusted() { return this.trusted; }
	public File getBackupFile() { return this.backupFile; }
}

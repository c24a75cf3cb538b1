package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

// a part of the game state kept as its own file in the save archive (SaveLoadManager writes each one and unpacks
// the archive's files of TYPE)
public interface Persistable {
	// GUESS: the extension is not shown; the files are written with a DataOutputStream, so plain ".dat"
	Format TYPE = new Format(".dat");

	File getFile();

	/**
	 * Writes this part's content; an IOException goes to the caller.
	 */
	void write(DataOutputStream out) throws IOException;

	/**
	 * Carries only the extension that marks the archive's files of this kind.
	 */
	final class Format {
		private final String extension;

		public Format(String extension) {
			this.extension = extension;
		}

		public String getExtension() {
			return extension;
		}
	}
}

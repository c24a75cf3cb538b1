package unnamed;

// where the pattern matching reports a tile it could not match: a keyed line with its text (001 ExportOptions, the
// name the matcher used, is a share record); nothing writes one yet
public interface PatternReport {
	/**
	 * Implementations decide how the key, the text and a section start are laid out.
	 */
	void writeKeySection(String key, String text, boolean newSection);
}

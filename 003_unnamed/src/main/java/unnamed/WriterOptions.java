/*
 * Holds settings for writing output: a stream, a charset name, indent, line separator, a per-Item4
 * offset map, a table, a source, a pretty flag and a path. Setters return this for chaining.
 * setCharsetName and setLineSeparator reject null with NullPointerException, while setIndent
 * ignores null and keeps the previous indent. The charset name also selects a format Version
 * through its trimmed, lower-cased form.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

public class WriterOptions {

	@Nullable
	protected DataOutputStream output;
	
	@NotNull
	protected String charsetName = DEFAULT_CHARSET;
	
	@NotNull
	protected String indent = "";
	
	@NotNull
	protected String lineSeparator = "\n";
	
	@Nullable
	protected Map<Item4, Long> offsets;
	
	@Nullable
	protected Document3 table;
	
	@Nullable
	protected ActionSource source;
	
	protected boolean pretty;
	
	@Nullable
	protected Path path;


	private static final String DEFAULT_CHARSET;

	static {
		// Every character of the literal is XOR-ed with a seed and a seven-step key
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int keyPart;
			switch (index % 7) {
				case 0:
					keyPart = 123;
					break;
				case 1:
					keyPart = 81;
					break;
				case 2:
					keyPart = 94;
					break;
				case 3:
					keyPart = 62;
					break;
				case 4:
					keyPart = 62;
					break;
				case 5:
					keyPart = 9;
					break;
				default:
					keyPart = 48;
					break;
			}
			chars[index] = (char) (chars[index] ^ (8 ^ keyPart));
			index++;
		} while (index < chars.length);
		// Interning makes equal strings share one instance.
		DEFAULT_CHARSET = new String(chars).intern();
	}


	@Nullable
	public DataOutputStream getOutput() {
		return output;
	}
	

	public WriterOptions setOutput(@Nullable DataOutputStream output) {
		this.output = output;
		return this;
	}
	

	@NotNull
	public String getCharsetName() {
		return charsetName;
	}
	

	/**
	 * Trims, then lower-cases with the default locale, e.g. "  ABC " becomes "abc".
	 */
	@NotNull
	public String getNormalizedCharsetName() {
		return getCharsetName().trim().toLowerCase();
	}
	

	/**
	 * Parses the normalised charset name into a Version through ConfigStrings.parseVersion.
	 */
	@NotNull
	public Version resolveFormat() {
		return ConfigStrings.parseVersion(getNormalizedCharsetName());
	}
	

	public WriterOptions setCharsetName(@NotNull String charsetName) {
		this.charsetName = Objects.requireNonNull(charsetName);
		return this;
	}


	@NotNull
	public String getIndent() {
		return indent;
	}
	

	/**
	 * A null argument leaves the current indent in place instead of throwing.
	 */
	public WriterOptions setIndent(@NotNull String indent) {
		if(indent != null)
			this.indent = indent;
			
		return this;
	}

	
	@Nullable
	public Map<Item4, Long> getOffsets() {
		return offsets;
	}
	

	public WriterOptions setOffsets(@Nullable Map<Item4, Long> offsets) {
		this.offsets = offsets;
		return this;
	}
	
	
	/**
	 * Returns null when column is null, when no map is set, or when the map has no entry for the
	 * column, so null alone cannot tell these cases apart. Lookup uses the map's own key matching.
	 */
	@Nullable
	public Long getOffset(@Nullable Item4 column) {
		if(column == null || getOffsets() == null)
			return null;
		
		return getOffsets().get(column);
	}


	@Nullable
	public Document3 getTable() {
		return table;
	}
	

	public WriterOptions setTable(@Nullable Document3 table) {
		this.table = table;
		return this;
	}


	@NotNull
	public String getLineSeparator() {
		return lineSeparator;
	}


	public WriterOptions setLineSeparator(@NotNull String lineSeparator) {
		this.lineSeparator = Objects.requireNonNull(lineSeparator);
		return this;
	}


	@Nullable
	public ActionSource getSource() {
		return source;
	}


	public WriterOptions setSource(@Nullable ActionSource source) {
		this.source = source;
		return this;
	}


	public boolean isPretty() {
		return pretty;
	}


	public WriterOptions setPretty(boolean pretty) {
		this.pretty = pretty;
		return this;
	}


	@Nullable
	public Path getPath() {
		return path;
	}


	public WriterOptions setPath(@Nullable Path path) {
		this.path = path;
		return this;
	}

	
}

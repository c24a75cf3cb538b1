package unnamed;

import java.io.DataOutputStream;

public class FormatOptions {

	/**
	 * Comma until withSeparator sets another; withSeparator returns this, so calls can be chained.
	 */
	private String separator = ",";
	/**
	 * Null until setStream is called, and getOutput returns null before that.
	 */
	private DataOutputStream output;
	private String type;
	private String placeholder;
	// GUESS: the first format version, no flags, the plain mode; no attribute registry or source unless given
	private int version = 1;
	private int flags;
	private int mode;
	private AttributeRegistry attributeRegistry;
	private Component2 source;

	public FormatOptions withSeparator(String separator) {
		this.separator = separator;
		return this;
	}

	public String getSeparator() {
		return separator;
	}

	public void setStream(DataOutputStream output) {
		this.output = output;
	}

	public DataOutputStream getOutput() {
		return output;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
	}

	public int getVersion() {
		return version;
	}

	public int getFlags() {
		return flags;
	}

	public int getMode() {
		return mode;
	}

	public AttributeRegistry getAttributeRegistry() {
		return attributeRegistry;
	}

	public Component2 getSource() {
		return source;
	}
}

package unnamed;

import java.io.DataOutputStream;

public class FormatOptions {

	private String separator = ",";
	private DataOutputStream output;
	private String type;
	private String placeholder;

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
}

package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

// a named set of view options, offered in a combo box and kept in a file
public class ComboItem {
	public static final FileExtension format = new FileExtension("profile");

	private final String name;
	private final File file;
	private final Map<OptionKey, String> options = new EnumMap<>(OptionKey.class);
	private SelectableComboBoxModel owner;

	public ComboItem(String name, File file) {
		this.name = name;
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}

	public Map<OptionKey, String> getOptions() {
		return options;
	}

	public SelectableComboBoxModel getOwner() {
		return owner;
	}

	public void setOwner(SelectableComboBoxModel owner) {
		this.owner = owner;
	}

	// the same options, whatever the names
	public boolean isSameAs(ComboItem other) {
		return other != null && options.equals(other.options);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		out.writeInt(options.size());
		for (Map.Entry<OptionKey, String> e : options.entrySet()) {
			out.writeUTF(e.getKey().name());
			out.writeUTF(e.getValue());
		}
	}

	@Override
	public String toString() {
		return name;
	}
}

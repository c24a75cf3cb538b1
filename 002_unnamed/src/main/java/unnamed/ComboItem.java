package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

// a named set of mouse and view options (a profile), offered in a combo box and kept in a file
public class ComboItem implements Component2, KeyItem {
	public static final FileExtension format = new FileExtension("profile");

	private final String name;
	private final File file;
	/**
	 * An EnumMap iterates in FieldKey declaration order, so equal options are always written in
	 * the same order.
	 */
	private final Map<FieldKey, String> options = new EnumMap<>(FieldKey.class);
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

	public Map<FieldKey, String> getOptions() {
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

	public boolean isSameAs(KeyItem other) {
		return other instanceof ComboItem item && isSameAs(item);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(name);
		// The count goes first so a reader knows how many key and value pairs follow.
		out.writeInt(options.size());
		for (Map.Entry<FieldKey, String> e : options.entrySet()) {
			// Keys are stored by enum name, so renaming a FieldKey stops files written before from
			// matching it.
			out.writeUTF(e.getKey().name());
			out.writeUTF(e.getValue());
		}
	}

	@Override
	public String toString() {
		return name;
	}
}

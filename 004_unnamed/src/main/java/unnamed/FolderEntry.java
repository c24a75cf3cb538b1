package unnamed;

public class FolderEntry {

	private String name;
	private boolean selected;

	/**
	 * A folder name with its selection flag; both may change after construction through the
	 * setters.
	 */
	public FolderEntry(String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

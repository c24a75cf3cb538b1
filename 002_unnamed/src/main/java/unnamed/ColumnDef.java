package unnamed;

// one column of a model's table: its name and comment, whether its values are given in the data system, whether the
// user may edit it, its kind and its state; a column added by the user is editable and user defined
public class ColumnDef {
	private String name = "";
	private String comment = "";
	private boolean inDataSys;
	/**
	 * These defaults mark a new column as user added: editable and USER_DEFINED.
	 */
	private boolean userEditable = true;
	private FeatureType type = FeatureType.USER_DEFINED;
	private boolean state;

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public boolean getInDataSys() {
		return inDataSys;
	}

	public boolean isUserEditable() {
		return userEditable;
	}

	public FeatureType getType() {
		return type;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setInDataSys(boolean inDataSys) {
		this.inDataSys = inDataSys;
	}

	// takes over what the user edits in a row: name, comment and data-system flag
	public void copyFrom(ColumnDef other) {
		// other must not be null. Type, editability and state stay as they were.
		this.name = other.name;
		this.comment = other.comment;
		this.inDataSys = other.inDataSys;
	}

	/**
	 * copyFrom leaves type, editability and state alone, so they are set here to make a full copy.
	 */
	public ColumnDef copy() {
		ColumnDef copy = new ColumnDef();
		copy.copyFrom(this);
		copy.userEditable = userEditable;
		copy.type = type;
		copy.state = state;
		return copy;
	}
}

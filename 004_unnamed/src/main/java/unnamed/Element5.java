package unnamed;

public class Element5 {
	public Object name;
	public boolean editable;
	public Object value;
	public Object type;

	public Object copy() {
		return null;
	}

	public void copyFrom(Element5 element5) {
	}

	public Object getName() {
		return name;
	}

	public Object getPosition(Document2 document2) {
		return null;
	}

	public Object getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public boolean isEditable() {
		return editable;
	}

	public Object setValue(Object value) {
		this.value = value; return null;
	}
}

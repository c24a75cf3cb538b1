package unnamed;

public class Element5 {
	public String name;
	public boolean editable;
	public Object value;
	public Object type;
	public long id;
	public double x;
	public double y;
	public double z;
	public boolean visible = true;

	public Element5() {
	}

	public Element5(ElementType type, String name, long id, double x, double y, double z, boolean editable, Object value, boolean visible) {
		this.type = type;
		this.name = name;
		this.id = id;
		this.x = x;
		this.y = y;
		this.z = z;
		this.editable = editable;
		this.value = value;
		this.visible = visible;
	}

	/**
	 * copyFrom leaves value alone, so the copy sets it here; both elements then refer to the same
	 * value object.
	 */
	public Element5 copy() {
		Element5 copy = new Element5();
		copy.copyFrom(this);
		copy.value = value;
		return copy;
	}

	public void copyFrom(Element5 element5) {
		this.type = element5.type;
		this.name = element5.name;
		this.id = element5.id;
		this.x = element5.x;
		this.y = element5.y;
		this.z = element5.z;
		this.editable = element5.editable;
		this.visible = element5.visible;
	}

	public String getName() {
		return name;
	}

	// the element's place in the coordinates of the document it belongs to
	public double[] getPosition(Document2 document2) {
		// The document is not read; the stored coordinates are returned as they are.
		return new double[] { x, y, z };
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

	/**
	 * Returns the previous value so a caller can restore it.
	 */
	public Object setValue(Object value) {
		Object old = this.value;
		this.value = value;
		return old;
	}
}

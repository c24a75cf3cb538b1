package unnamed;

import geom.Matrix2;

// a coordinate frame the import and export dialogs offer by name; its matrix takes the frame's points to the world's
public class ListItem implements ActionSource {
	private String name;
	private Matrix2 matrix;

	public ListItem() {
	}

	public ListItem(Object owner, ListItem parent, ConfigKind kind, String name, Matrix2 matrix) {
		this.name = name;
		this.matrix = matrix;
	}

	public Matrix2 getMatrix() {
		return matrix;
	}

	// the item keeps no values under keys of its own (its detail panel shows the keys its kind has)
	@Override
	public boolean setValue(PropertyKey key, Object value, boolean notify) {
		return false;
	}

	@Override
	public String toString() {
		return name != null ? name : super.toString();
	}
}

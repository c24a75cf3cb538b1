package unnamed;

import geom.Matrix2;

// a coordinate frame the import and export dialogs offer by name; its matrix takes the frame's points to the world's
public class ListItem {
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

	@Override
	public String toString() {
		return name != null ? name : super.toString();
	}
}

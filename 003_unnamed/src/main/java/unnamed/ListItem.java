package unnamed;

import geom.Matrix2;

// a coordinate frame the import and export dialogs offer by name; its matrix takes the frame's points to the world's
public class ListItem implements ActionSource {
	private String name;
	private Matrix2 matrix;
	// what the frame was made for, and the frame it is listed under
	Object owner;
	private ListItem parent;

	/**
	 * All fields stay null, so toString falls back to Object's.
	 */
	public ListItem() {
	}

	/**
	 * The kind is not kept.
	 */
	public ListItem(Object owner, ListItem parent, ConfigKind kind, String name, Matrix2 matrix) {
		this.owner = owner;
		this.parent = parent;
		this.name = name;
		this.matrix = matrix;
	}

	// the group the item is listed under: the number of the configuration it is listed under, -1 under none (GUESS)
	public int getGroupId() {
		// Only a parent that is a Config gives an id.
		return parent instanceof Config config ? config.getId() : -1;
	}

	// the 3D model placed by the frame: what it was made for when that is a scene item; none otherwise (GUESS)
	public Object getModel3D() {
		// Any other owner, including null, gives null.
		return owner instanceof Item3 || owner instanceof Item4 ? owner : null;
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

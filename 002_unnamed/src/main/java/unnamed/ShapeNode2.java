package unnamed;

import annotations.NonNull;
import geometry.Geometry2;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Transform;

/**
 * An annotation node representing some kind of shape or geometry
 *
 */
public class ShapeNode2 extends Node7 implements ShapeGeometry {
	/**
	 * A transform describing the shape of the content.
	 */
	protected Matrix4 shape;
	/*
	 * A style describing the form the shape should take
	 */
	protected ContentTree style;
	/**
	 * The session this ShapeNode2 belongs to.
	 */
	protected DocumentSession scene;
	/**
	 * A label for the ShapeNode2.
	 */
	protected String label;
	/**
	 * The symbol the shape is drawn with, as the pipe file gives it.
	 */
	protected Geometry2 geometry;

	/**
	 *	this shape node's style, taken from its scene
	 */
	public ContentTree getStyle() {
		// Reads the scene's tree, not the style field setStyle writes; with no scene set this
		// throws NullPointerException.
		return getScene().getTree();
	}

	public DocumentSession getScene() {
		return scene;
	}
	

	@Override
	public String attrsToString() {
		String intro = super.attrsToString();
		// The decoded suffix sits between the inherited attributes and the formatted shape.
		return intro + suffix + MatrixFactory.format(shape);
	}

	@Override
	public Matrix4 getShape() {
		return this.shape;
	}

	@Override
	public void setShape(Matrix4 shape) {
		this.shape = shape;
	}

	// the symbol read for the node (the flag, true at the one caller, is not kept: its meaning is not shown)
	public void setGeometry(Geometry2 geometry, boolean flag) {
		this.geometry = geometry;
	}

	// the placement the loaders read for the node: its shape transform
	public void setTransform(Matrix4 transform) {
		setShape(transform);
	}

	@Override
	public boolean addPoint(float x, float y, float z, boolean debug) {
		// The first point creates the matrix, so a node with no shape yet can still take points.
		if(shape==null) {
			shape = new Matrix4();
		}
		MatrixFactory.translate(shape, x, y, z);
		return true;
	}

	@Override
	public Point3f getBounds() {
		// A node with no shape reports a new point rather than null.
		if(shape==null)return new Point3f();
		return MatrixFactory.bounds(shape);
	}

	@Override
	public Matrix4 createShape(Transform s, SettingsStore tx, boolean cimpi, boolean absolute, boolean spatial) {
		// Neither createShape form is supported here; both throw UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addPoint(double x, double y, double z, boolean debug) {
		if(shape==null) {
			shape = new Matrix4();
		}
		// Creates the matrix, then the interface default narrows to float and calls the float
		// overload above.
		return ShapeGeometry.super.addPoint(x, y, z, debug);
	}

	@Override
	public Matrix4 createShape(Transform s, SettingsStore tx, boolean flip, boolean absolute) {
		throw new UnsupportedOperationException();
	}
	public void setScene(DocumentSession scene) {
		this.scene = scene;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setStyle(ContentTree tree) {
		this.style = tree;
	}


	public String getLabel() {
		return label;
	}

	@Override
	public ParamValue getInput(int index) {
		// This node has no numbered inputs or outputs: the counts are 0, the getters return null
		// and setOutput discards its value.
		return null;
	}

	@Override
	public ParamValue getOutput(int index) {
		return null;
	}

	@Override
	public int getInCount() {
		return 0;
	}

	@Override
	public int getOutCount() {
		return 0;
	}

	@Override
	public boolean isClosed() {
		return false;
	}

	@Override
	public boolean isValid(int flag) {
		// Reports invalid for every flag.
		return false;
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public void setOutput(int index, @NonNull ParamValue value) {
	}


    private final static String suffix;

	// decodes the suffix written between the attributes and the shape description
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0: mask = 64; break;
				case 1: mask = 115; break;
				case 2: mask = 56; break;
				case 3: mask = 43; break;
				case 4: mask = 57; break;
				case 5: mask = 16; break;
				default: mask = 63; break;
			}
			// Each char is XORed with 25 combined with a mask that repeats every seven positions.
			chars[index] = (char) (chars[index] ^ (25 ^ mask));
			index++;
		} while (index < chars.length);
		suffix = new String(chars).intern();
	}
}

package unnamed;

import java.awt.Color;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.Point32;

public class Vertex {

	final Point32 position = new Point32();

	private Color color = Color.BLACK;

	private Double weightValue;

	int row;
	int column;

	public Vertex() {
		// nothing to do
	}

	Vertex(double x, double y, double z) {
		position.set(x, y, z);
	}

	Vertex(Vertex v) {
		super();

		position.set(v.position);
		setWeight(v.getWeight());
		setColor(v.hasColor() ? new Color(v.getColor().getRGB()) : null);
	}

	public double getX() {
		return position.x;
	}

	public double getY() {
		return position.y;
	}

	public double getZ() {
		return position.z;
	}

	// the position is kept in world coordinates
	public double getWorldX() {
		return position.x;
	}

	public double getWorldY() {
		return position.y;
	}

	public double getWorldZ() {
		return position.z;
	}

	// the point's height: y is the vertical axis (TraceBuilder bins heights from a layer centre's y)
	public double height() {
		return position.y;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	// the vertex's place in its scan grid: row and column in one key
	public long getId() {
		return ((long) row << 32) | (column & 0xffffffffL);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Double getWeight() {
		return weightValue;
	}

	public void setWeight(Double weight) {
		this.weightValue = weight;
	}

	public void set(double x, double y, double z) {
		position.set(x, y, z);
	}

	// a lone point's bounds: its position
	public geometry.Geometry2 getBounds() {
		return new geometry.Geometry2(position.x, position.y, position.z);
	}

	void set(Vertex other) {
		position.set(other.position);
	}

	void set(Tuple3d pos) {
		position.set(pos);
	}

	void set(Tuple3f pos) {
		position.set(pos);
	}

	boolean hasColor() {
		return getColor() != null;
	}

	boolean isColored() {
		return getColor() != null;
	}

	public boolean isOrigin() {
		return position.equals(new Point32(0.0, 0.0, 0.0));
	}

	public Point32 getPosition() {
		return position;
	}

	public Point32 position() {
		return position;
	}

	public Point32 getPoint() {
		return position;
	}

	// a copy of the position, free to be changed
	public Point32 toPoint() {
		return new Point32(position);
	}
}

/*
 * Gives a tree node a spatial shape: a DataBundle matrix that ensureShape creates lazily the first
 * time a position is set, that MatrixUtil.translate moves, and that getPoint reads back as a
 * Point33. styleString adds SUFFIX and the shape's text form to the inherited style listing.
 * Layout is read through the bound DocumentBinding. The placemark and bundle-building members of
 * PlacemarkAnchor return fixed values or throw UnsupportedOperationException.
 */
package unnamed;

import annotations.NotNull;
import geom.DataBundle;
import geom.Matrix2;
import geom.Point33;

public class Widget extends Element2 implements PlacemarkAnchor {

	/**
	 * Stays null until a setPosition overload runs; getPoint treats null as the default point and
	 * does not create the shape.
	 */
	protected DataBundle shape; 
	
	protected Item4 layout;
	
	protected DocumentBinding context;

	protected String note;

	/**
	 * Separator placed between the style properties and the formatted shape in {@link #styleString()}.
	 */
	private static final String SUFFIX;
	static {
		String nStatic = "";
		char[] c =nStatic.toCharArray();
		int n = nStatic.length();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:mask = 63;
				break;
				case 1:mask = 56;
				break;
				case 2:mask = 25;
				break;
				case 3:mask = 26;
				break;
				case 4:mask = 36;
				break;
				case 5:mask = 17;
				break;
				default:mask = 18;
				break;
			}
			c[i] = (char) (c[i] ^ (113 ^ mask));
			i++;
		} while (i < n);
		SUFFIX = new String(c).intern();
	}
	
	@Override
	public String styleString() {
		
		String header = super.styleString();
		
		// Runs even when no position has been set, so shape can still be null at this point.
		String matrix = MatrixUtil.toText(shape);
		
		return header + SUFFIX + matrix;

	}

	@Override
	public DataBundle getShape() {
		return shape;
	}

	@Override
	public void setShape(DataBundle shape) {
		this.shape = shape;
	}

	@Override
	public boolean setPosition(float x, float y, float z, boolean includeChildren) {
		
		// Creating the matrix on first use means translate always gets a non-null shape.
		ensureShape();
		
		//Change position
		MatrixUtil.translate(shape, x, y, z);
		
		return true;
		
	}

	@Override
	public Point33 getPoint() {
		if (shape == null) {
			// Each call returns a fresh point, and reading the position never creates a shape,
			// unlike setPosition.
			return new Point33();
		}
		return new Point33(MatrixUtil.getTranslation(shape));
	}

	@Override
	public DataBundle buildBundle(Matrix2 coordRef, Settings2 attrData,
			boolean segregate, boolean sign, boolean includeChildren) {
		throw new UnsupportedOperationException();

	}

	@Override
	public DataBundle buildBundle(Matrix2 coordRef, Settings2 attrData,
			boolean sign, boolean includeChildren) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean setPosition(double x, double y, double z, boolean resizeChildren) {

		// As in the float overload, a missing shape is created first, and PlacemarkAnchor's
		// default setPosition does the rest.
		ensureShape();
		
		return PlacemarkAnchor.super.setPosition(x, y, z, resizeChildren);
	}
	
	private void ensureShape() {
		
		if(shape == null) {
			shape = MatrixUtil.newMatrix();
		}
	}

	public void setContext(DocumentBinding context) {
		this.context = context;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setLayout(Item4 newLayout) {
		this.layout = newLayout;
	}


	public String getNote() {
		return note;
	}

	public Item4 getLayout() {
		// Reads the layout from the bound context, not from the layout field that setLayout
		// writes. setContext must be called first, because a null context makes this call throw
		// NullPointerException.
		return getContext().getItem();
	}

	public DocumentBinding getContext() {
		return context;
	}

	@Override
	public Placemark getPlacemark(int index) {
		return null;
	}

	@Override
	public Placemark findPlacemark(int id) {
		return null;
	}

	@Override
	public int getPlacemarkCount() {
		return 0;
	}

	@Override
	public int getLabelCount() {
		return 0;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isEnabled(int valve) {
		return false;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public void setPlacemark(int position, @NotNull Placemark value) {
		return;
	}
}

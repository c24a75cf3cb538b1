/*
 * Models a positioned marker with a name, id, kind, label, visibility, lock state and two flags,
 * and lets it be copied, compared, turned into text and back, and painted. The position is one
 * float Point33 owned by the instance, and setters taking doubles narrow to float.
 * Transformed-position methods work on a fresh copy, so the stored position never changes. The
 * inverted flag decides whether the forward or the inverse path applies its transform. A static
 * initializer fills a labels table that supplies the message tags used by the factories and
 * getDefaultName, plus the flag tokens written by serialize and read by deserialize.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geom.DataBundle;
import geom.Model;
import geom.Point32;
import geom.Point33;
import geom.Vector3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

public class Placemark {

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	/**
	 * getDefaultName maps ids 1, 2 and 3 to TAG_DEFAULT, TAG_LINE and TAG_POINT. The no-argument
	 * constructor uses DEFAULT_WEIGHT (100) as the id, so getDefaultName returns null for such
	 * placemarks.
	 */
	public static final long ID_DEFAULT = 1L;
	public static final long ID_LINE = 2L;
	public static final long ID_POINT = 3L;
	public static final long DEFAULT_WEIGHT = 100L;
	/**
	 * Stroke sizes passed to IconLoader2.drawMarker: 12 for a selected marker, 6 otherwise.
	 */
	public static final int STROKE_NORMAL = 6;
	public static final int STROKE_SELECTED = 12;
	public static final Messages TAG_DEFAULT;
	public static final Messages TAG_USER;
	public static final Messages TAG_LINE;
	public static final Messages TAG_LINE_LABEL;
	public static final Messages TAG_POINT;
	public static final Messages TAG_POINT_LABEL;
	public static final boolean ENABLED = false;
	private boolean flagged;
	private boolean inverted;

	public static final Color COLOR_USER_DEFINED = Color.DARK_GRAY;
	public static final Color COLOR_FILL = Color.WHITE;
	public static final Color COLOR_SELECTED = Color.CYAN;
	public static final Composite COMPOSITE_NORMAL = AppearanceFactory.mediumAlpha;
	public static final Color COLOR_FILL_SELECTED = Color.WHITE;
	public static final Color COLOR_ERROR = Color.RED;
	public static final Composite COMPOSITE_SELECTED = AppearanceFactory.lightAlpha;
	private String label;
	@Nullable
	private Boolean locked;
	private boolean visible = false;
	private ItemType kind;
	@NotNull
	private String name = "";
	private long id;
	private Point33 position = new Point33();
	@NotNull
	private String description = "";


	public Point33 getPosition() {
		return position;
	}


	/**
	 * Writes into the existing Point33, so a reference obtained earlier from getPosition sees the
	 * new coordinates.
	 */
	public void setPosition(float x, float y, float z) {
		position.set(x, y, z);
	}


	/**
	 * Each double is narrowed to float, so precision beyond float is lost, e.g. 0.1 is stored as
	 * the nearest float value.
	 */
	public void setPosition(double x, double y, double z) {
		position.set((float) x, (float) y, (float) z);
	}


	/**
	 * A null model is ignored and the position stays unchanged.
	 */
	public void setPositionFrom(Model model) {
		if(model != null) {
			position.set(model.getX(), model.getY(), model.getZ());
		}
	}

	public void setPositionFrom(Point33 point) {
		if(point != null) {
			position.set(point);
		}
	}


	public Point33 getAnchoredPosition(@Nullable PlacemarkAnchor anchor) {
		return getTransformedPosition(anchor != null ? anchor.getTransform() : null);
	}


	/**
	 * Returns a new Point33. The transform is applied only when the placemark is not inverted and
	 * options is non-null; otherwise the result is a plain copy of the position.
	 */
	public Point33 getTransformedPosition(@Nullable DataBundle options) {
		Point33 pt = new Point33(getPosition());
		if(!inverted && options != null)
			options.transform(pt);

		return pt;
	}


	public Point33 getInverseAnchoredPosition(@Nullable PlacemarkAnchor anchor) {
		return getInverseTransformedPosition(anchor != null ? anchor.getInverseTransform() : null);
	}


	/**
	 * Mirrors getTransformedPosition: the transform is applied only when inverted is true and
	 * options is non-null.
	 */
	public Point33 getInverseTransformedPosition(@Nullable DataBundle options) {
		Point33 pt = new Point33(getPosition());
		if(inverted && options != null)
			options.transform(pt);

		return pt;
	}


	/**
	 * Any id other than the three reserved ones returns null, so callers must handle a missing
	 * default name.
	 */
	public static String getDefaultName(long id) {
		if(id == ID_DEFAULT)
			return TAG_DEFAULT.toString();
		if(id == ID_LINE)
			return TAG_LINE.toString();
		if(id == ID_POINT)
			return TAG_POINT.toString();

		return null;
	}


	public boolean isVisible() {
		return visible;
	}


	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public boolean isUserDefined() {
		if (kind == ItemType.USER_DEFINED)
			return true;
		else
			return false;
	}

	/**
	 * Defaults: USER_DEFINED kind, empty name and label, id 100, position (0,0,0), not inverted,
	 * not visible.
	 */
	public Placemark() {
		this(ItemType.USER_DEFINED, "", DEFAULT_WEIGHT, 0d,
				0d, 0d, false, "", false);
	}


	/**
	 * locked always starts as false, and flagged keeps its default false. The coordinates go
	 * through the float overload of setPosition.
	 */
	public Placemark(ItemType type, String name, long id, double x, double y,
			double z, boolean inverted, String label, boolean visible) {

		this.name = name;
		this.id = id;
		this.locked = false;
		this.label = label;
		this.visible = visible;
		this.kind = type;
		this.inverted = inverted;
		setPosition((float)x, (float)y, (float)z);
	}



	/**
	 * Builds a visible DEFAULT-kind placemark at the origin with id ID_DEFAULT, name TAG_DEFAULT
	 * and label TAG_USER.
	 */
	public static Placemark createDefault() {
		return new Placemark(ItemType.DEFAULT, TAG_DEFAULT.toString(), ID_DEFAULT, 0d, 0d, 0d, false,
				TAG_USER.toString(), true);
	}


	/**
	 * Builds a visible STRUCTURE placemark at the point's coordinates with id ID_LINE, name
	 * TAG_LINE and label TAG_LINE_LABEL.
	 */
	public static Placemark createPoint(Point32 point) {
		return new Placemark(ItemType.STRUCTURE, TAG_LINE.toString(), ID_LINE, point.x, point.y, point.z, false,
				TAG_LINE_LABEL.toString(), true);
	}


	/**
	 * Builds a visible STRUCTURE placemark at the vector's coordinates with id ID_POINT, name
	 * TAG_POINT and label TAG_POINT_LABEL.
	 */
	public static Placemark createFromVector(Point33 vector) {
		return new Placemark(ItemType.STRUCTURE, TAG_POINT.toString(), ID_POINT, vector.x, vector.y, vector.z, false,
				TAG_POINT_LABEL.toString(), true);
	}

	/**
	 * Ten entries filled by the static initializer. Slots 1, 2, 3, 4, 7 and 8 become message tags,
	 * serialize appends slots 6 and 0, and deserialize recognises slots 5 and 9.
	 */
	private static final String[] labels;

	static {
		// Two packed literals of length-prefixed segments; every character is XOR-ed with a seed and a seven-step key
		String[] decoded = new String[10];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first segment's length is given here, and each later length is read from the
		// character just before that segment. offset starts at -1 because every pass begins by
		// stepping over one length character.
		int segmentLength = 7;
		int offset = -1;
		int seed = 67;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int keyPart;
				switch (index % 7) {
					case 0:
						keyPart = 80;
						break;
					case 1:
						keyPart = 44;
						break;
					case 2:
						keyPart = 76;
						break;
					case 3:
						keyPart = 49;
						break;
					case 4:
						keyPart = 61;
						break;
					case 5:
						keyPart = 80;
						break;
					default:
						keyPart = 85;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ keyPart));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// If more characters remain, the character at the new offset holds the next segment's
			// length. Otherwise the loop switches once to the second packed string, with a first
			// length of 27 and seed 108, and stops after that string ends.
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondPart)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = 27;
			offset = -1;
			seed = 108;
			secondPart = true;
		}
		labels = decoded;
		// Wraps the chosen table slots in Messages objects for the public tag constants.
		TAG_DEFAULT = new Messages(labels[3]);
		TAG_USER = new Messages(labels[4]);
		TAG_LINE = new Messages(labels[2]);
		TAG_LINE_LABEL = new Messages(labels[1]);
		TAG_POINT = new Messages(labels[8]);
		TAG_POINT_LABEL = new Messages(labels[7]);
	}


	/**
	 * Field initializers give this object its own Point33 before copyFrom writes the source
	 * coordinates into it.
	 */
	public Placemark(@NotNull Placemark copy) {
		copyFrom(copy);
	}

	/**
	 * Multiplies each axis by its own factor on a copy, e.g. position (2, 3, 4) with scales (0.5,
	 * 1, 2) gives (1, 3, 8). The original is unchanged.
	 */
	public Placemark scaledCopy(double widthScale, double heightScale, double lengthScale) {
		Placemark result = new Placemark(this);
		result.setPosition(this.position.x * widthScale, this.position.y * heightScale, this.position.z * lengthScale);
		result.setPosition((float)widthScale * this.position.x, (float)heightScale * this.position.y, (float)lengthScale * this.position.z);
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}


	/**
	 * Writes name, id, x, y, z and label in that fixed order (a null name or label becomes empty),
	 * then appends labels[6] when flagged and labels[0] when inverted.
	 */
	public String serialize() {
		String s = "" + (name != null ? name : "")
				+ "" + id + ""
				+ position.x + ""
				+ position.y + ""
				+ position.z + ""
				+ (label != null ? label : "");
		if(flagged) {
			s += labels[6];
		}
		if(inverted) {
			s += labels[0];
		}
		return s;
	}


	/**
	 * Starts from the no-argument defaults, so any field absent from the text keeps its default
	 * value.
	 */
	public static Placemark parse(String s) {
		Placemark p = new Placemark();
		p.deserialize(s);
		return p;
	}

	/**
	 * The first five tokens are required. Fewer tokens throw ArrayIndexOutOfBoundsException, and a
	 * malformed id or coordinate throws NumberFormatException.
	 */
	private void deserialize(String s) {
		String[] data = s.split("");
		int x = 0;
		name = data[x++];
		id = Long.parseLong(data[x++]);
		position.x = Float.parseFloat(data[x++]);
		position.y = Float.parseFloat(data[x++]);
		position.z = Float.parseFloat(data[x++]);
		// With exactly five tokens the method returns here, keeping the default empty label.
		if(x >= data.length) {
			return;
		}
		label = data[x++];
		// Each remaining token is consumed before it is checked, so a token matching neither flag
		// is simply skipped.
		while(x < data.length) {
			String flag = data[x++];
			if(labels[5].equals(flag)) {//flag
				flagged = true;
				continue;
			}
			if(labels[9].equals(flag)) {//inverse
				inverted = true;
				continue;
			}
		}
	}

	public long getId() {
		return id;
	}


	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public ItemType getKind() {
		return kind;
	}


	public void setKind(ItemType kind) {
		this.kind = kind;
	}

	public double getX() {
		return position.x;
	}

	public void setX(double x) {
		position.x = (float)x;
	}

	public double getY() {
		return position.y;
	}

	public void setY(double y) {
		position.y = (float)y;
	}

	public double getZ() {
		return position.z;
	}

	public void setZ(double z) {
		position.z = (float)z;
	}


	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}


	public Boolean getLocked() {
		return locked;
	}


	public void setLocked(Boolean locked) {
		this.locked = locked;
	}


	public boolean isDefaultKind() {
		if (kind == ItemType.DEFAULT)
			return true;
		else
			return false;
	}
	
	/**
	 * Copies name, id, kind, lock, label, visibility and both flags, then writes the position
	 * values into this instance's own position.
	 */
	public void copyFrom(Placemark p) {
		this.name = p.name;
		this.id = p.id;
		this.kind = p.kind;
		this.locked = p.locked;
		this.label = p.label;
		this.visible = p.visible;
		this.flagged = p.flagged;
		this.inverted = p.inverted;
		setPositionFrom(p.position);
	}

	public Placemark copy() {
		return new Placemark(this);
	}

	/**
	 * Returns false at the first field that differs. Name and label are compared through
	 * CollectionUtil.areEqual, and the position through Point33.matches.
	 */
	public boolean isSameAs(@NotNull Placemark p) {
		if (this.id != p.id)
			return false;
		if (this.kind != p.kind)
			return false;
		if (this.locked != p.locked)
			return false;
		if (!CollectionUtil.areEqual(this.name, p.name, false))
			return false;
		if (!CollectionUtil.areEqual(this.label, p.label, false))
			return false;
		if (this.visible != p.visible)
			return false;
		if (this.flagged != p.flagged)
			return false;
		if (this.inverted != p.inverted)
			return false;
		if (this.inverted != p.inverted)
			return false;
		if(!this.position.matches(p.position))
			return false;

		return true;
	}

	/**
	 * Draws the marker at the position produced by the anchor's transform, or at the raw position
	 * when anchor is null.
	 */
	public void paint(@NotNull Graphics2D g2, @NotNull AppearanceProvider options, @Nullable PlacemarkAnchor anchor,
			Config2 renderFlags, boolean isSelected) {
		Point33 pos = getAnchoredPosition(anchor);
		if(pos == null)
			return;

		paintVector(g2, options, pos, renderFlags, isSelected, getKind());
	}


	public void paintAt(@NotNull Graphics2D g2, @NotNull AppearanceProvider options, @NotNull Point32 position,
			@NotNull Vector3 renderAreaSize, @Nullable PlacemarkAnchor anchor, Config2 renderFlags, boolean isSelected) {
		
		Point33 pos = getAnchoredPosition(anchor);
		if(pos == null)
			return;

		paintInto(g2, options, position, renderAreaSize, pos, renderFlags, isSelected, getKind());
	}



	/**
	 * A null Graphics2D returns without drawing. Otherwise the render area size and origin are
	 * filled by options.computeRay, then drawing is delegated to paintInto.
	 */
	public static void paintVector(@NotNull Graphics2D g2, @NotNull AppearanceProvider options, @NotNull Point33 vector,
			Config2 renderFlags, boolean isSelected, ItemType kind) {
		if(g2 == null)
			return;

		Vector3 renderAreaSize = new Vector3();
		Point32 position = new Point32();

		options.computeRay(renderAreaSize, position, new Vector3(), null);
		paintInto(g2, options, position, renderAreaSize, vector, renderFlags, isSelected, kind);
	}


	public static void paintInto(@NotNull Graphics2D g2, @NotNull AppearanceProvider options,
			@NotNull Point32 position, @NotNull Vector3 renderAreaSize, @NotNull Point33 vector,
			Config2 renderFlags, boolean isSelected, ItemType kind) {

		// A selected marker always uses COLOR_ERROR. An unselected one uses COLOR_USER_DEFINED for
		// the USER_DEFINED kind and COLOR_SELECTED for every other kind.
		Color color;
		if(isSelected)
			color = COLOR_ERROR;
		else {
			if (kind == ItemType.USER_DEFINED)
				color = COLOR_USER_DEFINED;
			else
				color = COLOR_SELECTED;
		}

		// Projects the point and draws it only when Painter.isInView places it inside the render
		// area. Selection picks the stroke, fill and composite together.
		Point32 con = options.project(new Point32(vector));
		if(Painter.isInView(con, position, renderAreaSize)) {
			IconLoader2.drawMarker(con, isSelected ? STROKE_SELECTED : STROKE_NORMAL,
					options, g2,
					isSelected ? COLOR_FILL_SELECTED : COLOR_FILL, color,
					true, true,
					isSelected ? COMPOSITE_SELECTED : COMPOSITE_NORMAL);
		}
	}
}

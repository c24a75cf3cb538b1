/*
 * Holds one profile's four grid points, an offset and optional text labels, parsed from strings,
 * with Integer.MIN_VALUE marking unset numbers and null marking unset text. rotate turns the
 * points into a GeoTrack, optionally shifting each x around a grid of width w by an amount derived
 * from the job's angle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry2.Size2;

class ProfileSettings {

	/**
	 * There are exactly four points; getPoint throws ArrayIndexOutOfBoundsException for an index
	 * outside 0 to 3.
	 */
	final Size2[] points = new Size2[4];
	int offset = Integer.MIN_VALUE;
	String name = null;
	String shortName = null;
	String fullName = null;
	String category;
	String subcategory;
	String tooltip;
	String helpText;

	ProfileSettings() {
		this.category = null;
		this.subcategory = null;
		this.tooltip = null;
		this.helpText = null;

		for (int i = 0; i < this.points.length; i++) {
			this.points[i] = new Size2();
			this.points[i].x = Integer.MIN_VALUE;
			this.points[i].y = Integer.MIN_VALUE;
		}

		if (AppContext.current() != null) {
			Settings4.setStatus("");
		}
	}

	public Size2 getPoint(int i) {
		return this.points[i];
	}

	public int getX(int i) {
		return getPoint(i).x;
	}

	public int getY(int i) {
		return getPoint(i).y;
	}

	public void setX(int i, String s) {
		getPoint(i).x = IntParser.parse(s, Integer.MIN_VALUE);
	}

	public void setY(int i, String s) {
		getPoint(i).y = IntParser.parse(s, Integer.MIN_VALUE);
	}

	public int getOffset() {
		return this.offset;
	}

	public void setOffset(String s) {
		this.offset = IntParser.parse(s, Integer.MIN_VALUE);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String s) {
		// An empty string is stored as null, so getters return null for both missing and empty
		// input; the next four setters follow the same rule.
		this.name = "".equals(s) ? null : s;
	}

	public String getShortName() {
		return this.shortName;
	}

	public void setShortName(String s) {
		this.shortName = "".equals(s) ? null : s;
	}

	public String getFullName() {
		return this.fullName;
	}

	public void setFullName(String s) {
		this.fullName = "".equals(s) ? null : s;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String s) {
		this.category = "".equals(s) ? null : s;
	}

	public String getSubcategory() {
		return this.subcategory;
	}

	public void setSubcategory(String s) {
		this.subcategory = "".equals(s) ? null : s;
	}

	/**
	 * Falls back to the category when no full name is set, and returns null when both are unset.
	 */
	public String getDisplayName() {
		return getFullName() != null
				? getFullName()
				: getCategory();
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public void setTooltip(String s) {
		this.tooltip = (Texts.isEmpty(s) ? null : s);
	}

	public String getHelpText() {
		return this.helpText;
	}

	public void setHelpText(String s) {
		this.helpText = (Texts.isEmpty(s) ? null : s);
	}

	private static final String TAG;

	static {
		// Each char is XOR-ed with 28 combined with a mask picked by position modulo 7; the result
		// is the message rotate logs.
		char[] chars = "".toCharArray();
		int[] masks = { 20, 122, 58, 101, 116, 71, 4 };
		for (int k = 0; k < chars.length; k++) {
			chars[k] = (char) (chars[k] ^ (28 ^ masks[k % 7]));
		}
		TAG = new String(chars).intern();
	}

	public GeoTrack rotate(boolean rotate, CopyJob job, int w) {

		List<Size2> finalPoints = new ArrayList<>(this.points.length);

		for (Size2 n : this.points) {
			finalPoints.add(new Size2(n));
		}

		if (rotate) {
			// This is w times (180 plus the angle in degrees) over 360, truncated toward zero:
			// with w = 360 and angle π/2, 360 * 270 / 360 = 270.
			int verticalOffset = (int) ((w * (180 + 180 * (job.getAngle() / Math.PI)) / 360));

			// Angles below -π give a negative offset, which is wrapped once: with w = 360 and
			// angle -1.5π, -90 becomes 270.
			if (verticalOffset < 0) {
				verticalOffset += w;
			}
			String key = job.getName();
			double dx = verticalOffset;
			dx /= w;
			Log.LOGGER.info(TAG, key, dx);

			for (int i = 0; i < finalPoints.size(); i++) {
				// For example, x = 200 with offset 270 and w = 360 gives 110; Java's % keeps the
				// sign of x, so a point still at Integer.MIN_VALUE stays negative.
				finalPoints.get(i).x = (this.points[i].x + verticalOffset) % w;
			}
		}

		GeoTrack points = new GeoTrack();
		points.setPointsFromGrid(finalPoints, w, job);

		return points;
	}
}

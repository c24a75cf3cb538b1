/*
 * Holds points, colors and integer flags in three parallel fixed-size arrays that share one index
 * and one count. add appends to all three, converting an RGB int to float components from 0 to 1
 * (255 becomes 1.0). trim cuts the arrays to the filled length and can shuffle the three arrays
 * together. The copy methods serve ranges of the stored data.
 */
package unnamed;

import geom.Color3;
import geom.Point33;

import java.awt.Color;
import java.util.Arrays;
import java.util.Random;

public class PointBuffer {
	public Config2 owner;
	private Point33[] points;
	private Color3[] colors;
	private int[] flags;
	private int count;
	private int capacity;
	private Random random;

	public int size() {
		return this.count;
	}

	/**
	 * maxSize fixes the array length; add has no capacity check, so callers must stay below it.
	 */
	public PointBuffer(int maxSize) {
		this.points = new Point33[maxSize];
		this.colors = new Color3[maxSize];
		this.flags = new int[maxSize];
		this.count = 0;
		this.capacity = maxSize;
		this.random = new Random();
	}

	public void add(double x, double y, double z, int rgb, int flag) {
		this.points[this.count] = new Point33((float) x, (float) y, (float) z);
		Color color = new Color(rgb);
		this.colors[this.count] = new Color3((float) color.getRed() / 255.0f, (float) color.getGreen() / 255.0f, (float) color.getBlue() / 255.0f);
		this.flags[this.count] = flag;
		++this.count;
	}

	public void removeLast() {
		// Only lowers the count; the slot keeps its old objects until the next add overwrites it.
		--this.count;
	}

	public float xAt(int i) {
		return this.points[i].x;
	}

	public float yAt(int i) {
		return this.points[i].y;
	}

	public float zAt(int i) {
		return this.points[i].z;
	}

	public float lastX() {
		return this.xAt(this.count - 1);
	}

	public float lastY() {
		return this.yAt(this.count - 1);
	}

	public float lastZ() {
		return this.zAt(this.count - 1);
	}

	public void trim(boolean shuffle) {
		String[] strings = ModelExporter.getStringTable();
		resize : {
			// With no points and no string table, all three arrays become null, so the getters
			// then return null.
			if (this.count == 0) {
				this.points = null;
				this.colors = null;
				this.flags = null;
				if (strings == null) break resize;
			}
			if (this.count < this.capacity) {
				this.points = Arrays.copyOfRange(this.points, 0, this.count);
				this.colors = Arrays.copyOfRange(this.colors, 0, this.count);
				this.flags = Arrays.copyOfRange(this.flags, 0, this.count);
			}
		}
		if (shuffle) {
			this.shuffle();
		}
	}

	/**
	 * Fisher–Yates shuffle from the end: with count 3, index 2 swaps with a random index below 3,
	 * then index 1 with one below 2.
	 */
	private void shuffle() {
		String[] strings = ModelExporter.getStringTable();
		int i = this.count;
		// with a string table present the first swap is done without the bound check
		boolean skipCheck = strings != null;
		while (skipCheck || i > 1) {
			skipCheck = false;
			this.swap(i - 1, this.random.nextInt(i));
			--i;
		}
	}

	/**
	 * Swaps all three arrays at once so each point keeps its color and flag.
	 */
	private void swap(int i, int j) {
		Point33 p = this.points[i];
		this.points[i] = this.points[j];
		this.points[j] = p;
		Color3 c = this.colors[i];
		this.colors[i] = this.colors[j];
		this.colors[j] = c;
		int f = this.flags[i];
		this.flags[i] = this.flags[j];
		this.flags[j] = f;
	}

	public Point33[] getPoints() {
		return this.points;
	}

	public Color3[] getColors() {
		return this.colors;
	}

	public Point33[] copyPoints(int start, int end) {
		Point33[] copy = null;
		// Asking for the full range returns the internal array itself, so changes made by the
		// caller reach the buffer; any other range gives a copy.
		copy = start == 0 && end == this.count ? this.points : Arrays.copyOfRange(this.points, start, end);
		return copy;
	}

	public Color3[] copyColors(int start, int end) {
		Color3[] copy = null;
		copy = start == 0 && end == this.count ? this.colors : Arrays.copyOfRange(this.colors, start, end);
		return copy;
	}
}

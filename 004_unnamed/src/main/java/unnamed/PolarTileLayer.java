/*
 * Picks which tiles of a polar view fall inside a camera pose's field of view. render must first
 * receive a PolarTileView, which fixes the scene and its data set; isReady stays false until then
 * and again after onReset. collect scans the grid column by column and maps the look point into
 * column and row units. It adds visible tiles to the list with a squared distance as sort key and
 * hides the rest. It returns false when hasVersion rejects the version or the scene has no cells.
 */
package unnamed;

import geometry.Point22;
import java.util.List;

public final class PolarTileLayer extends AbstractSelector {

	private PolarTileView scene;
	private DataSet view;
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0012';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// Each character is XOR-ed with a key that repeats every seven positions
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 69;
					break;
				case 4:
					key = 89;
					break;
				case 5:
					key = 108;
					break;
				default:
					key = 118;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (56 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) >= encodedLength)
				break;
			chunkLength = encoded.charAt(offset);
		}
		STRINGS = decoded;
	}

	public PolarTileLayer(RenderContext target) {
		super(target);
	}

	@Override
	public void onReset() {
		scene = null;
	}

	@Override
	public void render(Limits view) {
		try {
			if (!(view instanceof PolarTileView))
				throw new IllegalArgumentException(STRINGS[1]);
			scene = (PolarTileView)view;
			this.view = scene.getDataSet();
		} catch (Throwable t) {
			throw t;
		}
	}

	@Override
	protected boolean collect(Pose pose, Point22 point, List<CellTile> visible, long version) {
		TileTable sampler = view.getTable();
		int cols = sampler.getColumnCount();
		int rows = sampler.getRowCount();
		// Maps longitude point.x to a column position with wraparound; 9.42477796076938 is 3π.
		// With 8 columns, x = 0 gives 4, x = π gives 8, and just past π the value restarts near 0.
		double dx = point.x <= Math.PI ?
			cols * (1 - (Math.PI - point.x) / (2.0 * Math.PI)) :
			cols * (1 - (9.42477796076938 - point.x) / (2.0 * Math.PI));
		// Latitude from -π/2 to π/2 maps to 0..rows; with 4 rows, y = 0 gives 2.
		double dy = rows * (Math.PI / 2.0 + point.y) / Math.PI;
		int len = sampler.getRowLimit();
		// Both fields of view are converted with the same column scale, cols/2π.
		double w = pose.horizontalFov * (cols / (2.0 * Math.PI));
		double h = pose.verticalFov * (cols / (2.0 * Math.PI));
		double ox = 0.5 * w;
		double oy = pose.tilt;
		double phi = 0;
		try {
			// A column is considered only while the tilt is below this bound: π/2 for a limited
			// target, otherwise a fixed larger value.
			phi = (target.isLimited() ? (0.5 * Math.PI) : 2.748893571891069);
		} catch (Throwable t) {
			throw t;
		}
		// The target's rotation shifts every column centre by this many columns.
		double dgx = cols * this.target.getRotation() / (2.0 * Math.PI);
		CellTile[][] cells = scene.getCells();
		if (cells == null) {
			Log.logger.error(STRINGS[0]);
			return false;
		}
		int col = 0;
		do {
			if (col >= cols)
				break;
			// Checked on each column, so the scan stops with false as soon as hasVersion rejects
			// the version.
			if (!hasVersion(version))
				return false;
			// Columns are read in reverse: col 0 uses the last stripe.
			CellTile[] stripe = cells[cols - col - 1];
			boolean selected = false;
			try {
				selected = (oy < phi && scene.isEnabled());
			} catch (Throwable t) {
				throw t;
			}
			double dist2x = 1;
			if (selected) {
				// Horizontal gap from the look point to the column centre, taken the shorter way
				// round (cols / 2 is integer division), then reduced by half a tile and floored at
				// 0. With 8 columns, dx = 4, dgx = 0 and col = 7: -3.5 becomes 4.5, folds to 3.5
				// and gives 3.0, which fails against ox = 2.
				double dx2 = (dx - (col + 0.5 + dgx));
				if (dx2 < 0)
					dx2 += cols;
				if (dx2 > cols / 2)
					dx2 = cols - dx2;
				if (dx2 < 0)
					dx2 = -dx2;
				dist2x = dx2 - 0.5;
				if (dist2x < 0)
					dist2x = 0;
				try {
					selected = (dist2x < ox);
				} catch (Throwable t) {
					throw t;
				}
			}
			if (selected) {
				// Only rows from rows - len up to len - 1 are tested; rows outside that band keep
				// their previous state and distance.
				for (int row = rows - len; row < len; row++) {
					CellTile tile = stripe[row];
					if (tile == null)
						continue;
					double dy2 = (dy - (row + 0.5));
					if (dy2 < 0)
						dy2 = -dy2;
					double dist2y = dy2 - 0.5;
					boolean inside;
					try {
						inside = (selected && dist2y < h);
					} catch (Throwable t) {
						throw t;
					}
					if (inside) {
						// The squared distance in grid units becomes the sort key used by
						// CellTile.compareTo.
						tile.setDistance(dist2x * dist2x + dist2y * dist2y);
						visible.add(tile);
					} else {
						// Hidden tiles get Double.MAX_VALUE so they sort last.
						tile.setState(Visibility.HIDDEN);
						tile.setDistance(Double.MAX_VALUE);
					}
				}
			} else {
				// The whole column is out of view, so every tile in it is hidden.
				for (CellTile tile : stripe) {
					if (tile == null)
						continue;
					tile.setDistance(Double.MAX_VALUE);
					tile.setState(Visibility.HIDDEN);
				}
			}
			col++;
		} while (true);
		return true;
	}

	@Override
	protected boolean isReady() {
		try {
			return scene != null && view != null;
		} catch (Throwable t) {
			throw t;
		}
	}

	@Override
	protected Limits getView() {
		return scene;
	}


	/**
	 * Exposes the data set taken at the last render as the visitor.
	 */
	@Override
	protected Visitor getSelector() {
		return view;
	}
}

package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.ShaderAppearance;

// a layer of cell tiles the renderer draws: the tiles shown and those still fading in
public class Limits extends GlobalFlags {
	public ShaderAppearance appearanceSource;
	public static boolean fadeEnabled;
	// how many cells are shown at once (a graphics setting)
	public static int count;
	// the largest page side the settings panel offers for the page size (GUESS: 16384 pixels)
	public static int min = 16384;
	public static boolean enabled;
	public final List<CellTile> cells = new CopyOnWriteArrayList<>();
	private final List<CellTile> fading = new CopyOnWriteArrayList<>();

	public boolean addCell(CellTile cellTile) {
		// Keeps each tile once. Since add always succeeds, false means a duplicate.
		return !cells.contains(cellTile) && cells.add(cellTile);
	}

	public void addFadingTile(CellTile cellTile) {
		if (!fading.contains(cellTile))
			fading.add(cellTile);
	}

	public List<CellTile> getCells() {
		return cells;
	}

	// advances the tiles' fades with the other animations; true while another frame is needed
	@Override
	public boolean update(Object view, boolean force) {
		boolean more = super.update(view, force);
		if (fading.isEmpty())
			return more;
		long now = System.currentTimeMillis();
		// Removing inside the loop is allowed because the iterator walks a snapshot of the list.
		for (CellTile tile : fading) {
			if (tile.updateFade(now))
				fading.remove(tile);
		}
		// Stays true even when the last fade ended this pass, so one more frame runs.
		return true;
	}

	@Override
	public boolean isComplete() {
		return super.isComplete() && fading.isEmpty();
	}
}

package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The tiles loaded for one context. A change made with immediate == false is held back
 * until flush().
 */
public class SceneItem2 {

	private final Map<CacheEntry, TileEntry> tiles = new LinkedHashMap<>();
	private final Set<TileEntry> pendingRemovals = new HashSet<>();
	private final List<TileEntry> pendingAdditions = new ArrayList<>();

	public synchronized double addEntry(CacheEntry entry, boolean immediate) {
		// Only live tiles are checked, so a deferred add made twice queues two tiles. flush keeps
		// the first.
		if (tiles.containsKey(entry)) {
			return 0.0;
		}
		TileEntry tile = new TileEntry(entry);
		if (immediate) {
			tiles.put(entry, tile);
		} else {
			pendingAdditions.add(tile);
		}
		// The entry's size for the caller to count; 0 means nothing was added.
		return entry.getSize();
	}

	public synchronized void removeTile(TileEntry tile, boolean immediate) {
		if (immediate) {
			// The two-argument remove drops the entry only while it still maps to this very tile.
			tiles.remove(tile.getEntry(), tile);
			pendingAdditions.remove(tile);
		} else {
			// Takes effect at flush; until then the tile stays visible.
			pendingRemovals.add(tile);
		}
	}

	public synchronized void filterEntries(Predicate<CacheEntry> remove, boolean immediate) {
		// Iterates a copy because an immediate removeTile changes tiles during the loop.
		for (TileEntry tile : new ArrayList<>(tiles.values())) {
			if (remove.test(tile.getEntry())) {
				removeTile(tile, immediate);
			}
		}
	}

	public synchronized void forEachTile(Consumer<TileEntry> action) {
		for (TileEntry tile : new ArrayList<>(tiles.values())) {
			action.accept(tile);
		}
	}

	// GUESS: the flag (false at SpinnerOverlayLoader, the one caller) is not read
	public synchronized void forEachTile(Consumer<TileEntry> action, boolean flag) {
		forEachTile(action);
	}

	public synchronized void applyChanges(Set<?> changed, boolean immediate, boolean reload) {
		for (TileEntry tile : new ArrayList<>(tiles.values())) {
			CacheEntry entry = tile.getEntry();
			if (!changed.contains(entry)) {
				continue;
			}
			// The removal is always immediate; only the re-add follows the flag.
			removeTile(tile, true);
			if (reload) {
				addEntry(entry, immediate);
			}
		}
	}

	public synchronized void flush() {
		// Removals run first and also cancel a pending addition of the same tile, so a tile queued
		// both ways is not added.
		for (TileEntry tile : pendingRemovals) {
			tiles.remove(tile.getEntry(), tile);
			pendingAdditions.remove(tile);
		}
		pendingRemovals.clear();
		for (TileEntry tile : pendingAdditions) {
			// putIfAbsent keeps a tile already live for the entry.
			tiles.putIfAbsent(tile.getEntry(), tile);
		}
		pendingAdditions.clear();
	}
}

package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// the colors the views draw with, and the level (scale, offset, flag) and size (count, radius, intensity) chosen for them; listeners hear of new colors
public class ColorProfile {

	/**
	 * A listener may add or remove listeners while being notified; the loop walks a snapshot and
	 * never throws ConcurrentModificationException.
	 */
	private final List<Consumer<ColorProfile>> listeners = new CopyOnWriteArrayList<>();
	private Color primaryColor = Color.WHITE;
	private Color secondaryColor = Color.WHITE;
	private IntPairAccessor level = new CustomColorLevel();
	private IntTripleAccessor size = new CustomSizeLevel();

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public Color getFirst() {
		return primaryColor;
	}

	public Color getSecond() {
		return secondaryColor;
	}

	/**
	 * Both colors are stored before any listener runs, so each listener reads the new pair. Null
	 * colors are stored as given.
	 */
	public void setColors(Color primary, Color secondary) {
		primaryColor = primary;
		secondaryColor = secondary;
		for (Consumer<ColorProfile> listener : listeners) {
			listener.accept(this);
		}
	}

	// tells the listeners that the level (percentEvents) or the size (paramEvents) changed, as setColors tells them of new
	// colors; the panels fire it once a preset is applied
	private final Events events = new Events();

	/**
	 * Both accessors return the same Events, so firing either one tells every listener.
	 */
	public Events percentEvents() {
		return events;
	}

	public Events paramEvents() {
		return events;
	}

	public final class Events {
		public void fire() {
			for (Consumer<ColorProfile> listener : listeners) {
				listener.accept(ColorProfile.this);
			}
		}
	}

	public void addListener(Consumer<ColorProfile> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<ColorProfile> listener) {
		listeners.remove(listener);
	}

	public IntPairAccessor getLevel() {
		return level;
	}

	/**
	 * Only the width, height and visible flag are taken over into a new level. Later setScale,
	 * setOffset and setFlag calls change that copy, not the caller's object.
	 */
	public void setLevel(IntPairAccessor level) {
		this.level = new CustomColorLevel(level.getWidth(), level.getHeight(), level.isVisible());
	}

	public IntTripleAccessor getSize() {
		return size;
	}

	public void setSize(IntTripleAccessor size) {
		this.size = new CustomSizeLevel(size);
	}

	/**
	 * This and the setters below change the level or size in place and notify no listener. The
	 * caller fires percentEvents or paramEvents afterwards.
	 */
	public void setScale(int scale) {
		level.setWidth(scale);
	}

	public void setOffset(int offset) {
		level.setHeight(offset);
	}

	public void setFlag(boolean flag) {
		level.setVisible(flag);
	}

	public void setCount(int count) {
		size.setFirst(count);
	}

	public void setRadius(int radius) {
		size.setSecond(radius);
	}

	public void setIntensity(int intensity) {
		size.setThird(intensity);
	}
}

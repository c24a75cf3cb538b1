package unnamed;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// the colors of the effect, its primary part (ratio, offset, flag) and secondary part (depth, size, count); listeners hear of new colors,
// the parts' notifiers of a preset chosen for them
public class ColorSettings {
	public Object eye;
	public Object target;
	/**
	 * Copy-on-write lets a listener add listeners while being notified without a
	 * ConcurrentModificationException.
	 */
	private final List<Consumer<ColorSettings>> listeners = new CopyOnWriteArrayList<>();
	private final RunnableNotifier primaryListeners = new RunnableNotifier();
	private final RunnableNotifier secondaryListeners = new RunnableNotifier();
	private Color foreground = Color.WHITE;
	private Color background = Color.WHITE;
	private PrimaryPart primary = new PrimaryPartImpl();
	private SecondaryPart secondary = new SecondaryPartImpl();

	public void addListener(Consumer<ColorSettings> consumer) {
		listeners.add(consumer);
	}

	public Color getBackground() {
		return background;
	}

	public Object getEye() {
		return eye;
	}

	public Color getForeground() {
		return foreground;
	}

	public RunnableNotifier getPrimaryListeners() {
		return primaryListeners;
	}

	public RunnableNotifier getSecondaryListeners() {
		return secondaryListeners;
	}

	public Object getTarget() {
		return target;
	}

	public void setColors(Color color, Color color2) {
		foreground = color;
		background = color2;
		// Listeners run on the caller's thread, after both colors are set.
		for (Consumer<ColorSettings> listener : listeners) {
			listener.accept(this);
		}
	}

	/**
	 * Neither listeners nor notifiers are told here.
	 */
	public void setPrimary(PrimaryPart part) {
		// The values are copied, so later changes to the given part do not reach this one.
		primary = new PrimaryPartImpl(part.getRatio(), part.getOffset(), part.isEnabledFlag());
	}

	public void setSecondary(SecondaryPart part) {
		secondary = new SecondaryPartImpl(part.getDepth(), part.getEffectSize(), part.getCount());
	}

	/**
	 * These setters change the current part in place, while setPrimary and setSecondary replace
	 * it.
	 */
	public void setCount(int n) {
		secondary.setCount(n);
	}

	public void setDepth(int n) {
		secondary.setDepth(n);
	}

	public void setEffectSize(int n) {
		secondary.setEffectSize(n);
	}

	public void setEnabledFlag(boolean flag) {
		primary.setEnabledFlag(flag);
	}

	public void setOffset(int n) {
		primary.setOffset(n);
	}

	public void setRatio(int n) {
		primary.setRatio(n);
	}
}

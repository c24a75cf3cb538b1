package unnamed;

import java.awt.Color;
import java.util.function.Consumer;

public class ColorSettings {
	public Object eye;
	public Object target;
	public Color foreground;
	public Color background;
	public Object primaryListeners;
	public Object secondaryListeners;
	public int offset;
	public int ratio;
	public boolean enabledFlag;
	public int depth;
	public int effectSize;
	public int count;

	public void addListener(Consumer<ColorSettings> consumer) {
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

	public Object getPrimaryListeners() {
		return primaryListeners;
	}

	public Object getSecondaryListeners() {
		return secondaryListeners;
	}

	public Object getTarget() {
		return target;
	}

	public void setColors(Color color, Color color2) {
	}

	public void setCount(int n) {
		this.count = n;
	}

	public void setDepth(int n) {
		this.depth = n;
	}

	public void setEffectSize(int n) {
		this.effectSize = n;
	}

	public void setEnabledFlag(boolean flag) {
		this.enabledFlag = flag;
	}

	public void setOffset(int n) {
		this.offset = n;
	}

	public void setRatio(int n) {
		this.ratio = n;
	}
}

package unnamed;

import java.awt.Graphics2D;

// something drawn over a view: it says which views it belongs to and paints itself on them
public interface Overlay {

	boolean isTarget(ComponentHost source);

	boolean paint(Graphics2D graphics2D, ViewType viewType, ComponentHost canvas);
}

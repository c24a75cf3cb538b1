package unnamed;

import java.awt.Graphics2D;

/**
 * Something drawn over a view, for the sources it reports itself visible for.
 */
public interface MenuOverlayProvider {

	boolean drawOverlay(Graphics2D graphics, ViewType view, ComponentHost source);

	boolean isVisibleFor(ComponentHost source);
}

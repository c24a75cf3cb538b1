/*
 * Paints the items it accepts; event acceptance defaults to false unless an implementation
 * overrides it.
 */
package unnamed;

import java.awt.Graphics2D;

public interface ItemPainter {
	
	boolean paint(Graphics2D g, ViewMode2 state, ComponentHost item);
	
	boolean accepts(ComponentHost item);
	
	default boolean acceptsEvent(Event2 e) {
		return false;
	}

}

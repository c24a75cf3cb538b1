package unnamed;

import java.awt.Graphics2D;

/**
 * A layer says whether it applies to a host, then draws.
 */
public interface RenderLayer
{
	boolean matches(ComponentHost context);

	boolean draw(Graphics2D g, ViewType renderContext, ComponentHost context);
}

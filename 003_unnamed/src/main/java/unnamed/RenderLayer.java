package unnamed;

import java.awt.Graphics2D;

public interface RenderLayer
{
	boolean matches(EventSource context);

	boolean draw(Graphics2D g, ViewType renderContext, EventSource context);
}

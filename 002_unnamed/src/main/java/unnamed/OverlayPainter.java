package unnamed;

import java.awt.Graphics2D;

public interface OverlayPainter {

    /**
     * Paints onto the graphics; the returned flag is the painter's result for this pass.
     */
    boolean draw(Graphics2D graphics, Context3D context, ComponentHost<?> config);

    /**
     * Lets callers skip draw for a host this painter cannot render.
     */
    boolean isRenderable(ComponentHost<?> config);

}

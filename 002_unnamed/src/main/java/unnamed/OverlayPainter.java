package unnamed;

import java.awt.Graphics2D;

public interface OverlayPainter {

    boolean draw(Graphics2D graphics, Context3D context, Config config);

    boolean isRenderable(Config config);

}

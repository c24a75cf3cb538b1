package unnamed;

import app.fetch.AbstractPage;

import java.awt.Dimension;

import org.jogamp.java3d.Canvas3D;

// draws one of a node's image pages onto a 3D canvas at the given depth: the secondary (preview) page within the
// given size, or the primary page at its own size (size null)
public interface PageRenderer {

    void draw(boolean secondary, AbstractPage page, Canvas3D canvas, double z, Page source, Dimension size);
}

package unnamed;

import app.core.Buffer2;

import java.awt.Dimension;

import org.jogamp.java3d.Canvas3D;

// draws one of a page's image buffers onto a 3D canvas at the given depth: the secondary (preview) buffer within the
// given size, or the primary one at its own size (size null); 003 PageRenderer's twin for ImageTask's buffers
public interface ImagePageRenderer {

    void draw(boolean secondary, Buffer2 buffer, Canvas3D canvas, double z, DocumentPage source, Dimension size);
}

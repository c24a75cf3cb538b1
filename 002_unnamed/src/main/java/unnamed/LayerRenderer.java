package unnamed;

import app.image.ImageSource;

import java.awt.Dimension;

import org.jogamp.java3d.Canvas3D;

// draws one image layer of a page onto a canvas at a depth: the preview layer (with the image's full size) or the
// original one
public interface LayerRenderer {

	/**
	 * Any exception can come out of render, so callers must catch it or pass it on.
	 */
	void render(boolean preview, ImageSource image, Canvas3D canvas, double depth, Page2 page, Dimension size) throws Exception;
}

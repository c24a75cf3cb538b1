package unnamed;

import app.fetch.RenderOptions;

import geom.Matrix2;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Date;

// Plain stand-in for the page view renderer PageTiler hands a page to when no document takes the page (the renderer is not
// rebuilt): it renders nothing and logs the page, the tile layout and the folder the tiles were meant for.
final class ViewRenderer {
    /**
     * This class is used only through its static method.
     */
    private ViewRenderer() {
    }

    static void render(int pageIndex, ViewSize size, Path outputDir, String pageName, Matrix2 viewMatrix, Dimension originalSize,
            Dimension scaledSize, int tileRows, int tileMargin, double zoom, int qualityLevel, boolean tiled, String url,
            String renderMode, int startPage, int pageStep, int quality, String author, String title, int rotation,
            String subject, Date creationDate, Object extra, ImageType outputSettings, String sourceName,
            RenderOptions options, Object listener) {
        // Only the page index and name, the tile rows, the scaled size and the folder reach the
        // log. scaledSize must not be null.
        Log.logger.info("page " + pageIndex + " (" + pageName + ") not rendered: " + tileRows + " tile rows for "
                + scaledSize.width + "x" + scaledSize.height + " into " + outputDir);
    }
}

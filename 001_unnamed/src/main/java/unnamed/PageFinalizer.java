package unnamed;

import geometry2.Size2;
import java.awt.Dimension;

// Completes a page read from the page list: the sizes of its source and target images.
class PageFinalizer {

    static void finish(AngleFileUpdater page) {
        // Only sizes not yet set are filled, and only from an image path that is present; when the
        // size cannot be read, the point stays null.
        if (page.startPoint == null && page.suffix != null) {
            Dimension size = ImageUtil.getImageSize(page.suffix);
            if (size != null) {
                page.startPoint = new Size2(size.width, size.height);
            }
        }
        if (page.endPoint == null && page.marker != null) {
            Dimension size = ImageUtil.getImageSize(page.marker);
            if (size != null) {
                page.endPoint = new Size2(size.width, size.height);
            }
        }
    }
}

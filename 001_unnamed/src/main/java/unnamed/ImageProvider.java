package unnamed;

import java.awt.Image;

/**
 * Keeps an image that a subclass builds on first demand.
 */
public abstract class ImageProvider {

    private Image image;
    private boolean building;

    protected abstract Image buildImage();

    public Image getImage() {
        // While buildImage runs, a nested call returns the current image (null) instead of
        // building again. A null result is retried on the next call.
        if (image == null && !building) {
            building = true;
            try {
                image = buildImage();
            } finally {
                // Reset in finally, so an exception does not block later attempts.
                building = false;
            }
        }
        return image;
    }

    protected void setImage(Image image) {
        this.image = image;
    }
}

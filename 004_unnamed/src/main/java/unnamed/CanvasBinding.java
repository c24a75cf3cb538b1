/*
 * Pairs an appearance factory with the Canvas3D it serves; both fields are public and can be
 * reassigned.
 */
package unnamed;

import org.jogamp.java3d.Canvas3D;

class CanvasBinding {
    public AppearanceFactory owner;

    public Canvas3D canvas;

    public CanvasBinding(final AppearanceFactory owner,
                         final Canvas3D canvas) {
        this.owner = owner;
        this.canvas = canvas;
    }
}

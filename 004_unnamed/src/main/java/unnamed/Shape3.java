/*
 * Node3 subclass implementing Transformable that adds a geometry matrix, a caption, a style and a
 * layer. Point, segment, control and handle queries return empty answers, and setSegment does
 * nothing. Transforms create the geometry on first use, then translate it. describeAttrs extends
 * Node3's text with the formatted geometry. Both createPath overloads throw
 * UnsupportedOperationException.
 */
package unnamed;

import annotations.NotNull;
import geometry.Matrix2;
import geometry.Matrix4;
import geometry.Vector3;

public class Shape3 extends Node3 implements Transformable {
    protected Builder layer;

    protected AnchorLink style;

    public void setStyle(AnchorLink v) {
        style = v;
    }

    protected Matrix2 geometry;

    @Override
    public void setGeometry(Matrix2 mm) {
        this.geometry = mm;
    }

    @Override
    public Matrix2 getGeometry() {
        return geometry;
    }


    protected String caption;

    public void setCaption(String cp) {
        caption = cp;
    }

    public String getCaption() {
        return caption;
    }

    /**
     * Needs a layer set through setLayer, because the call goes straight to the layer's style.
     */
    public AnchorLink getLayerStyle() { return getLayer().getStyle(); }

    public Builder getLayer() {
        return layer;
    }

    @Override
    public Element5 getSegment(int idx) {
        return null;
    }

    @Override
    public Element5 getControl(int idx) {
        return null;
    }

    @Override
    public int countPoints() {
        return 0;
    }

    @Override
    public void setSegment(int idx, @NotNull Element5 it) {

    }

    @Override
    public int countControls() {
        return 0;
    }

    @Override
    public String describeAttrs() {
        // printTree calls describeAttrs, so tree dumps of shapes also show their geometry.
        return super.describeAttrs() + DESCRIPTION_TEXT + Matrices.format(geometry);
    }

    private static final String DESCRIPTION_TEXT;

    static {
        // Uses the same XOR scheme as Node3.decode, with the fixed key 24 and its own seven-value
        // mask cycle.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (24 ^ mask));
            index++;
        } while (index < chars.length);
        DESCRIPTION_TEXT = new String(chars).intern();
    }

    @Override
    public boolean applyTransform(float dx, float dy, float dz, boolean collectBounds) {
        // Creates the geometry first, so Matrices.translate always receives a matrix. Always
        // returns true, and collectBounds is not read.
        ensureGeometry();

        Matrices.translate(geometry, dx, dy, dz);
        return true;
    }

    @Override
    public boolean applyTransform(double dx, double dy, double dz, boolean collectBounds) {
        ensureGeometry();
        // Ensures geometry exists, then defers to Transformable's default double version.
        return Transformable.super.applyTransform(dx, dy, dz, collectBounds);
    }

    private void ensureGeometry() {
        if (geometry == null) {
            geometry = Matrices.create();
        }
    }

    public void setLayer(Builder layer) {
        this.layer = layer;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isSelected(int idx) {
        return false;
    }

    @Override
    public int countHandles() {
        return 0;
    }

    @Override
    public Vector3 getBounds() {
        // Without geometry, a fresh Vector3 is returned instead of calling Matrices.
        return (geometry == null) ? new Vector3() : Matrices.getBounds(geometry);
    }

    @Override
    public Matrix2 createPath(Matrix4 m, PropertyBag opts, boolean convert, boolean more, boolean background) {
        // Path building is not supported here, so callers must not request paths from a plain
        // Shape3.
        throw new UnsupportedOperationException();
    }

    @Override
    public Matrix2 createPath(Matrix4 m, PropertyBag opts, boolean convert, boolean more) {
        throw new UnsupportedOperationException();
    }
}

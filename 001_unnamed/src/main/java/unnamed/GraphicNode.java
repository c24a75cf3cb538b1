/*
 * A tree node that also serves as a drawable, holding a Transform3D2 shape, a document, a tag name
 * and a layout. Both hitTest overloads create the shape through Angles on first use when none is
 * set, so later calls share the same shape. The float overload moves that shape to the given
 * point. describeStyle adds a description of the shape to the style text that TreeNode3 builds,
 * and the source, target, count and validity queries return fixed empty answers.
 */
package unnamed;

import geometry2.FloatPoint3;
import geometry2.Transform3D2;
import geometry2.Matrix;
import annotations2.ParamMemberTarget;

public class GraphicNode extends TreeNode3 implements Drawable {

    protected Transform3D2 shape;

    protected AudioContent layout;

    protected ContentProject document;
    protected String tagName;

    /**
     * Filled once by the static block below, then placed between the inherited style text and the
     * shape description in describeStyle.
     */
    private static final String separator;

    // decodes the obfuscated string constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask repeats every seven characters, so index 8 uses the same mask as index 1,
            // and each character is XORed with 45 combined with that mask.
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (45 ^ mask));
            index++;
        } while (index < chars.length);
        separator = new String(chars).intern();
    }


    @Override
    public String describeStyle() {
        String origStyle = super.describeStyle();
        // Angles.describe receives the current shape, which is still null if neither setShape nor
        // a hitTest call has set it.
        String shape = Angles.describe(this.shape);

        return origStyle + separator + shape;
    }

    @Override
    public Transform3D2 getShape() {
        return shape;
    }

    @Override
    public void setShape(Transform3D2 shape) {
        this.shape = shape;
    }

    @Override
    public boolean hitTest(float x, float y, float z, boolean whileDragging) {
        try {
            if (shape == null) {
                // The shape is created lazily, so the first hit test both creates it and moves it,
                // and later calls move the same instance.
                shape = Angles.createShape();
            }
        } catch (UnsupportedOperationException e) {
            // asRuntime hands back the exception it is given, so it is rethrown unchanged.
            throw asRuntime(e);
        }

        Angles.translate(shape, x, y, z);
        // Any point counts as a hit, because the only effect is moving the shape.
        return true;
    }

    @Override
    public FloatPoint3 getOrigin() {
        try {
            // With no shape yet this returns a new default point and creates nothing, unlike
            // hitTest.
            return shape == null?new FloatPoint3():Angles.originOf(shape);
        } catch (UnsupportedOperationException e) {
            throw asRuntime(e);
        }
    }

    @Override
    public Transform3D2 trace(Matrix stream, PropertyMap resource, boolean appendValue, boolean includeRootTransform, boolean includeShape) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Transform3D2 traceDefault(Matrix stream, PropertyMap resource, boolean appendValue, boolean includeRootTransform) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hitTest(double x, double y, double z, boolean flag) {

        try {
            if (shape == null) shape = Angles.createShape();
        } catch (UnsupportedOperationException e) {
            throw asRuntime(e);
        }

        // The shape is created first so that the Drawable default method works on a non-null
        // shape.
        return Drawable.super.hitTest(x, y, z, flag);

    }

    @Override
    public void setSource(int index, @ParamMemberTarget ElementData source) {
        return;
    }

    public void setDocument(ContentProject document) {
        this.document = document;
    }

    public void setTagName(String name) { this.tagName = name; }

    public void setLayout(AudioContent layout) {
        this.layout = layout;
    }

    @Override
    public ElementData getSource(int start) { return null; }

    @Override
    public ElementData getTarget(int start) { return null; }

    public String getTagName() {return this.tagName; }

    @Override
    public int getCount() { return 0; }

    @Override
    public int getDepth() {
        return 0;
    }

    public AudioContent getLayout() {
        // The result comes from the document and not from the layout field, so setDocument must be
        // called first or this throws a NullPointerException.
        return getDocument().getContent();
    }
    public ContentProject getDocument() { return document; }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isValid(int start) { return false; }

    @Override
    public int getIndex() {
        return 0;
    }

    private static UnsupportedOperationException asRuntime(UnsupportedOperationException e) {
        return e;
    }

}

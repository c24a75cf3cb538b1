/*
 * Builds a Java 3D group holding one Shape3D that draws a point cloud, and drives that shape's
 * shader appearance through the static AppearanceFactory. The no-argument constructor builds the
 * appearance, binds shader properties by names looked up in STRINGS, and attaches the shape. The
 * other constructors then call setSource, which sets the geometry and point count. After that, the
 * instance setters write values into the node's own appearance, either through
 * factory.setAttribute or through the bound ShaderProperty objects, and refresh asks the factory
 * to update it. Point size and antialiasing live in one static PointAttributes that is attached to
 * every appearance built by createAppearance, so changing them affects all such nodes at once.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import geometry2.Rgb;
import geometry2.Size2;
import geometry2.Vertex;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {

    private static final float DEFAULT_SIZE = 1.0F;
    private static final boolean ENABLED_DEFAULT = false;
    protected static final PointAttributes sizeAttributes = new PointAttributes(DEFAULT_SIZE, false);
    protected static final PointAttributes smallAttributes = new PointAttributes(DEFAULT_SIZE, false);
    protected static final PointAttributes largeAttributes = new PointAttributes(DEFAULT_SIZE, false);
    /**
     * Attached to each appearance from createAppearance; the static setters below change it, so
     * one call affects every such node.
     */
    protected static final PointAttributes sharedAttributes = new PointAttributes(DEFAULT_SIZE, false);
    protected static final double ONE_OVER_PI = 0.31830987334251404;
    private static final String INTERNAL_KEY;
    private static final String INTERNAL_EXTRA_KEY;
    /**
     * This key and the other key constants are assigned from STRINGS entries at the end of the
     * static initializer.
     */
    public static final String BASE_KEY;
    @NotImplemented
    @Deprecated
    public static final String LEGACY_KEY;
    @NotImplemented
    @Deprecated
    public static final String LEGACY_EXTRA_KEY;
    public static final String EXPORTED_KEY;
    public static final String EXPORTED_EXTRA_KEY;
    public static final String EXPORTED_LAST_KEY;

    private ShaderAppearance appearance;
    private int pointCount;
    private DistanceField data;
    private Shape3D shape;
    /**
     * Cancelled in detach without interrupting a run that is already in progress.
     */
    private ScheduledFuture<?> refreshTask;
    private boolean enabled;
    private ShaderProperty sizeProperty;
    /**
     * Reference height for updateFromNode; while it is null, any non-null node counts as above it.
     */
    private Vertex lowestPoint;
    private ShaderProperty locationProperty;
    private ShaderProperty offsetYProperty;
    private ShaderProperty offsetZProperty;
    private ShaderProperty offsetXProperty;
    private ShaderProperty alphaProperty;
    private ShaderProperty styleProperty;
    private ShaderProperty scaleProperty;
    /**
     * Assigned at the end of the static initializer; all shader attribute and property work goes
     * through it.
     */
    private static AppearanceFactory factory;
    /**
     * Holds 38 entries filled by the static initializer; shader attribute names and keys are
     * looked up by index.
     */
    private static final String[] STRINGS;

    public int getPointCount() {
        return this.pointCount;
    }

    /**
     * The flag is mirrored into the shader as a float, 1.0 for enabled and 0.0 for disabled.
     */
    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
        float value = 0.0F;
        if (this.enabled) {
            value = 1.0F;
        }

        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[21], value);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public DistanceField getData() {
        return this.data;
    }

    @Override
    public void detach() {
        super.detach();
        if (this.refreshTask != null) {
            this.refreshTask.cancel(false);
        }
    }

    /**
     * Passes no canvas to the factory and attaches the shared point attributes, so global size and
     * antialiasing changes reach this appearance.
     */
    private static ShaderAppearance createAppearance() {
        ShaderAppearance appearance = factory.createAppearance((Canvas3D) null);
        appearance.setPointAttributes(sharedAttributes);
        return appearance;
    }

    /**
     * The appearance must exist before any bindProperty or setAttribute call, and the shape gets
     * it before being added as a child. The counter read at the start is written back,
     * incremented, only when Settings3.getCurrent() is non-null.
     */
    public PointCloudNode() {
        int next = FileMover.getCounter();

        this.appearance = createAppearance();
        this.pointCount = 0;
        this.data = null;
        this.setPickable(false);
        this.setCapability(17);
        this.setUserData(PointCloudNode.STRINGS[16]);

        sizeProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[20], Float.class);
        locationProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[14], Size2.class);
        offsetYProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[2], Float.class);
        offsetZProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[24], Float.class);
        offsetXProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[5], Float.class);
        alphaProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[1], Float.class);
        styleProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[23], Integer.class);
        scaleProperty = factory.bindProperty(appearance, PointCloudNode.STRINGS[22], Float.class);

        // These three shader attributes start at 1.0 for every new node.
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[28], 1.0F);
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[7], 1.0F);
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[29], 1.0F);

        this.shape = new Shape3D();
        this.shape.setCapability(13);
        this.shape.setCapability(15);
        this.shape.setAppearance(this.appearance);
        this.addChild(this.shape);
        if (Settings3.getCurrent() != null) {
            next++;
            FileMover.setCounter(next);
        }
    }

    /**
     * Returns whether node lies strictly above lowestPoint. A null node writes a hidden flag of 0
     * and a default Vertex. A node that is above writes flag 1 and its x, y, z with w set to 0. A
     * non-null node that is not above changes nothing. For example, with lowestPoint at y=2, a
     * node at y=3 returns true and updates the shader, while a node at y=1 returns false and
     * leaves the shader untouched.
     */
    public boolean updateFromNode(Rgb node) {
        final boolean above = isAbove(node, lowestPoint);
        if (node == null || above) {
            final Vertex vertex = node == null ? new Vertex() : new Vertex(node.x, node.y, node.z, 0.0F);
            final boolean hidden = node == null;
            factory.setAttribute(appearance, PointCloudNode.STRINGS[32], (float) (hidden ? 0 : 1));
            factory.setAttribute(appearance, PointCloudNode.STRINGS[26], vertex);
        }
        return above;
    }

    /**
     * The comparison is strict, so a node at the same height as vertex is not above it.
     */
    private static boolean isAbove(final Rgb node, final Vertex vertex) {
        return node != null && (vertex == null || node.getY() > vertex.getY());
    }

    /**
     * this() must run first because setEnabled writes to the appearance it creates. The data
     * exists before setSource, and metadata is copied only from a non-null source.
     */
    public PointCloudNode(PointCloudSource source, boolean isEnabled) {
        this();
        this.setEnabled(isEnabled);
        this.data = new DistanceField();
        if (source != null) {
            this.data.setMetadata(source.metadata);
        }
        this.setSource(source);
        this.setSelectable(false);
    }

    /**
     * A null source sets pointCount to 0 but keeps the current geometry and user data. The shape's
     * appearance is always reset to the node's own, which undoes any earlier setAppearance call.
     * Geometry is reassigned only when it is a different reference, and the name is stored only
     * together with a geometry.
     */
    public void setSource(PointCloudSource source) {
        String s = null;
        if (source != null) {
            s = source.getName();
        }
        int count;
        if (source != null) {
            count = source.pointCount;
        }
        else {
            count = 0;
        }
        this.pointCount = count;
        this.shape.setAppearance(this.appearance);
        final Geometry geometry = (source != null) ? source.geometry : null;
        if (geometry != null) {
            if (this.shape.getGeometry() != geometry) {
                this.shape.setGeometry(geometry);
            }
            this.shape.setUserData(s);
        }
    }

    /**
     * For a null or empty list, data stays an empty DistanceField and the shape gets no geometry;
     * setEnabled is not called on this path.
     */
    public PointCloudNode(List<Point2> list, ActionCommand command) {
        this();
        this.data = new DistanceField();
        if (list != null && !list.isEmpty()) {
            this.data.addPoints(list);
            this.loadFromList(list, command);
        }
    }

    /**
     * Builds a source from a stream over the list, sized by its length. The source is applied only
     * if isValid reports true; otherwise the node keeps no geometry.
     */
    private void loadFromList(List<Point2> list, ActionCommand command) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        final PointCloudSource source = new PointCloudSource(list.stream(), list.size(), new float[0], false, false, 10);
        if (source.isValid()) {
            this.setSource(source);
        }
    }

    /**
     * Only the shape's appearance is replaced. The bound properties and setAttribute calls still
     * target the node's own appearance until setSource restores it.
     */
    public void setAppearance(Appearance appearance) {
        if (this.shape != null) {
            this.shape.setAppearance(appearance);
        }
    }

    /**
     * Takes the point size from the context but keeps the current antialiasing flag of the shared
     * attributes.
     */
    public static void applyPointSettings(AppContext3 context) {
        boolean pointAntialiasingEnable = PointCloudNode.sharedAttributes.getPointAntialiasingEnable();
        applySettings(context.getPointSize(), pointAntialiasingEnable);
    }

    public static void applySettings(float f, boolean b) {
        setPointSize(f);
        setPointAntialiasing(b);
    }

    public static void setPointSize(float pointSize) {
        PointCloudNode.sharedAttributes.setPointSize(pointSize);
    }

    public static void setPointAntialiasing(boolean pointAntialiasing) {
        PointCloudNode.sharedAttributes.setPointAntialiasingEnable(pointAntialiasing);
    }

    public void updateState(float size, boolean state, double x, Rgb rgb, PropertyMap properties) {
    }

    public static boolean isPointAntialiasing() {
        return PointCloudNode.sharedAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return PointCloudNode.sharedAttributes;
    }

    /**
     * Each value goes to its own bound property; note that the offsets arrive in z, y, x order.
     */
    public void setParameters(Size2 location, float offsetZ, float offsetY, float offsetX, float alpha, int style) {
        locationProperty.setValue(location);
        offsetZProperty.setValue(offsetZ);
        offsetYProperty.setValue(offsetY);
        offsetXProperty.setValue(offsetX);
        alphaProperty.setValue(alpha);
        styleProperty.setValue(style);
    }

    public void setScale(double scale) {
        scaleProperty.setValue((float) scale);
    }

    /**
     * sizeProperty is already bound in the constructor, so the fallback binding runs only if that
     * binding returned null.
     */
    public void setSize(float size) {
        if (this.sizeProperty == null) {
            this.sizeProperty = factory.bindProperty(this.appearance, PointCloudNode.STRINGS[0], Float.class);
        }
        this.sizeProperty.setValue(size);
    }

    /**
     * When enabled, the ramp's flag, fractions, colors, blend and stop count are written, and the
     * method returns only if FileMover mode is 0. In every other case, including enabled with a
     * non-zero mode, the reset values are written under separate names. For example, enabled with
     * mode 2 writes both sets.
     */
    public void applyStyle(boolean enabled, ColorRamp ramp) {
        int mode = FileMover.getMode();
        if (enabled) {
            factory.setAttribute(this.appearance, PointCloudNode.STRINGS[3], 1.0F);
            factory.setAttribute(this.appearance, PointCloudNode.STRINGS[35], ramp.fractions());
            factory.setAttribute(this.appearance, PointCloudNode.STRINGS[27], ramp.colors());
            factory.setAttribute(this.appearance, PointCloudNode.STRINGS[12], AppearanceFactory.toUniform(ramp.blend()));
            factory.setAttribute(this.appearance, PointCloudNode.STRINGS[33], ramp.stopCount());
            if (mode == 0) {
                return;
            }
        }
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[4], 0.0F);
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[31], ColorRamp.UNSET_FRACTIONS);
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[11], ColorRamp.UNSET_VECTORS);
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[15], AppearanceFactory.EMPTY_UNIFORM);
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[13], 0);
    }

    public void refresh() {
        factory.update(this.appearance);
    }

    /**
     * Lighting is passed to the shader as 1.0 when lit and 0.0 when not.
     */
    public void setLit(boolean lit) {
        float lightend = 0.0F;
        if (lit) {
            lightend = 1.0F;
        }
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[36], lightend);
    }

    public void setSelectable(boolean selectable) {
        factory.setAttribute(this.appearance, PointCloudNode.STRINGS[18], selectable);
    }

    static {
        // decodes the string table, stored in two parts with different keys
        final String[] array = new String[38];
        // count is the next free slot in array and ends as the number of strings produced.
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk is 12 characters long; each later chunk length is read from the
        // character that follows the previous chunk.
        char chunkLength = '\f';
        int position = -1;
        int xorKey = 16;
        boolean secondPart = false;
        while (true) {
            // Steps past the length character, or from -1 to 0 for the first chunk.
            position++;
            final char[] charArray = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk and is XORed
                // with the current part's key.
                switch (index % 7) {
                    case 0: {
                        mask = 117;
                        break;
                    }
                    case 1: {
                        mask = 95;
                        break;
                    }
                    case 2: {
                        mask = 126;
                        break;
                    }
                    case 3: {
                        mask = 103;
                        break;
                    }
                    case 4: {
                        mask = 53;
                        break;
                    }
                    case 5: {
                        mask = 82;
                        break;
                    }
                    default: {
                        mask = 19;
                        break;
                    }
                }
                charArray[index] = (char) (charArray[index] ^ (xorKey ^ mask));
                index++;
            } while (index < charArray.length);
            array[count++] = new String(charArray).intern();
            position += chunkLength;
            // If characters remain, the one at position gives the next chunk length and the loop
            // reads on.
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first part, state is reset for the second part with key 26, and the loop
            // ends once that part is used up.
            secondPart = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\f';
            position = -1;
            xorKey = 26;
        }
        // The constants can be assigned only after the whole table is built.
        STRINGS = array;
        INTERNAL_KEY = STRINGS[6];
        EXPORTED_LAST_KEY = STRINGS[19];
        EXPORTED_EXTRA_KEY = STRINGS[25];
        EXPORTED_KEY = STRINGS[17];
        LEGACY_EXTRA_KEY = STRINGS[37];
        LEGACY_KEY = STRINGS[8];
        INTERNAL_EXTRA_KEY = STRINGS[34];
        BASE_KEY = STRINGS[9];
        PointCloudNode.sharedAttributes.setCapability(1);
        PointCloudNode.sharedAttributes.setCapability(3);
        // Registers applyPointSettings so that context changes push the point size into the shared
        // attributes.
        AppContext3.addListener((Consumer<AppContext3>) PointCloudNode::applyPointSettings, new ShaderRef(STRINGS[30]));
        // The factory is set last; createAppearance needs it, and class initialization completes
        // before any node can be constructed.
        factory = AppearanceFactory.forName(STRINGS[10]);
    }
}

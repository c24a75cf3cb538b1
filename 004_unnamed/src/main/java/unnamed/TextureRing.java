package unnamed;

import geometry.DoublePoint3;
import geometry.Scratch;

import annotations.NotNull;
import annotations.Nullable;

import app.core.CacheFactory;
import app.core.ImageResource;
import app.core.RefCondition;
import app.core.Resource;
import app.core.TextureResource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

public class TextureRing extends CellTile implements RefCondition<Texture> {


    private static final TextureHolder DEFAULT_COLOR = TextureHolder.EMPTY;

    private static final TextureStyle DEFAULT_STYLE = TextureStyle.TRANSP;

    /** pi x2 */
    private static final double TWO_PI = Math.PI * 2.0;

    /** number of segments, divided by the row to get the segments of a ring */
    private static final int SEGMENTS = 50;

    /** minimum number of segments */
    private static final int MIN_SEGMENTS = 3;

    /** enabled flag */
    private static final boolean ENABLED = true;

    /** disabled flag */
    private static final boolean DISABLED = false;


    protected final ShaderAttributeHolder depthScale;

    protected final ShaderAttributeHolder alpha;

    protected final ShaderAttributeHolder offsetX;

    protected final ShaderAttributeHolder offset;

    protected final ShaderAttributeHolder outline;

    protected final ShaderAttributeHolder offsetY;

    /** texture units of the appearance */
    static final int UNIT_COLOR = 0;
    static final int UNIT_DEPTH = 1;
    static final int UNIT_TEXTURE = 2;
    static final int UNIT_MASK = 3;
    static final int UNIT_PATCH_COLOR = 4;
    static final int UNIT_PATCH_DEPTH = 5;

    private int index;
    private int row;
    
    @NotNull
    private final Owner2 owner2;

    private static final HashMap<ByteQuad, Geometry> GEOMETRY_CACHE;

    private TextureResource texture;

    private final float scale;

    private final Shape3D shape;

    private ChannelKey defaultFrame;

    private static final String[] STRINGS;


    /**
     * Constructor
     * @param parent     the parent
     * @param index      the index
     * @param row        the row
     * @param geometry   the geometry
     * @param enabled    a flag if this tile is enabled
     * @param scale      the scale
     * @param defaultFrame frame for this ring unless the style is flat
     * @param owner2 the layer specification
     */
    private TextureRing(final Parent parent, final int index, final int row, final Geometry geometry, final boolean enabled,
                        final float scale, final ChannelKey defaultFrame, @NotNull final Owner2 owner2) {

        super(STRINGS[4], parent);

        this.scale = scale;
        this.defaultFrame = defaultFrame;

        this.depthScale = factory.create(appearance, STRINGS[3], Float.class);
        this.alpha = factory.create(appearance, STRINGS[15], Float.class);
        this.offsetX = factory.create(appearance, STRINGS[0], Float.class);
        this.offset = factory.create(appearance, STRINGS[11], Point2i.class);
        this.outline = factory.create(appearance, STRINGS[7], Float.class);
        this.offsetY = factory.create(appearance, STRINGS[13], Float.class);

        depthScale.setValue((float) 0);
        alpha.setValue((float) 0);
        offsetX.setValue((float) 0);
        offset.setValue(new Point2i(0, 0));
        outline.setValue((float) 0);
        offsetY.setValue((float) 0);

        this.owner2 = Objects.requireNonNull(owner2);

        shape = new Shape3D(geometry);
        shape.setAppearance(appearance);
        transform.addChild(shape);


        this.index = index;
        this.row = row;

        final Transform3D transform3D = new Transform3D();

        //set rotation
        transform3D.rotY(Math.PI / 2);
        //set scale
        transform3D.setScale(scale);
        transform.setTransform(transform3D);
    }

    public TextureResource getTexture() {
        if (texture != null) {
            return texture;
        } else if (owner2 != null) {
            final ChannelKey frame = owner2.getStyle().isFlat() ? ChannelKey.FLAT : defaultFrame;
            LayerSpec spec = owner2.getSpec(frame.getLayer(row, index));

            texture = CacheFactory.SHARED.get(ImageResource.of(spec)).addListener(this);
        }

        return texture;
    }

    @Override
    public void update(final Float alpha, final Float offsetX, final Float offsetY, final Float outline, final Tuple2i offset,
                       final Float depthScale,
                       final Float alphaOverride) {

        super.update(alpha, offsetX, offsetY, outline, offset, depthScale, alphaOverride);

        this.depthScale.setValueIfChanged(depthScale);
        this.alpha.setValueIfChanged(alpha);
        this.offsetX.setValueIfChanged(offsetX);
        this.offset.setValueIfChanged(offset);
        this.outline.setValueIfChanged(outline);
        this.offsetY.setValueIfChanged(offsetY);

        factory.setUniform(appearance, STRINGS[9], alphaOverride);
    }


    /**
     * Updates the textures associated with this ring
     *
     * @param textureHolders the texture holders per layer
     * @param resources      the texture map
     */
    public void updateTextures(final Map<PartKind, @NotNull ValueHolder2<TextureHolder>> textureHolders,
                               final Map<PartKind, TextureResource> resources) {

        final TextureResource texture = textureFor(resources, PartKind.TEXT_DEPTH);
        factory.setTexture(appearance,0,new TextureHolder(textureFor(resources, PartKind.TEXT_COLOR).getJava3dTexture()));

        factory.setTexture(appearance,1, new TextureHolder(texture.getJava3dTexture()));

        factory.setTexture(appearance,3,colorFor(textureHolders, PartKind.TEXT_MASK_Z));
        factory.setTexture(appearance,4,colorFor(textureHolders, PartKind.TEXT_PATCH_COLOR_Z));
        factory.setTexture(appearance,5,colorFor(textureHolders, PartKind.TEXT_PATCH_DEPTH_Z));

        alpha.setValueIfChanged(texture.isLoaded()? 1f : 0f);

    }

    private TextureResource textureFor(Map<PartKind, TextureResource> resources, PartKind type) {

        final TextureResource t = resources.get(type);
        return t != null && t.isLoaded() ? t : TextureResource.getInstance();
    }

    private TextureHolder colorFor(Map<PartKind, ValueHolder2<TextureHolder>> textureHolders, PartKind type) {

        final ValueHolder2<TextureHolder> holder = textureHolders.get(type);
        final Object o;
        return ( holder != null && (o = holder.get()) instanceof TextureHolder) ?
                ((TextureHolder)o) : DEFAULT_STYLE.texture;
    }



    /**
     * Sets the associated state of this tile
     *
     * @param state the associated state
     */
    @Override public void setState(@NotNull final Visibility state) {

        Objects.requireNonNull(state);

        if (appearance != null && !selected) {
            if (state == this.state) {
                return;
            }
            this.state = state;

            switch (state) {
                case SHOWN:
                    animated = false;
                    final TextureResource texture = getTexture();

                    if (texture.isLoaded()) {
                        setTexture(texture);
                    } else {
                        texture.getFuture().thenAccept(this::onTextureLoaded);
                    }
                    break;

                case HIDDEN:
                    setTexture(null);
                    break;

                case DEBUG:
                    setTexture(Parent.DEBUG);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public synchronized void refresh () {

        selected = true;

        factory.release(appearance);

        if (texture != null) {
            texture.removeListener(this);
        }

        factory.setTexture(appearance,2, DEFAULT_COLOR);
    }



    /**
     * Static factory method
     * @param parent     the parent
     * @param layer      the layer of this element
     * @param index      the index of this ring within the row
     * @param row        the row of this ring
     * @param scale      the scale
     * @param defaultFrame frame for this ring unless the style is flat
     * @param cellStyle   the cell style
     */
    public static TextureRing create(final Parent parent, final int layer, final int index, final int row, final float scale,
                                     final ChannelKey defaultFrame, @NotNull final Owner2 cellStyle) {

        Geometry geometry;

        int dualQuants = Math.max(MIN_SEGMENTS, (int) Math.ceil(SEGMENTS / row));

        ByteQuad key = new ByteQuad(layer, index, row, dualQuants);

        if (GEOMETRY_CACHE.containsKey(key)) {
            geometry = GEOMETRY_CACHE.get(key);
        } else /*cache miss*/ {
            geometry = buildGeometry(key);
        }

        final boolean enabled = layer >= row;

        final TextureRing textureRing = new TextureRing( parent, index, 2*row -1 - layer, geometry, enabled, scale, defaultFrame, cellStyle);

       return textureRing;
    }

    /**
     * Builds the geometry for this segment and puts it into the cache
     *
     * @param key                   the key
     * @return the geometry of this side
     */
    private static Geometry buildGeometry (ByteQuad key) {
        
        int quads = (2 + 2*key.flag);

        int[] stripCounts = new int[key.flag];

        Arrays.fill(stripCounts, quads);

        int geomVertexFormat =
                GeometryArray.COORDINATES  | GeometryArray.TEXTURE_COORDINATE_2    | GeometryArray.NORMALS  |  GeometryArray.COLOR_3  ;
        int coordinateCount = key.flag * quads;

        final  int[] texCoordIndices = { 0, 0, 1};

        double xOffset = key.offset / (2.0 * key.length);

        double dualQuantCount = (double) key.length;

        double yOffset = 1 - ((double) key.start) / dualQuantCount;

        double dy = 1.0 / dualQuantCount;

        DoublePoint3 p = new DoublePoint3();
        Scratch n = new Scratch();

        TexCoord2f texCoord0 = new TexCoord2f();
        TexCoord2f texCoord1 = new TexCoord2f();

        final TriangleStripArray geom = new TriangleStripArray(coordinateCount, geomVertexFormat, 2, texCoordIndices, stripCounts);

        double y = yOffset;

        final double heightHalf = Math.PI / 2;
        double height = (heightHalf - y * Math.PI);
        double sin = Math.sin(height);
        double cos = Math.cos(height);

        Color3f[] colors = {
                new Color3f(1f, 0f, 0.5f),
                new Color3f(0f, 1f, 0.5f),
                new Color3f(0f, 0.5f, 1f),
                new Color3f(0.5f, 1f, 0f)};

        int vert = 0;

        float[] texCoordX0 = new float[key.flag + 1];
        float[] texCoordX1 = new float[key.flag + 1];

        for (int i = 1;  i <= key.flag; i++) {
            // values of the previous ring edge
            double yPrev = y;
            double heightPrev = height;
            double sinPrev = sin;
            double cosPrev = cos;

            y = yOffset - i * dy / key.flag;

            height = (heightHalf - y * Math.PI);
            sin = Math.sin(height);
            cos = Math.cos(height);

            for (int j = 0; j <= key.flag; j++) {

                double u = xOffset + j * .5 * dy / key.flag;
                double xRad = u * TWO_PI;
                double sinX = Math.sin(xRad);
                double cosX = Math.cos(xRad);

                // vertex on the current ring edge
                p.set(sinX * Math.abs(cos), sin, -cosX * Math.abs(cos));
                n.set((float) -p.x, (float) -p.y, (float) -p.z);

                texCoord0.x = (float) (u);
                texCoord0.y = (1 - (float)(y));

                if (i == 1) {
                    texCoordX1[j] = texCoord0.x;
                }
                if (i == key.flag) {
                    texCoordX0[j] = texCoord0.x;
                }

                texCoord1.x = (float) j / key.flag;
                texCoord1.y = (float) i / key.flag;

                Color3f currentColor = colors[vert % colors.length];

                try {
                    geom.setNormal(vert, n);
                    geom.setCoordinate(vert, p);
                    geom.setTextureCoordinate(0, vert, texCoord0);
                    geom.setTextureCoordinate(1, vert, texCoord1);
                    geom.setColor(vert, currentColor);
                } catch (Exception e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
                vert ++;

                // vertex on the previous ring edge
                p.set(sinX * Math.abs(cosPrev), sinPrev, -cosX * Math.abs(cosPrev));

                n.set((float) -p.x, (float) -p.y, (float) -p.z);

                texCoord0.y = 1 - (float) yPrev;

                texCoord1.y = (i - 1.0f) / key.flag;

                currentColor = colors[vert % colors.length];

                try {
                    geom.setNormal(vert, n);
                    geom.setCoordinate(vert, p);
                    geom.setTextureCoordinate(0, vert, texCoord0);
                    geom.setTextureCoordinate(1, vert, texCoord1);
                    geom.setColor(vert, currentColor);
                } catch (Exception e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
                vert ++;
            }
        }
        GEOMETRY_CACHE.put(key, geom);

        return geom;
    }

    /**
     * Sets the position uniforms of this side
     *
     * @param posX   the x position
     * @param posY   the y position
     * @param posDX  the x delta
     * @param posDY  the y delta
     * @param radius the radius of the side
     */
    @Override public void setGeometry(final float posX, final float posY, final float posDX, final float posDY,
                                      final float radius) {

        factory.setUniform(appearance, STRINGS[5], posX, false);
        factory.setUniform(appearance, STRINGS[6], posY, false);
        factory.setUniform(appearance, STRINGS[14], posDX, false);
        factory.setUniform(appearance, STRINGS[10], posDY, false);
        factory.setUniform(appearance, STRINGS[1], radius, false);
    }

    /**
     * Sets the texture for this side
     *
     * @param texture the texture
     */
    public void setTexture(@Nullable final TextureResource texture) {

        if (appearance == null || selected) {
            return;
        }
        if (Resource.isUsable(texture)) {
            animated = true;
            configureTexture(texture.getJava3dTexture());
            factory.setTexture(appearance,2,new TextureHolder(texture.getJava3dTexture()));

            startFade();

        } else {
            animated = false;
            fadeStart = 0;
            alphaAttribute.setValue(0f);
            factory.setTexture(appearance, 2, new TextureHolder(TextureResource.getDefaultTexture()));
        }
    }

    /**
     * Returns a flag if the given texture is the current texture of this shown, live element
     *
     * @param texture a texture resource
     * @return texture ready flag
     */
    @Override
    public boolean test(Resource<? extends Texture> texture) {
        return state != Visibility.HIDDEN && transform.isLive() && texture != null && texture.equals(this.texture);
    }

    /**
     * Sets the visible state of a particular layer of the {@link ShaderAppearance}
     *
     * @param layer the layer
     * @param show  a flag if the layer should be shown
     */
    void setLayerVisible(@NotNull final PartKind layer, final boolean show) {

        final float alpha = show ? 1 : 0;
        switch(layer) {

            case TEXT_MASK_Z:
                factory.setUniform(appearance, STRINGS[16], alpha, false);
                break;

            case TEXT_PATCH_COLOR_Z:
                factory.setUniform(appearance, STRINGS[17], alpha, false);
                break;

            case TEXT_PATCH_DEPTH_Z:
                factory.setUniform(appearance, STRINGS[12], alpha, false);
                break;

            default:
                Log.logger.error(STRINGS[2]);
        }
    }

    /**
     * Sets the highlight state of this tile
     *
     * @param highlight a flag if the tile should be visibly highlighted
     */
    public void setHighlighted(final boolean highlight) {
        factory.setUniform(appearance, STRINGS[8], highlight? 1f: 0f, false);
    }

    private void onTextureLoaded(Texture texture) {
        if (state == Visibility.SHOWN) {
            setTexture(getTexture());
        }
    }

    static {
        String[] strings = new String[18];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0006';
        int position = -1;
        decoding:
        while (true) {
            int key = 28;
            String chunk = data.substring(++position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int k = 0;
                // a chunk of at most one character is decoded once without a length check
                boolean first = chars.length <= 1;
                while (first || k < chars.length) {
                    first = false;
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 98;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 58;
                            break;
                        case 3:
                            mask = 120;
                            break;
                        case 4:
                            mask = 113;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 52;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                    k++;
                }
                String value = new String(chars).intern();
                switch (pass) {
                    case 0:
                        strings[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        strings[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue decoding;
                        }
                        data = "";
                        length = data.length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 69;
                chunk = data.substring(++position, position + chunkLength);
                pass = 0;
            }
        }
        STRINGS = strings;
    }


    static {
        GEOMETRY_CACHE = new HashMap<ByteQuad, Geometry>();
    }
}

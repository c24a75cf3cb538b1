package unnamed;

import geom.Direction3f;

import annotations.NotNull;
import annotations.Nullable;

import app.fetch.BuildFlags;
import app.fetch.Condition;
import app.fetch.Factory;
import app.fetch.LoadedTexture;
import app.fetch.RequestBuilder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import geom.Point32;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

/**
 * Scene node that draws one textured segment of the inner side of a sphere.
 */
public class CylinderSegment extends AnimatedNode implements Condition<Texture> {

    private static final TextureHolder defaultTexture = TextureHolder.EMPTY;

    /**
     * Fallback for overlay textures that are not available.
     */
    private static final TextureMode transparency = TextureMode.TRANSP;

    private static final double TWO_PI = 2.0d * Math.PI;

    /**
     * Divided by the slice count to get the number of segments per strip.
     */
    private static final int MAX_SEGMENTS = 50;

    /**
     * Minimal number of segments per strip.
     */
    private static final int MIN_SEGMENTS = 3;

    private static final boolean ENABLED = true, DISABLED = false;

    protected final FloatProperty shadowOpacity;
    protected final FloatProperty mainOpacity;
    protected final FloatProperty outlineOpacity;
    protected final FloatProperty offset;
    protected final FloatProperty glowOpacity;

    protected final FloatProperty depthOffset;

    /**
     * Texture unit indices.
     */
    static final int
            MODE_NONE = 0,
            MODE_ONE = 1,
            MODE_TWO = 2,
            MODE_THREE = 3,
            MODE_FOUR = 4,
            MODE_FIVE = 5;

    /**
     * Column and row of this segment's image.
     */
    private int column, row;
    @NotNull
    private final ItemContext itemContext;

    private static final HashMap<GeometryKey, Geometry> geometryCache = new HashMap<>();

    /**
     * Main texture of this segment, requested on first use.
     */
    private LoadedTexture texture;
    /**
     * Scale applied to the segment's transform.
     */
    private final float scale;
    private final Shape3D shape;
    private ImageKey layout;

    private static final String[] STRINGS;

    // Decodes the string table of this class.
    static {
        String[] strings = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int offset = -1;
        int key = 100;
        boolean lastBlock = false;
        while (true) {
            offset++;
            strings[count++] = decode(packed.substring(offset, offset + partLength), key);
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u000f';
            offset = -1;
            key = 72;
        }
        STRINGS = strings;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    /**
     * @param column column of the segment's image
     * @param row row of the segment's image
     * @param geometry geometry of the segment
     * @param horizontal not used
     */
    private CylinderSegment(GlobalFlags s, int column, int row, Geometry geometry, boolean horizontal, float scale,
                             ImageKey layout, @NotNull ItemContext itemContext) {

        super(STRINGS[12], s);

        this.scale = scale;
        this.layout = layout;
        shadowOpacity = shader.bindProperty(appearance, STRINGS[4], Float.class);
        mainOpacity = shader.bindProperty(appearance, STRINGS[15], Float.class);
        outlineOpacity = shader.bindProperty(appearance, STRINGS[0], Float.class);
        offset = shader.bindProperty(appearance, STRINGS[2], Point2i.class);
        glowOpacity = shader.bindProperty(appearance, STRINGS[11], Float.class);
        depthOffset = shader.bindProperty(appearance, STRINGS[14], Float.class);

        shadowOpacity.setValue(0.0f);
        mainOpacity.setValue(0.0f);
        outlineOpacity.setValue(0.0f);
        offset.setValue(new Point2i(0, 0));
        glowOpacity.setValue(0.0f);
        depthOffset.setValue(0.0f);

        this.itemContext = Objects.requireNonNull(itemContext);
        shape = new Shape3D(geometry);
        shape.setAppearance(appearance);

        transformGroup.addChild(shape);
        this.column = column;
        this.row = row;

        Transform3D trans = new Transform3D();
        trans.rotY(Math.PI / 2);
        trans.setScale(scale);
        transformGroup.setTransform(trans);
    }

    /**
     * Returns the main texture, requesting it on first call.
     *
     * @return the main texture
     */
    public LoadedTexture getTexture() {
        if (texture == null && itemContext != null) {
            ImageKey tmp = itemContext.getSettings().useDefaultLayout() ? ImageKey.DEFAULT : layout;

            TextureData textureData = itemContext.getTextureData(tmp.locate(row, column));

            texture = Factory.INSTANCE.request(RequestBuilder.of(textureData)).load(this);
        }
        return texture;
    }

    @Override
    public void setParams(Float shadowOpacity, Float mainOpacity, Float outlineOpacity,
    Float glowOpacity, Tuple2i offset, Float scale, Float depthOpacity) {

        super.setParams(shadowOpacity, mainOpacity, outlineOpacity, glowOpacity, offset, scale, depthOpacity);

        this.shadowOpacity.setValue(scale);
        this.mainOpacity.setValue(shadowOpacity);
        this.outlineOpacity.setValue(mainOpacity);
        this.offset.setValue(offset);
        this.glowOpacity.setValue(glowOpacity);
        this.depthOffset.setValue(outlineOpacity);
        shader.setShaderValue(appearance, STRINGS[8], depthOpacity);
    }

    /**
     * Binds the text and overlay textures to their texture units.
     *
     * @param highlightTextures overlay textures by slot
     * @param textAtzColor text textures by slot
     */
    public void applyTextures(Map<TextSlot, @NotNull Holder<TextureHolder>> highlightTextures, Map<TextSlot, LoadedTexture> textAtzColor) {

        LoadedTexture depthMap = pickTexture(textAtzColor, TextSlot.TEXT_DEPTH);

        shader.bindTexture(appearance, MODE_NONE, pickTexture(textAtzColor, TextSlot.TEXT_COLOR));

        shader.bindTexture(appearance, MODE_ONE, depthMap);
        shader.bindTextureHolder(appearance, MODE_THREE, findTexture(highlightTextures, TextSlot.TEXT_MASK_Z));
        shader.bindTextureHolder(appearance, MODE_FOUR, findTexture(highlightTextures, TextSlot.TEXT_PATCH_COLOR_Z));
        shader.bindTextureHolder(appearance, MODE_FIVE, findTexture(highlightTextures, TextSlot.TEXT_PATCH_DEPTH_Z));

        mainOpacity.setValue(depthMap.isLoaded() ? 1f : 0f);
    }

    private LoadedTexture pickTexture(Map<TextSlot, LoadedTexture> textAtzColor,
    TextSlot slot) {
        LoadedTexture o = textAtzColor.get(slot);
        return o != null && o.isLoaded() ? o : LoadedTexture.empty();
    }

    private TextureHolder findTexture(Map<TextSlot, Holder<TextureHolder>> highlightTextures,
    TextSlot slot) {
        Object value;
        Holder holder = highlightTextures.get(slot);
        try {
            return holder != null && (value = holder.get()) instanceof TextureHolder ? (TextureHolder) value : transparency.texture;
        } catch (LoadException | ExecutionException e) {
            // a texture that failed to load is drawn as the transparent one
            return transparency.texture;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return transparency.texture;
        }
    }

    // a segment in the debug state stays as it is shown (Sizing.DEBUG: off)
    private boolean sticky;

    private void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * Switches the view state; a shown segment applies or loads its texture.
     *
     * @param state new state
     */
    @Override
    public void setState(@NotNull ShowState state) {
        Objects.requireNonNull(state);

        if (appearance != null && !disposed) {
            if (state == this.state) {
                return;
            }
            this.state = state;
            switch (state) {
                case HIDDEN:
                    setTexture((LoadedTexture) null);
                    return;
                case SHOWN: {
                    active = false;
                    LoadedTexture tmp = getTexture();
                    if (tmp.isLoaded()) {
                        setTexture(tmp);
                        return;
                    }
                    tmp.toFuture().thenAccept(this::onTextureLoaded);
                    return;
                }
                case DEBUG:
                    setSticky(Sizing.DEBUG);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Releases the appearance and the texture reference.
     */
    @Override
    public synchronized void dispose() {
        disposed = true;
        shader.release(appearance);
        if (texture != null) {
            texture.unbind(this);
        }
        shader.bindTextureHolder(appearance, MODE_TWO, defaultTexture);
    }

    /**
     * Creates a segment, reusing cached geometry where possible.
     *
     * @param s sizing passed to the node
     * @param position horizontal position of the segment
     * @param column column of the segment's image
     * @param slices number of slices
     * @param scale scale of the segment
     * @param layout image layout
     * @param itemContext context providing the texture data
     *
     * @return the new segment
     */
    public static CylinderSegment create(GlobalFlags s, int position, int column, int slices, float scale,
                                          ImageKey layout, @NotNull ItemContext itemContext) {
        Geometry geometry;
        int segments = Math.max(MIN_SEGMENTS, (int) Math.ceil(MAX_SEGMENTS / slices));
        GeometryKey gkey = new GeometryKey(position, column, slices, segments);
        if (geometryCache.containsKey(gkey)) {
            geometry = geometryCache.get(gkey);
        } else {
            geometry = buildGeometry(gkey);
        }
        return new CylinderSegment(s, column, 2 * slices - 1 - position, geometry, position >= slices,
                scale, layout, itemContext);
    }

    /**
     * Builds the triangle strips of a segment and caches them.
     *
     * @param key segment description
     */
    private static Geometry buildGeometry(GeometryKey key) {
        byte segments = key.flags;
        int stripVertexCount = 2 + segments * 2;

        int[] stripCounts = new int[segments];
        Arrays.fill(stripCounts, stripVertexCount);
        // COORDINATES | NORMALS | COLOR_3 | TEXTURE_COORDINATE_2
        int vertexFormat = 39;
        int vertexCount = stripVertexCount * segments;

        int[] texCoordSetMap = new int[3];
        texCoordSetMap[2] = 1;
        int texCoordSetCount = 2;

        double startU = key.offset / (2.0 * key.size),
                startV = 1.0 - (double) key.start / key.size,
                chunk = 1.0 / key.size;

        Point32 vTemp = new Point32();
        Direction3f normal = new Direction3f();
        TexCoord2f t1 = new TexCoord2f();
        TexCoord2f t2 = new TexCoord2f();

        TriangleStripArray array = new TriangleStripArray(vertexCount, vertexFormat,
                texCoordSetCount, texCoordSetMap, stripCounts);

        double v = startV;
        double angle = Math.PI / 2 - v * Math.PI;
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        Color3f[] colors = new Color3f[]{new Color3f(1, 0, 0.5f), new Color3f(0, 1, 0.5f), new Color3f(0f, 0.5f, 1), new Color3f(0.5f, 1, 0f)};
        int vertexIndex = 0;
        float[] lastRowU = new float[segments + 1];
        float[] firstRowU = new float[segments + 1];
        for (int j = 1; j <= segments; j++) {
            double previousV = v;
            double previousSin = sin;
            double previousCos = cos;
            v = startV - j * chunk / segments;
            angle = Math.PI / 2 - v * Math.PI;
            sin = Math.sin(angle);
            cos = Math.cos(angle);
            for (int i = 0; i <= segments; i++) {
                double u = startU + i * 0.5 * chunk / segments;
                double longitude = TWO_PI * u;
                double sinLongitude = Math.sin(longitude);
                double cosLongitude = Math.cos(longitude);

                vTemp.set(sinLongitude * Math.abs(cos), sin, -cosLongitude * Math.abs(cos));
                // normals point to the inner side
                normal.set((float) -vTemp.x, (float) -vTemp.y, (float) -vTemp.z);

                t1.x = (float) u;
                t1.y = 1f - (float) v;
                if (j == 1) {
                    firstRowU[i] = t1.x;
                }
                if (j == segments) {
                    lastRowU[i] = t1.x;
                }
                t2.x = (float) i / segments;
                t2.y = (float) j / segments;

                Color3f ownColor = colors[vertexIndex % colors.length];
                try {
                    array.setNormal(vertexIndex, normal);
                    array.setCoordinate(vertexIndex, vTemp);
                    array.setTextureCoordinate(0, vertexIndex, t1);
                    array.setTextureCoordinate(1, vertexIndex, t2);
                    array.setColor(vertexIndex, ownColor);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.describe(e));
                }
                vertexIndex++;

                vTemp.set(sinLongitude * Math.abs(previousCos), previousSin, -cosLongitude * Math.abs(previousCos));
                normal.set((float) -vTemp.x, (float) -vTemp.y, (float) -vTemp.z);
                t1.y = 1f - (float) previousV;
                t2.y = (j - 1f) / segments;

                ownColor = colors[vertexIndex % colors.length];

                try {
                    array.setNormal(vertexIndex, normal);
                    array.setCoordinate(vertexIndex, vTemp);
                    array.setTextureCoordinate(0, vertexIndex, t1);
                    array.setTextureCoordinate(1, vertexIndex, t2);
                    array.setColor(vertexIndex, ownColor);
                } catch (Exception e) {
                    Log.LOGGER.debug(Log.describe(e));
                }

                vertexIndex++;
            }
        }
        geometryCache.put(key, array);
        return array;
    }

    /**
     * Passes five color parameters to the shader.
     */
    @Override
    public void setShaderParams(float r, float g, float b, float a, float z) {
        shader.setUniformValue(appearance, STRINGS[16], r, false);
        shader.setUniformValue(appearance, STRINGS[13], g, false);
        shader.setUniformValue(appearance, STRINGS[17], b, false);
        shader.setUniformValue(appearance, STRINGS[5], a, false);
        shader.setUniformValue(appearance, STRINGS[7], z, false);
    }

    /**
     * Binds the given texture, or an empty one when it is not available.
     *
     * @param texture texture to show, may be null
     */
    public void setTexture(@Nullable LoadedTexture texture) {
        if (appearance != null && !disposed) {
            if (BuildFlags.isAvailable(texture)) {
                active = true;
                applyMetadata(texture.getMetadata());
                shader.bindTexture(appearance, MODE_TWO, texture);
                startTransition();
            } else {
                active = false;
                startTime = 0L;
                fadeValue.setValue(0.0f);
                shader.bindTexture(appearance, MODE_TWO, LoadedTexture.empty());
            }
        }
    }

    // GUESS: as its twin TextPatchNode, the read texture is prepared (edge and filter modes) before it is bound
    private void applyMetadata(@Nullable Texture texture) {
        prepareTexture(texture);
    }

    /**
     * Whether a finished load still belongs to this visible segment.
     */
    @Override
    public boolean matches(BuildFlags<? extends Texture> result) {
        return state != ShowState.HIDDEN && transformGroup.isLive() && result != null && result.equals(texture);
    }

    /**
     * Turns a text overlay slot on or off.
     *
     * @param type overlay slot
     * @param visibility whether the slot is shown
     */
    void setTextSlot(@NotNull TextSlot type, boolean visibility) {
        float value = visibility ? 1f : 0f;
        switch (type) {
            case TEXT_MASK_Z:
                shader.setUniformValue(appearance, STRINGS[1], value, false);
                return;
            case TEXT_PATCH_COLOR_Z:
                shader.setUniformValue(appearance, STRINGS[9], value, false);
                break;
            case TEXT_PATCH_DEPTH_Z:
                shader.setUniformValue(appearance, STRINGS[3], value, false);
                break;
            default:
                Log.LOGGER.error(STRINGS[6]);
                return;
        }
    }

    public void setHighlighted(boolean value) {
        shader.setUniformValue(appearance, STRINGS[10], value ? 1f : 0f, false);
    }

    private void onTextureLoaded(Texture t) {
        if (state == ShowState.SHOWN) {
            setTexture(getTexture());
        }
    }

}

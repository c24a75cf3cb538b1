/*
 * Builds a Java 3D subtree that shows one layer of a model as a flat, textured shape, and answers
 * screen-distance and pick queries against that layer. A Switch with two child slots sits under a
 * pickable context group. applyModel fills slot 1 with a shape built from the layer's outline
 * points and chooses which slot is visible. Two textures are kept: a primary one filtered from the
 * layer's primary profile image, and a secondary one that paints tilt-range colors over a smoothed
 * copy of that image wherever the model's value at a projected point passes a cutoff. updateState
 * rebuilds only what its flags say changed, then swaps the texture on the one Appearance handed to
 * the shape builder. pickAt maps a screen pixel onto the layer plane, samples nearby surface
 * points and snaps to the one nearest the view line.
 */
package unnamed;

import annotations.NonNull;

import geometry.Bounded;
import geometry.Coordinate;
import geometry.Geometry2;
import geometry.Point3f;
import geometry.Vector3;

import app.image.ImageSource;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.Transform3D;

/**
 * Contour plot drawn onto a flat plane of a model layer, colored by the tilt range
 *
 */
public class ContourGroup extends BranchGroup {

    private static final boolean ENABLED = true;
    /**
     * Sets the first shader value in the constructor, and is passed as the contourWidth argument
     * of buildContourTexture.
     */
    private static final float DEFAULT_OPACITY = 0.5f;
    /**
     * Radius passed as the last argument of Histogram.findWindow by both texture builders.
     */
    public static final int SMOOTH_RADIUS = 50;
    private static final double SCALE = 100.0;
    /**
     * Multiplies the frame origin when applyModel builds its translation; an origin of (1, 2, 0)
     * shifts every outline point by (-100, -200, 0).
     */
    public static final double UNIT_SCALE = 100.0;
    /**
     * Descending levels from 1 to 0.001, alternating a halving and a division by five.
     */
    public static final double[] CONTOUR_LEVELS = new double[]{1, 0.5, 0.1, 0.05, 0.01, 0.005, 0.001};
    /**
     * Filled once by the static block and read only by index, as user data, a resource name,
     * shader value names, mode names and SettingsStore keys.
     */
    private static final String[] KEYS;

    static {
        //decode the packed string table: two blocks of length-prefixed, xor-encoded segments
        String[] keys = new String[16];
        // Next free slot in keys; the array has room for 16 entries, and the highest index read
        // elsewhere is 15.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 12;
        int key = 109;
        // Starts at -1 because the loop increments before reading, so the first segment starts at
        // 0 and each later read starts just past the one char that holds that segment's length.
        int position = -1;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 chars and is combined with the block key, so each char
                // is xor'd with key ^ mask; xor applied twice restores a char, so one routine
                // serves for both directions.
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // The interned string is stored in the next slot, in the order the segments appear.
            keys[count++] = new String(chars).intern();
            position += segmentLength;
            // While the block has data left, the char at position gives the length of the next
            // segment.
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // After the first block ends, the second is loaded with its own first-segment length
            // and key; when the second ends, the loop stops.
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 17;
            key = 106;
            position = -1;
        }
        KEYS = keys;
    }

    /**
     * encode image data as a texture
     *
     * @param image the image
     * @return the texture
     */
    private static TextureHolder2 toTexture(BufferedImage image) {
        // A null image gives a null holder, which callers treat as having no texture.
        if (image == null) {
            return null;
        }

        Texture texture = ImageUtil.createTexture(image);
        // Clamping on both axes makes coordinates outside 0..1 use the edge texels instead of
        // repeating the image across the shape.
        texture.setBoundaryModeS(Texture.CLAMP);
        texture.setBoundaryModeT(Texture.CLAMP);
        texture.setMagFilter(Texture.NICEST);

        return new TextureHolder2(texture);
    }

    /**
     * Current model; while null, getPrimaryImage and getSecondaryImage return null and applyModel
     * empties slot 1.
     */
    private TreeItem model = null;
    /**
     * Compared with KEYS entries to choose whether a layer is drawn and which layer (1 or 2) is
     * used.
     */
    private String mode = "";
    private boolean reversed = false;
    /**
     * When set, these take precedence over the model's profiles in getPrimaryImage and
     * getSecondaryImage; applyModel clears both.
     */
    private ImageSource overrideImageA;
    private ImageSource overrideImageB;
    /**
     * Built from the primary profile; updateState applies it when secondary is false.
     */
    private TextureHolder2 primaryTexture = null;
    /**
     * Tilt-colored texture from buildContourTexture; updateState applies it when secondary is
     * true.
     */
    private TextureHolder2 secondaryTexture = null;
    private Switch switchGroup = null;
    private ShaderAppearance shaderAppearance = null;
    private Appearance appearance = null;
    private boolean smoothed = false;
    private boolean textured = true;
    private boolean secondary = false;
    /**
     * The constructor overwrites this to false, so a new group reports not ready until applyModel
     * reaches one of its display paths.
     */
    private boolean ready = true;

    /**
     * standard constructor
     */
    public ContourGroup() {
        // Capabilities are set here, before the nodes go live, because Java 3D rejects capability
        // changes on live or compiled nodes.
        super();

        //all the children
        switchGroup = new Switch();
        // These two capabilities let applyModel change the visible slot and replace a slot's group
        // after the tree is live.
        switchGroup.setCapability(Switch.ALLOW_SWITCH_WRITE);
        switchGroup.setCapability(Switch.ALLOW_CHILDREN_WRITE);
        // Creates slots 0 and 1; only slot 1 is replaced later, by setChildGroup and applyModel.
        addChildGroups(switchGroup, 2);

        BranchGroup contextGroup = new BranchGroup();
        // Pickable so picks reach the shape group placed in slot 1; the empty groups from
        // addChildGroups are not pickable.
        contextGroup.setPickable(true);
        contextGroup.setCapability(BranchGroup.ALLOW_DETACH);
        contextGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        contextGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        contextGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        contextGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        contextGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        contextGroup.setUserData(KEYS[3]);
        contextGroup.addChild(switchGroup);

        addChild(contextGroup);

        // Loads shader resources under the name KEYS[8] and creates a shader appearance with no
        // canvas, then sets three uniform values on it: 0.5, 0.05 and -60.
        Resources resources = Resources.load(KEYS[8]);

        shaderAppearance = resources.createShaderAppearance((Canvas3D) null);
        resources.setShaderValue(shaderAppearance, KEYS[2], DEFAULT_OPACITY);
        resources.setShaderValue(shaderAppearance, KEYS[12], 0.05f);
        resources.setShaderValue(shaderAppearance, KEYS[10], -60.0f);

        //properly initialize appearance
        appearance = new Appearance();
        // Each read/write pair lets that attribute be changed on the live appearance; updateState
        // and applyModel rely on the texture write capability to swap textures.
        appearance.setCapability(Appearance.ALLOW_MATERIAL_READ);
        appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_POLYGON_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_COLORING_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_LINE_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_POINT_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_WRITE);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
        appearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);

        //no face culling, back face normals flipped
        PolygonAttributes polygonAttributes = new PolygonAttributes();
        polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
        // With culling off, both sides of the plane are drawn, and flipping back-face normals lets
        // the back side be lit like the front.
        polygonAttributes.setBackFaceNormalFlip(true);
        appearance.setPolygonAttributes(polygonAttributes);

        //best perspective correction for textures
        TextureAttributes textureAttributes = new TextureAttributes();
        textureAttributes.setPerspectiveCorrectionMode(TextureAttributes.NICEST);
        appearance.setTextureAttributes(textureAttributes);

        //initial state
        model = null;
        mode = "";
        reversed = false;
        smoothed = false;
        textured = true;
        secondary = false;
        ready = false;
        primaryTexture = null;
        secondaryTexture = null;
        // Slot 1 is shown even though it is still an empty group.
        switchGroup.setWhichChild(1);
        // When Settings4.debugTarget() is non-null, a four-int array is installed with
        // ModelUtil.setCache; several later branches test ModelUtil.cache() for null and behave
        // differently.
        if (Settings4.debugTarget() != null) {
            ModelUtil.setCache(new int[4]);
        }
    }

    /**
     * set the current model
     *
     * @param model    the new model
     * @param mode     the new layer mode
     * @param textured true for textured, false for polygons only
     */
    public void setModel(TreeItem model, String mode, boolean textured, boolean smoothed, boolean secondary, boolean reversed) {
        // Always rebuilds everything, unlike updateState, which compares against the current state
        // first.
        applyModel(model, mode, textured, smoothed, secondary, reversed);
    }

    /**
     * update state of the current model
     *
     * @param textured  true for textured, false for polygons only
     * @param smoothed  true for smoothed, false for raw
     * @param secondary true for secondary, false for primary
     * @param reversed  true for reversed, false for non-reversed
     */
    public void updateState(TreeItem model, String mode, boolean textured, boolean smoothed, boolean secondary, boolean reversed, boolean forceUpdate) {
        // Set when either texture is rebuilt below, so the appearance is refreshed even if no flag
        // changed.
        boolean textureChanged = false;
        int[] f = ModelUtil.cache();

        // The model is compared by reference, so an equal but distinct object still forces a full
        // rebuild; mode is compared with equals.
        if (this.model != model || !this.mode.equals(mode) || this.reversed != reversed) {
            applyModel(model, mode, textured, smoothed, secondary, reversed);
            // With a cache array present, the call stops after the rebuild; otherwise applyModel
            // has already stored the new flags, so the diffs below are all false and only
            // forceUpdate can rebuild the secondary texture.
            if (f != null) {
                return;
            }
        }

        // The diffs are taken before the fields are overwritten; the stored values then serve the
        // builders below.
        boolean texturedChanged = this.textured != textured;
        boolean smoothedChanged = this.smoothed != smoothed;
        boolean secondaryChanged = this.secondary != secondary;
        this.textured = textured;
        this.smoothed = smoothed;
        this.secondary = secondary;

        if (this.model != null) {
            if (smoothedChanged) {
                if (this.mode.equals(KEYS[11]) || this.mode.equals(KEYS[4])) {
                    // The smoothed flag is passed as buildTexture's cleaned argument and true as
                    // its smoothed argument, so toggling it switches histogram cleaning while
                    // smoothing always runs; a mode equal to KEYS[4] uses layer 1, and KEYS[11]
                    // uses layer 2.
                    this.primaryTexture = buildTexture(getPrimaryImage(mode.equals(KEYS[4]) ? 1 : 2), this.smoothed, true, smoothedChanged);
                    textureChanged = true;
                }
            }

            if (secondaryChanged || forceUpdate) {
                if (this.mode.equals(KEYS[11]) || this.mode.equals(KEYS[4])) {
                    int layer = mode.equals(KEYS[4]) ? 1 : 2;
                    LayerInfo boundingBox = this.model.getLayerInfo(layer);
                    // The layer width sets the pixel spacing; DEFAULT_OPACITY lands in
                    // contourWidth and 0.0f in the cutoff, so every finite nonzero model value is
                    // colored.
                    this.secondaryTexture = buildContourTexture(this.model.getFrame(layer), boundingBox.width, layer, DEFAULT_OPACITY, 0.0f);
                    textureChanged = true;
                }
            }
        }

        if (texturedChanged || smoothedChanged || secondaryChanged || textureChanged) { //need to compare because changing texture requires updating appearance
            TextureHolder2 textureHolder = this.secondary ? this.secondaryTexture : this.primaryTexture; //apply the correct texture
            // With texturing off, or when the chosen texture could not be built, null is set and
            // the shape draws untextured.
            Texture baseTexture = this.textured && textureHolder != null ? textureHolder.getBaseTexture() : null;
            this.appearance.setTexture(baseTexture);
        }
    }

    /**
     * filter ImageSource to TextureHolder2
     *
     * @param profile  the profile result
     * @param cleaned  true for cleaned tilt data
     * @param smoothed true for smoothed
     * @param force    passed to smoothing; mirrors the image when not smoothing
     * @return the texture
     */
    private static TextureHolder2 buildTexture(ImageSource profile, boolean cleaned, boolean smoothed, boolean force) {
        // Returns null when the profile is null, not loaded, or has no image.
        TextureHolder2 texture = null;

        if (profile != null && profile.isLoaded()) {
            BufferedImage raw = profile.getImage();
            if (raw == null) {
                return null;
            }

            BufferedImage smoothedImage = null;
            if (smoothed) {
                // Smoothing uses radius 5; without smoothing, force selects a mirrored copy, and
                // otherwise the profile's image is used as is.
                smoothedImage = ImageUtil.smooth(raw, 5, force);
            } else if (force) {
                smoothedImage = ImageUtil.mirror(raw);
            } else {
                smoothedImage = raw;
            }

            if (cleaned) {
                // Zeroing bin 0 keeps zero-valued pixels out of the window search; the window from
                // findWindow (with 0.05 and SMOOTH_RADIUS) is then applied to the image.
                int[] bins = Histogram.fromImage(smoothedImage);
                bins[0] = 0; //remove 0 values
                int[] filteredHist = Histogram.findWindow(bins, 0.05, SMOOTH_RADIUS);
                ImageUtil.applyBins(smoothedImage, filteredHist);
            }

            texture = ContourGroup.toTexture(smoothedImage);
        }

        return texture;
    }

    /**
     * build a contour texture based on the given model at the given layer
     *
     * @param frame        the frame
     * @param boundingBox  the layer width
     * @param layer        the layer
     * @param contourWidth the contour width
     * @param opacity      the cutoff for coloring a pixel
     * @return the texture
     */
    @SuppressWarnings("unused")
    private TextureHolder2 buildContourTexture(Frame2 frame, double boundingBox, int layer, float contourWidth, float opacity) {
        // The primary image is the base picture and the secondary (tilt) image is the sampling
        // grid: each tilt pixel is projected into 3D, the model is evaluated there and the
        // matching base pixel may be recolored.
        int[] f = ModelUtil.cache();
        BufferedImage tiltInput;
        ImageSource annotations = getPrimaryImage(layer);
        BufferedImage output;

        if (annotations != null && annotations.isLoaded()) {
            tiltInput = annotations.getImage();
            ImageSource tilt = getSecondaryImage(layer);
            // If the tilt image is not loaded and smoothing is off, the unmodified primary image
            // becomes the texture.
            if (!tilt.isLoaded() && !smoothed) {
                return new TextureHolder2(tiltInput);
            }

            BufferedImage tiltImage = tilt.getImage();
            // Model units per tilt pixel; a layer 200 units wide with a 400-pixel tilt image gives
            // 0.5.
            double pixelSpacing = boundingBox / tiltImage.getWidth();
            boolean smoothInput = true;
            if (tiltInput == null) {
                return null;
            }

            output = smoothInput ? ImageUtil.smooth(tiltInput, 1, true) : ImageUtil.mirror(tiltInput);
            if (output == null) {
                return null;
            }
            // Applies the same histogram window as buildTexture, but without zeroing bin 0.
            if (this.smoothed) {
                int[] bins = Histogram.fromImage(output);
                ImageUtil.applyBins(output, Histogram.findWindow(bins, 0.05, SMOOTH_RADIUS));
            }

            if (tiltImage != null) {

                // The tilt image and output may differ in size, so each tilt pixel is scaled to an
                // output pixel.
                int width = tiltImage.getWidth();
                int height = tiltImage.getHeight();
                int outputWidth = output.getWidth();
                int outputHeight = output.getHeight();
                //without a cache the first pass of each loop skips the bound check
                for (int x = 0; x < width || f == null && x == 0; x++) {
                    // Example: tilt width 10 and output width 4 give x = 9 → round(3.6) = 4,
                    // clamped to 3; tilt width 100 and output 400 give x = 10 → 40.
                    int scaledX = Math.min(Math.round((float) x * outputWidth / width), outputWidth - 1);
                    for (int y = 0; y < height || f == null && y == 0; y++) {
                        int scaledY = Math.min(Math.round((float) y * outputHeight / height), outputHeight - 1);

                        Geometry2 location = Projector.projectPoint(tiltImage, frame, pixelSpacing, x, y);
                        if (location == null && f != null) {
                            continue;
                        }
                        // POSITIVE_INFINITY means no value at this point, and the base pixel is
                        // left as it was.
                        double gauss = model.valueAt(location, layer);
                        if (gauss != Double.POSITIVE_INFINITY) {
                            // The color comes from the shared tilt range at this value.
                            Color xDir = Settings6.tiltRange.colorAt((float) gauss);
                            int alpha = 255;
                            if (gauss > opacity) {
                                // Packs opaque ARGB; pure red (255, 0, 0) becomes 0xFFFF0000.
                                output.setRGB(scaledX, scaledY, (alpha << 24) | ((xDir.getRed() << 16)) | ((xDir.getGreen() << 8)) | (xDir.getBlue()));
                                if (f != null) {
                                    continue;
                                }
                            }
                            // Values below the negative cutoff get the same coloring, so with a
                            // cutoff of 0 only an exact zero keeps the base pixel.
                            if (gauss < -opacity) {
                                output.setRGB(scaledX, scaledY, (alpha << 24) | ((xDir.getRed() << 16)) | ((xDir.getGreen() << 8)) | (xDir.getBlue()));
                            }
                        }
                    }
                }
            }

            return ContourGroup.toTexture(output);
        }

        return null;
    }

    /**
     * initialize switchGroup children groups, so that its children can be
     * detached/attached individually
     *
     * @param switchGroup switch group to add children to
     * @param length      the number of child groups to add
     */
    private void addChildGroups(Switch switchGroup, int length) {
        int[] f = ModelUtil.cache();
        // With no switch, no slots are created.
        if (switchGroup == null) {
            return;
        }
        for (int i = 0; i < length || f == null && i == 0; i++) {
            // Each slot is its own non-pickable BranchGroup, so one slot can be replaced without
            // touching the other.
            BranchGroup group = new BranchGroup();
            group.setPickable(false);
            group.setCapability(17);
            group.setCapability(12);
            group.setCapability(13);
            group.setCapability(14);
            group.setCapability(3);
            group.setCapability(4);

            switchGroup.addChild(group);
        }
    }

    /**
     * set a single group in switchGroup
     *
     * @param switchGroup the switch group
     * @param index       the index of the group
     */
    private void setChildGroup(Switch switchGroup, int index) {
        if (switchGroup == null) {
            return;
        }
        // Indexes past the current children are ignored, so this only replaces existing slots and
        // never grows the switch.
        if (index >= switchGroup.numChildren()) {
            return;
        }

        // The empty replacement carries the detach and children capabilities, so it can itself be
        // replaced later.
        BranchGroup group = new BranchGroup();
        group.setPickable(false);
        group.setCapability(BranchGroup.ALLOW_DETACH);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        group.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        group.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        switchGroup.setChild(group, index);
    }

    /**
     * apply the model
     *
     * @param model    new model
     * @param mode     new mode
     * @param textured true for textured, false for polygon
     */
    private void applyModel(TreeItem model, String mode, boolean textured, boolean smoothed, boolean secondary, boolean reversed) {
        // All flags are stored first, because getPrimaryImage and buildContourTexture read the
        // fields rather than the arguments.
        this.model = model;
        this.mode = mode;
        int[] f = ModelUtil.cache();

        this.reversed = reversed;
        this.smoothed = smoothed;
        this.textured = textured;
        this.secondary = secondary;
        // ready stays false on the early returns below: an unhandled mode, missing layer info, or
        // a missing frame origin.
        ready = false;
        primaryTexture = null;
        // Clearing the overrides makes the image getters use the model's own profiles.
        overrideImageB = null;
        overrideImageA = null;

        if (this.model == null) {
            // Only slot 1 is emptied; which slot is visible stays as it was.
            setChildGroup(switchGroup, 1);
            return;
        }

        // These two modes show slot 0, which holds the empty group from the constructor, and count
        // as ready without building textures.
        if (this.mode.equals(KEYS[1]) || this.mode.equals(KEYS[13])) {
            ready = true;
            switchGroup.setWhichChild(0);
            return;
        }
        if (!this.mode.equals(KEYS[11]) && !this.mode.equals(KEYS[4])) {
            return;
        }

        // KEYS[4] selects layer 1, and KEYS[11] selects layer 2.
        int layer = mode.equals(KEYS[4]) ? 1 : 2;
        LayerInfo boundingBox = this.model.getLayerInfo(layer);
        if (boundingBox == null) {
            return;
        }

        // The primary texture is always smoothed with force on; the smoothed flag only controls
        // histogram cleaning.
        primaryTexture = buildTexture(getPrimaryImage(layer), this.smoothed, true, true);
        secondaryTexture = buildContourTexture(this.model.getFrame(layer), boundingBox.width, layer, DEFAULT_OPACITY, 0.0f);

        if (this.textured) { //update texture only at the end to get rid of caching problems
            TextureHolder2 textureHolder = this.secondary ? this.secondaryTexture : this.primaryTexture; //apply the correct texture
            if (textureHolder != null) {
                appearance.setTexture(textureHolder.getBaseTexture());
                if (f == null) {
                    appearance.setTexture(null);
                }
            } else {
                appearance.setTexture(null);
            }
        }

        //set up nodes
        Frame2 frame = ModelUtil.frameFor(this.model, this.mode, this.reversed);
        Vector3 corner0 = frame != null ? frame.getOrigin() : null;
        if (corner0 == null) {
            return;
        }
        Transform3D toLocal = new Transform3D();
        List<Point3f> points = new ArrayList<>();

        // Example: an origin of (0.5, 1, 0) translates each point by (-50, -100, 0).
        toLocal.set(new Vector3(-UNIT_SCALE * corner0.x, -UNIT_SCALE * corner0.y, -UNIT_SCALE * corner0.z)); //corner0 to origin
        Iterator<Geometry2> iterator = boundingBox.points.iterator();
        if (f == null || iterator.hasNext()) {
            do {
                Geometry2 point = iterator.next();
                Geometry2 newPoint = new Geometry2(point);
                toLocal.transform(newPoint);
                points.add(new Point3f(newPoint));
            } while (iterator.hasNext());
        }

        // The shape is built from the translated points and the layer outline, using the
        // appearance whose texture is set above.
        Shape3D shape = ArcBuilder.build(points, boundingBox.outline, this.appearance, false);

        // Pickable so pickAt can hit it; the detach and children capabilities let the next
        // applyModel replace it in slot 1.
        BranchGroup group = new BranchGroup();
        group.setPickable(true);
        group.setCapability(BranchGroup.ALLOW_DETACH);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        group.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
        group.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        group.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);

        group.addChild(shape);
        switchGroup.setChild(group, 1);
        // On the normal path, slot 1 with the new shape becomes visible and the group reports
        // ready.
        switchGroup.setWhichChild(1);
        ready = true;
        if (f == null) {
            ready = true;
            switchGroup.setWhichChild(0);
        }
    }

    /**
     * get image from primary parser, or return the override image instead if
     * one exists
     *
     * @return image
     */
    private ImageSource getPrimaryImage(int layer) {
        // Returns null without a model; otherwise an override image wins over the model's profile
        // for the layer.
        if (this.model == null) {
            return null;
        }
        if (this.overrideImageA != null) {
            return this.overrideImageA;
        } else {
            return this.model.getPrimaryProfile(layer);
        }
    }

    /**
     * get image from secondary parser, or return the override image instead if
     * one exists
     *
     * @return image
     */
    private ImageSource getSecondaryImage(int layer) {
        // Same precedence as getPrimaryImage, but for the secondary profile.
        if (this.model == null) {
            return null;
        }
        if (this.overrideImageB != null) {
            return this.overrideImageB;
        } else {
            return this.model.getSecondaryProfile(layer);
        }
    }

    /**
     * @return whether the object is ready to be used
     */
    public boolean isReady() {
        // True only after applyModel has reached one of its display paths.
        return this.ready;
    }

    /**
     * get the model's bounds
     *
     * @return model bounds
     */
    public BoundingBox getModelBounds() {
        // Null when no model is set.
        return this.model != null ? this.model.getBounds() : null;
    }

    /**
     * screen distance between the frame origin and a point offset along the frame's x axis
     */
    public double measureDistance(@NonNull AppearanceProvider cursor3d, double boundingBox) {
        // Returns 0 when no frame is available; otherwise projects the frame origin and the point
        // offset by boundingBox along the frame's first axis, and returns their distance in screen
        // pixels.
        Frame2 frame = ModelUtil.frameFor(this.model, this.mode, this.reversed);
        if (frame == null) {
            return 0.0;
        }
        Bounded primaryPix = (Bounded) cursor3d.project(frame.toWorld(0.0f, 0.0f, 0.0f));
        Coordinate secondaryPoint = frame.offsetPoint(boundingBox, 0.0, 0.0);
        Bounded secondaryPix = (Bounded) cursor3d.project(secondaryPoint);
        return VectorMath.distance(primaryPix, secondaryPix);
    }

    /**
     * pick at the given coordinates in the 3d scene
     *
     * @param cursor3d the 3d cursor
     * @param xPix     the picked x (pixels)
     * @param yPix     the picked y (pixels)
     * @return settings store holding the picked point and whether one was found
     */
    public SettingsStore pickAt(@NonNull AppearanceProvider cursor3d, int xPix, int yPix) {
        int[] f = ModelUtil.cache();

        // The KEYS[5] entry is always false; early returns leave it as the only entry.
        SettingsStore store = new SettingsStore();
        store.put(KEYS[5], false);

        // These two modes do not pick.
        if (this.mode.equals(KEYS[14]) || this.mode.equals(KEYS[9])) {
            return store;
        }

        if (this.model == null) {
            return store;
        }

        // KEYS[15] selects layer 1 and KEYS[6] selects layer 2; any other mode returns with no
        // pick.
        int layer = this.mode.equals(KEYS[15]) ? 1 : this.mode.equals(KEYS[6]) ? 2 : -1;
        if (layer == -1) {
            return store;
        }

        LayerInfo boundingBox = this.model.getLayerInfo(layer);

        //get image
        ImageSource annotations = getSecondaryImage(layer);
        BufferedImage image;

        if (annotations != null && annotations.isLoaded()) {
            image = annotations.getImage();
            if (image == null) {
                return store;
            }
        } else {
            return store;
        }

        //dir basis
        Frame2 frame = ModelUtil.frameFor(this.model, this.mode, this.reversed);
        if (frame == null) {
            return store;
        }
        double pixelSpacing = boundingBox.width / image.getWidth();
        // The cursor point is projected onto the layer plane using the frame normal and axis, then
        // expressed in frame coordinates.
        Geometry2 pointOnPlane = new Geometry2(cursor3d.pointAt(xPix, yPix));
        Geometry2 projectedPoint = new Geometry2(VectorMath.projectOnto(pointOnPlane, frame.getNormal(), frame.getAxis(), false)); //project to be on the plane
        Geometry2 localPoint = new Geometry2(frame.toLocal(projectedPoint.x, projectedPoint.y, projectedPoint.z));

        //center in image coords
        double imageX = localPoint.x + 0.5 * boundingBox.width;
        double imageY = -localPoint.y + 0.5 * boundingBox.height;

        //collect surface points around the picked pixel
        ArrayList<Geometry2> surface = new ArrayList<>();
        // Samples a 5 × 5 window of 25 pixels around the picked pixel; positions where
        // projectPoint returns null are skipped.
        int radius = 2;
        for (int iy = -radius; iy <= radius || f == null && iy == -radius; iy++) {
            for (int ix = -radius; ix <= radius || f == null && ix == -radius; ix++) {
                int py = (int) Math.round(imageY / pixelSpacing) + iy;
                int px = (int) Math.round(imageX / pixelSpacing) + ix;

                Geometry2 point = Projector.projectPoint(image, frame, pixelSpacing, px, py);
                if (point != null) {
                    surface.add(point);
                }
            }
        }

        Vector3 rayOrigin = new Vector3();
        Geometry2 rayEnd = new Geometry2();
        // computeRay fills the ray origin and end; the end point serves as the eye position for
        // snapPoint.
        cursor3d.computeRay(rayOrigin, rayEnd, new Vector3(), null);
        Geometry2 intersection = null;
        boolean foundIntersection = false;

        //no surface points near the cursor
        if (surface.size() == 0 && f != null) {
            store.put(KEYS[0], intersection);
            store.put(KEYS[7], foundIntersection);
            return store;
        }

        // Produces null when no sampled point lies inside the model bounds.
        intersection = snapPoint(surface, this.model.getBounds(), new Geometry2(rayEnd), pointOnPlane);
        foundIntersection = intersection != null;
        // KEYS[0] holds the snapped point or null, and KEYS[7] says whether one was found.
        store.put(KEYS[0], intersection);
        store.put(KEYS[7], foundIntersection);
        return store;
    }

    // the surface point inside the bounds nearest to the line from the eye through the picked point, none when no point is inside
    private static Geometry2 snapPoint(List<Geometry2> surface, BoundingBox bounds, Geometry2 eye, Geometry2 picked) {
        // Direction from the eye to the picked point; a zero length gives no line, so nothing is
        // returned.
        Vector3 direction = new Vector3();
        direction.sub(picked, eye);
        if (direction.lengthSquared() == 0.0) {
            return null;
        }
        direction.normalize();
        // With null bounds, no point is filtered; max is read only when min is non-null, and both
        // come from the same bounds.
        Geometry2 min = bounds != null ? bounds.minCorner() : null;
        Geometry2 max = bounds != null ? bounds.maxCorner() : null;
        Geometry2 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Geometry2 point : surface) {
            if (min != null && (point.x < min.x || point.y < min.y || point.z < min.z
                    || point.x > max.x || point.y > max.y || point.z > max.z)) {
                continue;
            }
            Vector3 offset = new Vector3();
            offset.sub(point, eye);
            Vector3 across = new Vector3();
            // The length of offset × unit direction is the perpendicular distance to the line;
            // offset (3, 4, 0) and direction (1, 0, 0) give (0, 0, -4), so the distance is 4.
            // Points behind the eye also count, because this measures against a line, not a ray.
            across.cross(offset, direction);
            double distance = across.length();
            // The strict comparison keeps the first point met among equal distances.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = point;
            }
        }
        return best;
    }
}

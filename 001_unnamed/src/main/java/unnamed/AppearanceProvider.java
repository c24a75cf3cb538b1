package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Rgb;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * What a 3D canvas offers the shapes and handles drawn in it: camera, picking, projection and
 * appearance lookups. Most defaults forward to the host view and answer null when there is none.
 */
public interface AppearanceProvider {
    Transform3D getTransform();

    double getScale();

    String getName();

    // the 3D view this canvas belongs to
    ComponentHost<?> getView();

    int getWidth();

    int getHeight();

    Rectangle getBounds();

    Point getLocationOnScreen();

    double getFieldOfView();

    // the controller of the view, none for a provider without one (the view canvas answers its own)
    // the scene the view shows (002 ExtrudedShape reads its file): the view's host
    default ComponentHost<?> getScene() {
        return getView();
    }

    // GUESS: where ExtrudedPolygon takes the job an inserted vertex comes from: the view's host, whose current job is
    // the file it shows (as the twin 002 ExtrudedShape reads that file through getScene)
    default ComponentHost<?> getClipboard() {
        return getView();
    }

    // what the view shows, named in ShapeBuilder2's log line: its host (GUESS)
    default ComponentHost<?> getModel() {
        return getView();
    }

    // the render mode of the view drawn in (ComponentHost's), none without a view
    default RenderMode getRenderMode() {
        ComponentHost<?> view = getView();
        return view != null ? view.getRenderMode() : null;
    }

    default ViewController getViewController() {
        return null;
    }

    Projection getProjection();

    void setProjection(Projection projection);

    void setOrientation(ViewOrientation orientation);

    GraphicsContext3D getGraphicsContext3D();

    PickCanvas getPickCanvas();

    ViewCanvas.Picker getPicker(Object context);

    void computeRay(Vector3d direction, Point3d origin, Vector3d up, Object frame);

    /** Fills the eye position, the view direction and the up vector of the camera; null arguments are skipped. */
    // the direction from the view's eye to the point, into direction (GUESS: the second value is not read; the third
    // is the frame, as computeRay takes it)
    default void project(Tuple3d direction, Object unused, Object frame, Tuple3d point) {
        // Only the eye is used; the direction and up vectors that computeRay fills are thrown
        // away.
        Point3d eye = new Point3d();
        computeRay(new Vector3d(), eye, new Vector3d(), frame);
        direction.sub(point, eye);
    }

    default void project(Tuple3d direction, Object unused, Object frame, geometry.ModelNode point) {
        project(direction, unused, frame, point.asPoint3d());
    }

    /**
     * The eye is optional: with null it is not written, but direction and up are still filled.
     */
    default void fillViewParameters(Tuple3d eye, Vector3d direction, Vector3d up, Object frame) {
        Point3d origin = new Point3d();
        computeRay(direction, origin, up, frame);
        if (eye != null)
            eye.set(origin);
    }

    // the camera's view direction and eye in the frame, the up vector too where one is given
    default void getPose(Vector3d direction, Point3d position, Vector3d up, Object frame) {
        // A null up vector is replaced by a scratch one, so computeRay always gets a vector to
        // fill.
        computeRay(direction, position, up != null ? up : new Vector3d(), frame);
    }

    DoubleVector3 getDirection(int x, int y, Object frame);

    // the pointer selection of the canvas's view, none without a view
    default SelectionState getSelectionState() {
        ComponentHost<?> view = getView();
        return view != null ? view.getSelectionState() : null;
    }

    // the view turns to look at the point (it keeps its distance: the one given is not applied, GUESS)
    default void lookAt(Tuple3d center, Object frame, double distance) {
        ComponentHost<?> view = getView();
        // Does nothing when there is no view, no canvas or no centre.
        if (view != null && view.getCanvas() != null && center != null)
            view.getCanvas().setLookAt(center.x, center.y, center.z, frame);
    }

    // the camera centred on the point: as lookAt
    default void centerOn(Tuple3d center, Object frame, double distance) {
        lookAt(center, frame, distance);
    }

    // the camera turned to the item (the view's focus; NOP leaves it)
    default void frameItem(Object item, Object frame, boolean animate, CameraMode mode) {
        // Any mode other than LOOKAT, null included, maps to NOP.
        ComponentHost<?> view = getView();
        if (view != null)
            view.focus(item, frame, animate, mode == CameraMode.LOOKAT ? CameraOp.LOOKAT : CameraOp.NOP);
    }

    // the camera's settings: its view's interaction settings (GUESS), none without a view
    default ComponentHost.Interaction getSettings() {
        ComponentHost<?> view = getView();
        return view != null ? view.getInteraction() : null;
    }

    geom.Point32 getCursorPoint(Object frame);

    geom.Point32 pointAt(int x, int y);

    geom.Point32 project(Tuple3d point);

    geom.Point32 getPointOf(PickResult result);

    double getScaleFactor(Tuple3d point, Object frame);

    // the view's perspective sampling of the tree: its view direction, and the pixels a unit spans at unit distance
    // across the given width (from the field of view); the tree is not read
    default ProjectionSampler createSampler(At2 tree) {
        AppearanceProvider view = this;
        return new ProjectionSampler() {
            @Override
            public DoubleVector3 getViewVector() {
                Vector3d direction = new Vector3d();
                // A null frame is passed, so the direction is in whatever frame computeRay uses
                // for null.
                view.computeRay(direction, new Point3d(), new Vector3d(), null);
                return new DoubleVector3(direction);
            }

            @Override
            public double scaleFor(double width) {
                // Focal length in pixels, width / (2 tan(fov / 2)), with fov in radians. Example:
                // fov π/2 gives tan 1, so width 800 gives 400.
                return width / (2.0 * Math.tan(view.getFieldOfView() / 2.0));
            }
        };
    }

    void addRenderListener(Matcher2 listener);

    void refresh();

    // the camera set back as its view started
    default void reset() {
        ComponentHost<?> view = getView();
        if (view != null)
            view.resetView();
    }

    // the camera back to its start (SceneLoader3's name for reset)
    default void resetView() {
        reset();
    }

    // where the camera stands
    default geometry.Vector3 getTranslation(Object frame) {
        // Same eye computation as getEyePoint, getEyePosition and getCameraLocation; only the
        // returned type differs.
        Point3d eye = new Point3d();
        computeRay(new Vector3d(), eye, new Vector3d(), frame);
        return new geometry.Vector3(eye);
    }

    // the same eye point as 003 QuadMarker and 004 FacingQuadMarker take it (their quads face it)
    default geom.Point32 getEyePoint(Object frame) {
        Point3d eye = new Point3d();
        computeRay(new Vector3d(), eye, new Vector3d(), frame);
        return new geom.Point32(eye);
    }

    default geometry.DoublePoint3 getEyePosition(Object frame) {
        Point3d eye = new Point3d();
        computeRay(new Vector3d(), eye, new Vector3d(), frame);
        return new geometry.DoublePoint3(eye);
    }

    // where the camera stands, as a point of the given frame (002 QuadSprite faces its quad to it)
    default geometry.Geometry2 getCameraLocation(Object frame) {
        Point3d eye = new Point3d();
        computeRay(new Vector3d(), eye, new Vector3d(), frame);
        return new geometry.Geometry2(eye);
    }

    // the project the view shows: the one set into the application context at start
    default ProjectInfo getProject() {
        // Looked up on each call, so a project set into the context later is seen.
        return AppContext.getInstance().get(ProjectInfo.class);
    }

    boolean isActive();

    SetOwner getSetOwner();

    default AppearanceCache getAppearanceFactory() {
        // One cache shared by every provider that keeps this default.
        return SharedCache.CACHE;
    }

    static Appearance create(Object state, String name, String texture, boolean wireframe, Object extra, Color color,
            Object canvas, boolean lit) {
        Appearance appearance = new Appearance();
        // A null colour falls back to white. The state, name, texture, extra and canvas arguments
        // are not read.
        Color3f c = new Color3f((color == null ? Color.WHITE : color).getRGBColorComponents(null));
        appearance.setColoringAttributes(new ColoringAttributes(c, ColoringAttributes.NICEST));
        // Lit appearances get a material whose diffuse and ambient colours both equal the flat
        // colour.
        if (lit) {
            Material material = new Material();
            material.setDiffuseColor(c);
            material.setAmbientColor(c);
            material.setLightingEnable(true);
            appearance.setMaterial(material);
        }
        // Wireframe draws polygon outlines with culling off, so the edges of back faces show too.
        if (wireframe)
            appearance.setPolygonAttributes(
                    new PolygonAttributes(PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_NONE, 0f));
        return appearance;
    }

    static Appearance createAppearance(Object state, String name, String texture, boolean wireframe, Object extra,
            Color color, Object canvas, boolean lit) {
        return create(state, name, texture, wireframe, extra, color, canvas, lit);
    }

    // the colour configured for handles of the palette class in that state, null where none is
    static Rgb findColor(HandleState state, boolean hovered, String paletteClass, Object extra,
            AppearanceProvider provider) {
        // Order matters: a selected vertex wins over hover, and hover wins over selection. The
        // hovered flag overrides every state except SELECTED_VERTEX. Answers null when the palette
        // class has no override.
        if (state == HandleState.SELECTED_VERTEX)
            return AppearanceCache.selectedVertexRgb;
        if (hovered || state == HandleState.HOVERED)
            return AppearanceCache.hoverColorOverrides.get(paletteClass);
        if (state == HandleState.SELECTED)
            return AppearanceCache.selectedColorOverrides.get(paletteClass);
        return AppearanceCache.colorOverrides.get(paletteClass);
    }

    static Color resolveColor(HandleState state, String paletteClass, Color base, Object extra,
            AppearanceProvider provider) {
        if (state == HandleState.SELECTED_VERTEX)
            return AppearanceCache.selectedVertexColor;
        // Hover is judged from the state alone here, because the hovered flag is passed as false.
        Rgb rgb = findColor(state, false, paletteClass, extra, provider);
        return rgb != null ? AppearanceCache.rgbToColor(rgb) : base;
    }

    // the colour a handle is drawn in (002 QuadSprite): as resolveColor
    static Color getHandleColor(HandleState state, String paletteClass, Color base, Object extra,
            AppearanceProvider provider) {
        return resolveColor(state, paletteClass, base, extra, provider);
    }

    // the colour a vertex is drawn in (003 CurveShape): as resolveColor, white where the palette has none (GUESS: the
    // view scale is not read)
    static Color getVertexColor(HandleState state, String paletteClass, double scale, Object extra,
            AppearanceProvider provider) {
        return resolveColor(state, paletteClass, Color.WHITE, extra, provider);
    }

    /**
     * Holder class: the cache is built on the first use of CACHE, not when the interface is
     * loaded.
     */
    final class SharedCache {
        static final AppearanceCache CACHE = new AppearanceCache();
    }
}

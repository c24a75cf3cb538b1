package unnamed;

import geometry.Bounded;
import geometry.Color3f2;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Point3f;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Nullable;
import annotations.Localized;

import app.image.ResourceFilter;

import app.filters.PatchManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Klasa odpowiedzialna za obsługę widoku panoramicznego (pov) w programie.
 *
 * <p>
 * Obsługuje przełączanie zdjęć panoramicznych oraz historię odwiedzonych lokalizacji.
 * </p>
 *
 */
public class PovWindow extends ComponentHost<AppContext2> implements ActionListener, ClickHandler {

    /** Czas animacji zanikania (Fade Out) obrazu podczas zmiany panoramy. */
    private static final int FADE_OUT_MS = 1000;
    /** Czas animacji przenikania (Fade In) obrazu po wczytaniu nowej panoramy. */
    private static final int FADE_IN_MS = 200;
    private static final long serialVersionUID = 1L;

    ResourceFilter<FileEntry> guard = ResourceFilter.weakRef(this);
    /** Wszystkie utworzone okna pov. */
    private static final ArrayList<PovWindow> instances = new ArrayList<PovWindow>();
    public static final String POV_LABEL;

    private static final long REPAINT_DELAY_NANOS = 150_000_000L;
    public static final String DEFAULT_NAME;
    /** Ostatnio aktywne okno pov. */
    private static PovWindow activeWindow;
    public static final String POV_ICON;

    protected UrlImagePanel locatorButton = null;
    /** Historia odwiedzonych lokalizacji. */
    private final List<LocatedValue> history = new ArrayList<>();

    /** Indeks bieżącego wpisu historii. */
    private int historyIndex = 0;
    private ViewLocation layerSet = null;
    private GlobalFlags renderer = null;
    private boolean enabled;
    private boolean flagged;
    private boolean hasLocation;
    private double viewAngle;
    private String locatorName;
    /** Bieżąca lokalizacja. */
    private FileEntry location;
    protected boolean pendingFlag;
    private int counter;
    private Runnable repaintTask;
    private boolean repainting;
    private boolean flagX;
    private static final String[] STRINGS;

    static {
        // odszyfrowanie tablicy napisów
        String[] decoded = new String[67];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0007';
        int position = -1;
        int key = 77;
        boolean lastBlock = false;
        while(true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch(i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 111;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while(i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if(position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if(lastBlock)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            position = -1;
            key = 111;
            lastBlock = true;
        }
        STRINGS = decoded;
        POV_LABEL = STRINGS[62];
        DEFAULT_NAME = STRINGS[0];
        POV_ICON = STRINGS[48];
    }

    public boolean matchesLocation(FileEntry location) {
        return location.isGuardedBy(guard);
    }

    // whether this is the window findActive() hands out
    public boolean isActive() {
        return findActive() == this;
    }

    public static PovWindow findActive() {
        if(activeWindow != null)
            return PovWindow.activeWindow;

        for(int i = 0;i < instances.size();i++) {
            PovWindow pov = instances.get(i);
            if(pov.isOpen())
                return pov;
        }
        return instances.size() > 0 ? instances.get(0) : null;
    }

    public List<LocatedValue> getHistory() {
        return history;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void replaceHistoryEntry(int index, LocatedValue oldValue, LocatedValue newValue) {
        if(historyIndex != index)
            return;
        if(newValue.matches(oldValue))
            return;
        int i = history.size() - 1;
        while(i > index && history.size() > 0) {
            history.remove(i);
            i--;
        }
        historyIndex = history.size();
        history.add(newValue);
    }

    @Override
    public void setLocation(LocatedValue entry, ArtifactType levelState, GlobalFlags renderer, FadeAnimation animation) {
        FileEntry location = entry.locator();
        if(animation != null) {
            new FadeAnimation(this, FadeMode.FADE_IN, FADE_IN_MS, true);
            animation.start();
        }

        FileEntry oldLocation = this.location;
        if(oldLocation != null && oldLocation != location) {
            oldLocation.release(guard);
            FileEntry parent = oldLocation.getParentEntry();
            if(parent != null)
                parent.release(guard);
        }

        if(location != null) {
            location.acquire(guard);
            showLocation(location, entry.holder(), entry.fov());

            getCanvas().getRenderHost().attach(renderer);
            selectInput(location.getInput());
            LocatedValue existing = getCurrentHistoryEntry();
            replaceHistoryEntry(historyIndex, existing, entry);
        }

        this.location = location;

        this.renderer = renderer;
        layerSet.update(location, getLabel(), hasLocationFlag(), levelState);

        refreshRenderer();
        updateLocatorMarker();
        updateOutputSwitch();

        updateForLocation(oldLocation, location);

        getRenderState().locationChanged = true;
        setImageLoaded(true);
        setFullyRendered(renderer.isComplete());

        fireEvent(EventType2.EVT_TYPE_IMAGE_OK);
        AppContext2.forEachContext(run -> {
            run.locatorChanged(this, oldLocation, location);
            run.notifyAction(ActionKind.AFTER_CHANGE_LOCATOR_IN_CURRENT_WINDOW, this);
        });
        canvas.setBusy(false);
        requestRepaint();
    }

    public boolean selectInput(@Nullable LocationTarget select) {
        if(app == null)
            return false;

        ScenePane scene = app.getScenePane();

        if((select == null) || ((PageSettings.getInstance().getZoom() <= 0.0f)) || (scene == null) || !scene.isOpen())
            return false;

        return app.select(select, false, false);
    }

    @Nullable
    private LocatedValue getCurrentHistoryEntry() {
        if((history.size() > historyIndex) && (historyIndex >= 0))
            return history.get(historyIndex);
        Log.LOGGER.warn(STRINGS[20], Integer.valueOf(historyIndex));
        return null;
    }

    public boolean rebuildHistory(AppServices services) {
        List<LocatedValue> tmp = new ArrayList<>();
        int currentLocation = -1;

        synchronized(history) {
            tmp.addAll(history);
            currentLocation = historyIndex;
        }
        List<LocatedValue> res = new ArrayList<>();
        int index = currentLocation;
        if(services != null) {
            int current = 0;

            for(LocatedValue entry : tmp) {
                FileEntry location = entry.locator();
                FileEntry locLocation = entry.locator().getSource();
                if(locLocation == null)
                    locLocation = location;
                boolean coords = location.isPanoramic();
                FileEntry cloned = (locLocation != null) ? services.findByName(locLocation.getName()) : null;
                FileEntry locationVersion = services.findByKey(location.getKey());
                if((locationVersion == null) && (cloned != null)) {
                    locationVersion = cloned;
                    if(coords) {
                        locationVersion = locationVersion.getCounterpart();
                    }
                }

                if(locationVersion != null) {
                    LocatedValue entry2 = new LocatedValue(this, locationVersion, entry.fov(), entry.type());
                    res.add(entry2);
                }
                else if((index > 0) && (current <= currentLocation)) {
                    index--;
                }
                current++;
            }
        }
        else {
            index = 0;
        }

        synchronized(history) {
            history.clear();
            if(!res.isEmpty() && (historyIndex == index) && (index < res.size())) {
                history.addAll(res);
                return true;
            }
            else {
                return false;
            }
        }
    }

    public boolean canSwitch() {
        if(isAttached() && !isFrozen())
            return false;
        else
            return true;
    }

    @Override
    @Localized
    public String getKind() {
        return ViewMode2.POV.name();
    }

    @Override
    public boolean hasValidLocation() {
        if(!super.hasValidLocation())
            return false;

        if((getLocator() == null) || getLocator().isPanoramic())
            return false;

        Handle2 campaign = getLocator().getCampaign();
        if(campaign == null) {
            Log.LOGGER.error(STRINGS[47]);
            return false;
        }

        if(campaign.resolve(true) == null) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public boolean accepts(@Nullable ComponentHost x) {
        if(x == null)
            return false;

        switch(x.getViewMode()) {
        case POV:
            if(x != this)
                return true;
            else
                return false;
        case TOP_VIEW:
            return isSupportedHere(x instanceof ScenePane<?> map ? map.getCandidate() : null);
        case VIEW3D:
            return false;
        default:
            return false;
        }
    }

    private boolean isSupportedHere(@Nullable Candidate zone) {
        if(zone == null)
            return false;

        FileEntry locationOrig = getLocator();
        if(locationOrig == null)
            return false;

        return EventBus.current().isLinked(zone, locationOrig);
    }

    @Override
    public BranchGroup buildBranchGroup(ComponentHost coord, BranchGroup root) {
        if(coord instanceof ScenePane) {
            ScenePane pane = (ScenePane) coord;
            return buildBranchGroupFor(pane, root);
        }
        return null;
    }

    public BranchGroup buildView() {
        BranchGroup root = null;

        Cursor3D renderer3D = app.getOverlayRenderer();
        if(location != null) {
            if(indicatorEnabled && isIndicatorVisible() && (!location.isPanoramic() && (app.isPrimaryMode() || app.isSecondaryMode()))) {
                geometry.DoublePoint3 b = pickState.cursor.getPosition();
                if(pickState.cursor.isValid()) {
                    root = renderer3D.createMarker(getColor(), getCanvas().getMarkerScale(null), b);
                    root.setCapability(BranchGroup.ALLOW_DETACH);
                    return root;
                }
            }
        }

        return null;
    }

    public BranchGroup buildBranchGroupFor(ScenePane scene, BranchGroup root) {
        if(!isVisible())
            return null;

        if(getLocator() == null || isCollapsed())
            return null;

        Settings fields = scene.getDisplaySettings();
        if(fields == null) {
            return null;
        }
        if(!fields.isVisible() && !fields.isWireframe())
            return null;

        FileEntry location = getLocator();
        if(location.getSource() != null) {
            location = location.getSource();
        }

        LocationTarget select = location.getInput();

        if(!accepts(scene)) {
            return null;
        }

        double radius = app.getSettings().getDouble(STRINGS[34], 25.);

        if(fields.getRadius() != -1)
            radius = fields.getRadius();

        if((select == null) && (location.getSource() != null)) {
            select = location.getSource().getInput();
        }

        if(select == null)
            return null;

        ElementGroup target = select.getGroup();

        HandleState state = HandleState.UNSELECTED;
        if(target.isSelected()) {
            state = HandleState.SELECTED;
        }
        else
            if(target.isHovered())
                state = HandleState.HOVERED;

        FloatVector3 groundPlane = VectorMath.groundNormal();

        int width = getCanvas().getWidth();
        int height = getCanvas().getHeight();

        if((width == 0) || (height == 0))
            return null;
        BranchGroup tmpRoot = new BranchGroup();
        tmpRoot.setCapability(BranchGroup.ALLOW_DETACH);

        Vector3 position = new Vector3();
        Point32 pivot = new Point32();
        Vector3 at = new Vector3();
        getCanvas().getCamera(position, pivot, at, null);

        double fov = getCanvas().getFieldOfView();
        double listH = radius * Math.sin((float) (0.5 * fov)) / ((double) width / (double) height);

        Vector3 horizontal = VectorMath.perpendicular(at, position);

        Projection localToWorld = new Projection();
        localToWorld.setOrigin((Tuple3d) new Point32(pivot.x, pivot.y + 100.0, pivot.z));
        localToWorld.orient(horizontal, at, false, false);
        geometry.DoubleMatrix4 r1 = localToWorld.getMatrix();
        TransformGroup transformGrp = new TransformGroup();
        transformGrp.setTransform(new Transform3D(r1));
        transformGrp.setUserData(this);

        tmpRoot.setPickable(true);
        tmpRoot.setUserData(this);
        tmpRoot.addChild(transformGrp);

        Color defColor = getColor();

        Appearance app = AppearanceProvider.createAppearance(state, STRINGS[16], "", false, null, defColor, scene.getCanvas(),
                                                            true);
        Appearance app2 = AppearanceProvider.createAppearance(state, "", "", false, null, defColor, scene.getCanvas(),
                                                             false);

        String orientation = this.app.getSettings().getString(STRINGS[38], STRINGS[43]);
        if(orientation.equals(STRINGS[48])) {
            Vector3 vec = new Vector3(0.0, listH, radius);
            vec.normalize();
            Vector3 tanVec = VectorMath.perpendicularTo(groundPlane, vec);

            Vector3 vec2 = new Vector3(0.0, -listH, radius);
            vec.normalize();
            Vector3 tanVec2 = VectorMath.perpendicularTo(groundPlane, vec2);

            Point3f[] list = ArcBuilder.buildArc(new Point3f(), true,
                                                 new FloatVector3(vec), new FloatVector3(tanVec),
                                                 (float) (0.5 * fov), (float) radius, 180);

            Point3f[] list2 = ArcBuilder.buildArc(new Point3f(), true,
                                                  new FloatVector3(vec2), new FloatVector3(tanVec2),
                                                  (float) (0.5 * fov), (float) radius, 180);

            if((list2 == null) || (list == null))
                return null;

            Shape3D poly = new Shape3D();

            GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            info.setCoordinates(list);
            info.setStripCounts(new int[] { list.length });
            new Triangulator().triangulate(info);
            new NormalGenerator().generateNormals(info);
            new Stripifier().stripify(info);

            poly.addGeometry(info.getGeometryArray());
            poly.setAppearance(app);

            Shape3D polyLine = new Shape3D(ArcBuilder.buildOutline(list, true, new Color3f2(defColor), 0.0f));
            polyLine.setAppearance(app2);

            Shape3D poly2 = new Shape3D();

            GeometryInfo info2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            info2.setCoordinates(list2);
            info2.setStripCounts(new int[] { list2.length });
            new Triangulator().triangulate(info2);
            new NormalGenerator().generateNormals(info2);
            new Stripifier().stripify(info2);

            poly2.addGeometry(info2.getGeometryArray());
            poly2.setAppearance(app);

            Shape3D polyLine2 = new Shape3D(ArcBuilder.buildOutline(list2, true, new Color3f2(defColor), 0.0f));
            polyLine2.setAppearance(app2);

            Shape3D poly3 = new Shape3D();

            GeometryInfo info3 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            Point3f[] corners3 = new Point3f[] { list[list.length - 1], list2[0], list[0] };
            info3.setCoordinates(corners3);
            info3.setStripCounts(new int[] { corners3.length });
            poly3.addGeometry(info3.getGeometryArray());
            poly3.setAppearance(app);

            Shape3D polyLine3 = new Shape3D(ArcBuilder.buildOutline(corners3, true, new Color3f2(defColor), 0.0f));
            polyLine3.setAppearance(app2);

            Shape3D poly4 = new Shape3D();

            GeometryInfo info4 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
            Point3f[] corners4 = new Point3f[] { list[list.length - 1], list[list.length - 2],
                                                 list2[list2.length - 2] };
            info4.setCoordinates(corners4);
            info4.setStripCounts(new int[] { corners4.length });
            poly4.addGeometry(info4.getGeometryArray());
            poly4.setAppearance(app);

            Shape3D polyLine4 = new Shape3D(ArcBuilder.buildOutline(corners4, true, new Color3f2(defColor), 0.0f));
            polyLine4.setAppearance(app2);

            transformGrp.addChild(poly);
            transformGrp.addChild(polyLine);
            transformGrp.addChild(poly2);
            transformGrp.addChild(polyLine2);
            transformGrp.addChild(poly3);
            transformGrp.addChild(polyLine3);
            transformGrp.addChild(poly4);
            transformGrp.addChild(polyLine4);
            return tmpRoot;
        }

        Vector3 vec2 = new Vector3(0.0, 0.0, radius);
        vec2.normalize();
        Vector3 tanVec2 = VectorMath.perpendicularTo(groundPlane, vec2);

        Point3f[] list2 = ArcBuilder.buildArc(new Point3f(), true,
                                              new FloatVector3(vec2), new FloatVector3(tanVec2),
                                              (float) (0.5 * fov), (float) radius, 180);

        if(list2 == null)
            return null;

        Shape3D poly2 = new Shape3D();

        GeometryInfo info2 = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        info2.setCoordinates(list2);
        info2.setStripCounts(new int[] { list2.length });
        new Triangulator().triangulate(info2);
        new NormalGenerator().generateNormals(info2);
        new Stripifier().stripify(info2);

        poly2.addGeometry(info2.getGeometryArray());
        poly2.setAppearance(app);

        Shape3D polyLine2 = new Shape3D(ArcBuilder.buildOutline(list2, true, new Color3f2(defColor), 0.0f));
        polyLine2.setAppearance(app2);

        transformGrp.addChild(poly2);

        return tmpRoot;
    }

    public void refreshRenderer() {
        if(renderer == null)
            return;

        renderer.refresh();
    }

    // whether the window is open: its dockable reports each opening and closing, and reopens a flagged one on load
    public boolean isFlagged() {
        return flagged;
    }

    public void onVisibilityChanged(boolean visible) {
        this.flagged = visible;
    }

    public boolean isPanelEnabled() {
        return enabled;
    }

    public void setPanelEnabled(boolean enabled) {
        this.enabled = enabled;
        getCanvas().refresh();
        requestRepaint();
    }

    public boolean isSeamless() {
        return (renderer != null) ? renderer.isSeamless() : GlobalFlags.defaultSeamless;
    }

    public void setSeamless(boolean seamless) {
        GlobalFlags renderer = this.renderer;
        if(renderer != null)
            renderer.setSeamless(seamless);
    }

    public void setMuted(boolean muted) {
        GlobalFlags renderer = this.renderer;
        if(renderer != null)
            renderer.setSeamless(muted);

        getInteraction().navigation.enabled = !muted;
    }

    public ShaderAttributeValue getShaderValue(String value) {
        return null;
    }

    public boolean hasLocationFlag() {
        return hasLocation;
    }

    public void setHasLocation(boolean hasLocation) {
        this.hasLocation = hasLocation;
    }

    public double getViewAngle() {
        return viewAngle;
    }

    public void setPendingFlag(boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    @Override
    public String getLabel() {
        return locatorName;
    }

    @Override
    protected void setChannel(ArtifactType newTag, boolean forceSwitch, boolean viewOnly) {
        if(newTag == null) {
            Log.LOGGER.error(STRINGS[33]);
            return;
        }
        if(!forceSwitch && (getChannel() != null) && (getChannel().equals(newTag)))
            return;

        currentChannel = newTag;

        if(viewOnly)
            return;

        // handle invalid color mode
        if(isFrozen()) {
            ColorMode needed = newTag.getColorMode();
            if(needed == ColorMode.GRAY) {
                return;
            }
        }

        synchronized(this) {
            if(renderer != null) {
                renderStatus.ready = renderer.isSeamless();
            }
        }
        boolean needReload = (location == null) || (!location.hasTag(newTag.resolve(false), false));
        showLocation(location, null, null, needReload, getCanvas().getFieldOfView(), newTag, true);
    }

    private void updateOutputSwitch() {
        if(!PatchManager.isEnabled() || (!getLocator().hasImage())) {
            return;
        }
        getLocator().setImage((BufferedImage) null, false);
        PatchManager output = PatchManager.getInstance();
        if(!output.isReady())
            return;
        AppContext6 project = AppContext5.lookup(location, AppContext6.class);
        if(project == null) {
            Log.LOGGER.error(STRINGS[7]);
            return;
        }
        LevelSettings tags = project.getLevelSettings();
        if(tags == null) {
            Log.LOGGER.error(STRINGS[42]);
            return;
        }
        output.apply(this, ((Boolean) AppContext2.queryCurrent(AppContext2::isExternalOutputEnabled, false)) && tags.isLocked());
    }

    public void warnUnsupported(double value) {
        if(!AppContext2.renderWarnings) {
            return;
        }
        Log.LOGGER.warn(STRINGS[53]);
    }

    public PovWindow(FileEntry newLocation, AppContext2 ctx, boolean newVersion, boolean unnamed) {
        super(ctx, unnamed, true, ViewMode2.POV);
        enabled = true;
        hasLocation = false;
        viewAngle = 135.0;
        locatorName = "";
        counter = 0;
        repaintTask = this::performRepaint;

        locatorButton = new UrlImagePanel(null);
        add(locatorButton);

        getCanvas().setNavigationEnabled(false);

        displayMode = ProjectionMode.DEFAULT;
        if(ctx != null) {
            SettingsStore ebSettings = ctx.getSettings();
            if(ebSettings != null) {
                displayMode = parseDisplayMode((String) ebSettings.get(STRINGS[13]));
                viewAngle = (Double) ebSettings.get(STRINGS[45]);
                if(ebSettings.containsKey(STRINGS[50])) {
                    double val = (Double) ebSettings.get(STRINGS[57]);
                    currentChannel = (val == 0) ? ArtifactType.PRIMARY : ArtifactType.ALTERNATE;
                }
            }
        }

        getCanvas().setCursorOverlay(true);
        setPickingEnabled(false);

        getCanvas().setAntialiasing(true);
        setScaleToFit(true);
        setZoomEnabled(true);
        setPanEnabled(true);

        registerAction(ViewAction.CHANGE_CAMERA_FIELD_OF_VIEW);
        getCanvas().setShadowsEnabled(false);
        getCanvas().setCoordinatesVisible(true);

        getCanvas().setBackgroundColors(Palette.BLACK, Palette.BLACK);

        BorderLayout layout = new BorderLayout();
        setLayout(layout);

        add(STRINGS[51], getCanvas());

        layerSet = new ViewLocation(newLocation, currentChannel, locatorName, newVersion);
        getCanvas().setSelection(layerSet);

        getCanvas().setViewTransform(layerSet.getTransform(),
                        (newLocation != null) ? newLocation.getProject() : null, false);

        selectObject(null);

        if(getLocator() != null) {
            Point32 origin = new Point32(getLocator().getOrigin());
            getCanvas().centerOn(origin, getLocator().getProject());
        }

        try {
            PovWindow pw = this;
            locatorButton.setSourceUrl(ResourceLocator.toUrl(STRINGS[29]));
            locatorButton.addMouseListener(new LocatorMouseListener(this, pw, ctx));
        }
        catch(Exception e) {
            Log.LOGGER.error(STRINGS[30]);
            Log.LOGGER.error(Log.stackTrace(e));
        }

        setRenderMode(RenderMode.SCAN, AppContext2.scanAvailable, false);
        setRenderMode(RenderMode.UHD, AppContext2.uhdAvailable, false);
        setRenderMode(RenderMode.SCANUHD, AppContext2.scanAvailable || AppContext2.uhdAvailable, false);

        getCanvas().setAutoRotate(false);

        getCanvas().initialize();
        ZoomControlPanel miniMap = getMiniMap();

        if(miniMap != null) {
            FileEntry location = getCanvas().getSelection().getCurrent();
            if((location != null) && (ctx != null)) {

                LocationTarget position = location.getInput();
                if(position != null) {
                    miniMap.setBounds(miniMapOrigin.x, miniMapOrigin.y, 200, 200);
                    miniMap.setSelection(position.getPatch());
                    miniMap.paintScaled(location.getOrigin(), location.getProject(), 3.0f, 5.0f);
                    miniMap.applyNode(position.getPatch());
                }
            }

            if((getWidth() < 500) || (getHeight() < 500))
                miniMap.setVisible(false);
            else
                miniMap.setVisible(true);
        }

        PovWindow.instances.add(this);
        getCanvas().addRenderListener((Matcher2) this::onRenderPhase);
        setNavigationMode(WalkMode.STATIONNARY);
        setAlignment(Alignment2.CENTER);
    }

    @Override
    protected boolean onRenderPhase(RenderPhase stage) {
        if((renderer != null) && (stage == RenderPhase.PRE_RENDER)) {
            renderer.preRender();
        }
        if(GlobalFlags.postRenderUpdate && (stage == RenderPhase.POST_RENDER) && (renderer != null)) {
            if(renderer.update(getCanvas(), false) || super.onRenderPhase(stage))
                return true;
            return false;
        }

        return super.onRenderPhase(stage);
    }

    @Override
    public void moveHistory(int by) {
        if(CollectionUtils.isEmpty(history))
            return;
        int newIndex = historyIndex + by;

        if(newIndex < 0) {
            newIndex = 0;
        }
        if(newIndex >= history.size()) {
            newIndex = history.size() - 1;
        }

        LocatedValue entryToTry = null;
        if(history.size() > newIndex) {
            entryToTry = history.get(newIndex);
        }

        if(entryToTry != null) {
            SettingsStore srcSettings = new SettingsStore();
            srcSettings.put(STRINGS[37], this);
            srcSettings.put(STRINGS[36], entryToTry.locator());
            srcSettings.put(STRINGS[9], true);
            srcSettings.put(STRINGS[4], entryToTry.holder());
            srcSettings.put(STRINGS[41], entryToTry.fov());

            Object result = app.dispatch(ActionKind.SET_POV_PANEL, srcSettings);

            if(result != null)
                historyIndex = newIndex;
        }
    }

    @Override
    public String[] getBackHistory() {
        synchronized(this) {
            int size = historyIndex;
            if(size <= 0)
                size = 0;
            String[] ret = new String[size];
            for(int i = 0;i < ret.length;i++)
                ret[i] = history.get(size - i - 1).getLocatorName();
            return ret;
        }
    }

    @Override
    public String[] getForwardHistory() {
        synchronized(this) {
            int size = history.size() - (historyIndex + 1);
            if(size <= 0)
                size = 0;
            String[] ret = new String[size];
            for(int i = 0;i < ret.length;i++)
                ret[i] = history.get(historyIndex + i + 1).getLocatorName();
            return ret;
        }
    }

    public void removeLocation(FileEntry location) {
        boolean changed = false;
        for(int i = history.size() - 1;i >= 0;i--) {
            LocatedValue ci = history.get(i);
            if(ci.locator().isSameAs(location)) {
                changed = true;
                if(historyIndex >= i)
                    historyIndex--;
                history.remove(i);
            }
        }
        if(changed)
            fireEvent(EventType2.EVT_TYPE_HISTORY_CHANGE);
    }

    @Override
    public boolean isPanoramic() {
        return getDisplayColor(getLocator());
    }

    private boolean getDisplayColor(FileEntry location) {
        if((location != null) && location.isPanoramic())
            return RenderSwitches.colorPanoramic;
        else
            return RenderSwitches.colorDefault;
    }

    @Override
    public void updateIcon(boolean await) {
        if(locatorButton == null)
            return;

        URL url = null;

        if(await) {
            url = ResourceLocator.toUrl(STRINGS[17]);
        }
        else
            if(isFrozen()) {
                url = ResourceLocator.toUrl(STRINGS[14]);
            }
            else {
                url = ResourceLocator.toUrl(STRINGS[54]);
            }
        // avoid resetting the same icon
        if(locatorButton.getSourceUrl() != url)
            locatorButton.setSourceUrl(url);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if(command.equals(STRINGS[52])) {
            // no action bound to this command
        }
    }

    @Override
    public Vector3 getUpVector() {
        Vector3 dir = new Vector3(0, 1, 0);

        if((getCanvas().getSelection() != null) && (getCanvas().getSelection().getCurrent() != null))
            dir = getCanvas().getSelection().getCurrent().getUpVector();

        return dir;
    }

    @Override
    public void releaseResources() {
        if(renderer != null) {
            renderer.stop();
        }
        super.releaseResources();
    }

    public boolean isFlagX() {
        return flagX;
    }

    @Override
    public void requestRepaint() {
        if(repainting)
            return;

        repainting = true;
        try {
            Scheduler.schedule(repaintTask, REPAINT_DELAY_NANOS, 1000L);
        }
        finally {
            repainting = false;
        }
    }

    protected void performRepaint() {
        updateIcon(!isAttached() || ((renderStatus != null) && renderStatus.pending));

        boolean flag = RenderSwitches.autoColor;
        if((renderer != null) && (renderStatus != null) && (!renderStatus.pending) && flag && isPanoramic()) {
            renderer.refresh();
        }
        super.requestRepaint();
    }

    @Override
    public void refreshAsync(boolean progressive) {
        if(!isVisible())
            return;

        if(location != null) {
            location.release(guard);
        }

        if(progressive) {
            setChannel(getChannel(), true, false);
        }

        if(renderer != null) {
            renderer.applyTag(getChannel());
        }
    }

    @Override
    public void setOpen(boolean visible) {
        boolean oldVisible = isOpen();
        super.setOpen(visible);
        if(visible && (activeWindow == null))
            activeWindow = this;
        if(!visible && (activeWindow == this))
            activeWindow = null;
        fireEvent(visible ? EventType2.EVT_TYPE_OPEN : EventType2.EVT_TYPE_CLOSE);
        if(!visible && oldVisible)
            showLocation(null, null, null, false, 0.0, null, true);
        if(visible && !oldVisible)
            showLocation(location, null, null, false, null, null, true);
    }

    @Override
    public void onClose() {
        if(activeWindow == this)
            activeWindow = null;
        super.onClose();
    }

    public void loadFromXml(Element root, BackgroundTask task) {
        if((root == null) || (app == null))
            return;
        setBackgroundColor(XmlUtil.readColor(root, STRINGS[39]));

        String levelType = XmlHelper.getText(root, STRINGS[31]);
        String fileXML = XmlHelper.getText(root, STRINGS[12]);

        double fov = Double.parseDouble(XmlHelper.getText(root, STRINGS[22]));
        String dirXML = XmlHelper.getText(root, STRINGS[59]);
        String[] dirStr = dirXML.split(" ");

        double dirX = -Double.parseDouble(dirStr[0].trim());
        double dirZ = Double.parseDouble(dirStr[2].trim());
        double dirY = Double.parseDouble(dirStr[1].trim());

        String colorXML = XmlHelper.getText(root, STRINGS[19]);

        getCanvas().setFieldOfView(fov);

        if(renderer != null)
            renderer.update(getCanvas(), true);

        if(levelType.equals(STRINGS[26])) {
            setOpen(true);
        }
        else {
            setOpen(false);
            return;
        }

        if((fileXML != null) && !fileXML.trim().equals("")) {
            if(colorXML != null)
                setLabel(colorXML, false);

            FileEntry location = EventBus.current().findById(fileXML);

            hasLocation = false;
            if((location != null) && location.isPanoramic())
                hasLocation = true;

            Point32 origin = null;
            if(location != null) {
                Vector3 rDir = location.getProject().transform(new Vector3(dirX, dirZ, dirY));
                origin = VectorMath.translate((Bounded) location.getOrigin(), (Tuple3) rDir);
            }
            showLocation(location, origin, null, false, fov, null, true);
        }

        if(colorXML != null)
            setLabel(colorXML, true);
    }

    public void saveToXml(Document doc, Element root) {
        Element pnode = doc.createElement(STRINGS[15]);
        root.appendChild(pnode);

        FileEntry mi = getCanvas().getSelection().getCurrent();

        Element value = doc.createElement(STRINGS[60]);
        value.appendChild(doc.createTextNode(String.valueOf(backgroundColor)));
        pnode.appendChild(value);

        if((getLabel() != null) && !getLabel().equals("")) {
            value = doc.createElement(STRINGS[23]);
            value.appendChild(doc.createTextNode(String.valueOf(getLabel())));
            pnode.appendChild(value);
        }

        String levelID = "";
        if(mi != null)
            levelID = EventBus.current().idOf(mi);
        value = doc.createElement(STRINGS[44]);
        value.appendChild(doc.createTextNode(levelID));
        pnode.appendChild(value);

        String type = isOpen() ? STRINGS[21] : STRINGS[18];
        value = doc.createElement(STRINGS[58]);
        value.appendChild(doc.createTextNode(type));
        pnode.appendChild(value);

        float fov = (float) (Math.round(getCanvas().getFieldOfView() * Math.pow(10, 3)) / Math.pow(10, 3));
        value = doc.createElement(STRINGS[27]);
        value.appendChild(doc.createTextNode(Float.toString(fov)));
        pnode.appendChild(value);

        Vector3 dir = new Vector3();
        Vector3 up = new Vector3();
        Point32 eye = new Point32();

        getCanvas().getCamera(dir, eye, up, null);

        float dirXrounded = Math.round(dir.x * 1000) / 1000f;
        float dirYrounded = Math.round(dir.y * 1000) / 1000f;
        float dirZrounded = Math.round(dir.z * 1000) / 1000f;

        String dirStr = MessageFormat.format(STRINGS[24], String.valueOf(-dirXrounded),
                        String.valueOf(dirZrounded), String.valueOf(dirYrounded));
        value = doc.createElement(STRINGS[32]);
        value.appendChild(doc.createTextNode(dirStr));
        pnode.appendChild(value);
    }

    @Override
    public boolean isActionEnabled(String option) {
        if(option.equals(STRINGS[2]) && enabled)
            return false;
        return true;
    }

    @Override
    protected boolean reloadView(boolean unanimated) {
        if(app == null) {
            ElementGroup pickHit = (pickState != null) ? (ElementGroup) pickState.selectedObject : null;
            if(pickHit != null) {
                showLocation(pickHit.getLocator(), null, null, true, getCanvas().getFieldOfView(), getChannel(), false);
                return true;
            }

            return false;
        }

        if(SwingUtilities.isEventDispatchThread()) {
            // poza wątkiem EDT, aby nie blokować interfejsu
            getExecutor().submit(() -> PovWindow.super.reloadView(unanimated));
            return true;
        }
        else
            return super.reloadView(unanimated);
    }

    @Override
    public void componentResized(ComponentEvent e) {
        super.componentResized(e);
        if(locatorButton != null) {
            locatorButton.setBounds(getWidth() - locatorButton.iconWidth - locatorButton.borderSize, locatorButton.borderSize,
                            locatorButton.iconWidth, locatorButton.iconHeight);
        }
        if(renderer != null) {
            renderer.update(getCanvas(), true);
        }
    }

    public void onRepaintDone() {
    }

    private void applyFlagState(FileEntry location) {
        if(RenderSwitches.showProject) {
            flagX = true;
            showOverlay(null);
            return;
        }
        flagX = false;
        hideOverlay(null);
    }

    @Override
    public void setLocator(FileEntry locator) {
        showLocation(locator, null, null, false, getCanvas().getFieldOfView(), getChannel(), false);
    }

    public void showLocation(FileEntry newLocation, @Nullable Point32 origin, ProjectSet pan, boolean animate, Double newAngle,
                          @Nullable ArtifactType newTag, boolean forceReload) {
        if((newLocation == null)) {
            clearLocation();
            return;
        }

        FileEntry oldLocation = location;
        if(oldLocation == null)
            forceReload = true;

        FileEntry newActive = resolveLocation(newLocation, newTag);
        if(oldLocation != null)
            forceReload |= (oldLocation.isPanoramic() ^ newActive.isPanoramic());

        ArtifactType realTag = resolveTag(newActive, newTag);

        if(realTag == null) {
            reportMissingLocation(newActive);
            return;
        }

        ArtifactType resolvedTag = realTag.resolve(false);

        // Wyciągnij bieżący wpis historii
        LocatedValue histEntry = getCurrentHistoryEntry();

        // create new history entry
        LocatedValue newHistEntry = new LocatedValue(this, newActive, newAngle,
                resolvedTag);

        // if its the same position, do not update image
        if(!forceReload && (newHistEntry.matches(histEntry))) {
            String oldName = getDisplayName();
            String newLoc = newActive.getName();
            Log.LOGGER.debug(STRINGS[56], oldName, newLoc);
            return;
        }

        // Brak pozycji - pobierz ją z widoku
        Point32 usePosition = origin;
        if(usePosition == null) {
            Vector3 origin2 = new Vector3();
            getCanvas().getCamera(origin2, null, null, pan);

            if(newActive != null)
                usePosition = VectorMath.translate((Bounded) newActive.getCenter(),
                        (Tuple3) origin2);
        }

        // ustaw pozycję w obu wpisach historii
        if(usePosition != null) {
            if(histEntry != null)
                histEntry.setHolder(new geometry2.DoublePoint3(usePosition));
            newHistEntry.setHolder(new geometry2.DoublePoint3(usePosition));
        }

        synchronized(this) {
            FileEntry isReloadTask = oldLocation;

            currentChannel = realTag;

            renderStatus.attach(renderer);

            // validate color mode
            boolean colorNeeded = getDisplayColor(newActive);

            colorNeeded &= RenderSwitches.colorAllowed;

            // utwórz renderer
            GlobalFlags state = createState(newActive, colorNeeded);
            if(state == null) {
                Log.LOGGER.error(STRINGS[10]);
                return;
            }

            FadeAnimation animation = null;

            if(animate) {
                animation = new FadeAnimation(this, FadeMode.FADE_OUT, FADE_OUT_MS, false);
            }

            // zastosuj nowy stan
            long time = state.apply(newHistEntry, resolvedTag, colorNeeded, animation);

            String oldName = CollectionUtils.mapOrDefault(isReloadTask, FileEntry::getName, STRINGS[8]);
            String nameNew = CollectionUtils.mapOrDefault(newActive, FileEntry::getName, STRINGS[49]);
            String message = CollectionUtils.format(STRINGS[11], new Object[] { oldName, nameNew, Long.valueOf(time) });

            Log.timed(message, System.currentTimeMillis());

            setImageLoaded(false);

            updateIcon(true);

            activeWindow = this;
        }
    }

    private ArtifactType resolveTag(FileEntry newLocation, ArtifactType tag) {
        ArtifactType newTag = (tag == null) ? currentChannel : tag;

        Handle2 campaign = (newLocation != null) ? newLocation.getActiveCampaign() : null;
        if(campaign != null)
            newTag = campaign.adapt(newTag);
        return newTag;
    }

    private FileEntry resolveLocation(FileEntry newLocation, ArtifactType tag) {
        return FileEntry.resolve(newLocation, (tag == null) ? hasLocationFlag()
                : (newLocation != null && newLocation.isPanoramic() && ArtifactType.PANORAMIC.equals(tag)));
    }

    private GlobalFlags createState(FileEntry location, boolean colorNeeded) {
        if(location == null)
            return null;

        return location.createRenderer(this, colorNeeded);
    }

    public static void reportMissingLocation(FileEntry projekt) {
        if(projekt != null) {
            final String name = projekt.getName();
            Log.LOGGER.error(STRINGS[5], name);

            String title = Messages.format(STRINGS[1], new Object[0]);
            String msg = Messages.format(STRINGS[35], name);
            JOptionPane.showMessageDialog((AppContext2.current() == null) ? null
                            : AppContext2.current().getFrame(), msg, title, JOptionPane.INFORMATION_MESSAGE);
        }
        else
            Log.LOGGER.error(STRINGS[64]);
    }

    private void clearLocation() {
        Log.LOGGER.debug(String.format(STRINGS[46], this));
        synchronized(this) {
            if(renderer != null) {
                renderer.dispose();
                renderer = null;
            }
        }
        ViewLocation selection = getCanvas().getSelection();
        if(selection != null) {
            selection.clear();
            selection.update(null, locatorName, hasLocationFlag(), getChannel());
        }
        if(location != null) {
            location.release(guard);
        }
        location = null;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        activeWindow = this;
        super.mouseReleased(e);
    }

    @Override
    public void setRenderPending(boolean complete) {
        renderStatus.refreshRequested = true;
        setFullyRendered(complete);
        super.setRenderPending(complete);
    }

    @Override
    public void onRendererUpdate(@NonNull GlobalFlags flags) {
        if(renderStatus.suspended)
            return;
        if(!renderStatus.active)
            return;

        setFullyRendered(flags.isComplete());

        if(flags instanceof Registry4) {
            ((Registry4) flags).activate();
        }
    }

    public static PovWindow[] getInstances() {
        PovWindow[] ret = new PovWindow[instances.size()];

        for(int i = 0;i < ret.length;i++)
            ret[i] = instances.get(i);

        return ret;
    }

    @Override
    public List<Item> getItems(MenuRequest request) {
        if(app == null)
            return null;

        MenuItems mgr = app.getMenuItems();
        if(mgr == null)
            return null;

        // base map screen coords on mouse position
        return mgr.getItemsAt(request.withMousePos(getMousePosition()));
    }

    public void onLocatorRemoved(RequiredSource source) {
        FileEntry location = getLocator();

        if(!Objects.equals(EventBus.keyOf(location), source.getKey()))
            return;

        closePovWindow();
    }

    private void closePovWindow() {
        SettingsStore packet = new SettingsStore();
        packet.put(STRINGS[37], this);

        Boolean result = (Boolean) app.dispatch(ActionKind.BEFORE_CLOSE_POV_WINDOW, packet);
        if(result)
            app.dispatch(ActionKind.CLOSE_POV_WINDOW, packet);
    }

    public void onImageReady(@Nullable ResourceHandle2 proxy, @Nullable BufferedImage image, boolean decodeOk) {
        if((proxy != null) && (proxy.getLocation() != getLocator()))
            return;
        if(proxy == null)
            return;

        if(renderer != null) {
            renderer.onImage(proxy, image, decodeOk);
        }

        if(decodeOk) {
            getCanvas().setBackdrop(null);
        }
    }

    @Override
    protected BundleBase getSource() {
        FileEntry location = getLocator();

        if(location != null)
            return location.getProject();
        else
            return (BundleBase) super.getSource();
    }

    @Override
    public FileEntry getLocator() {
        return location;
    }

    // what a screen capture of this window is taken from (capture.ScreenCapture)
    public ImageSource getImageSource() {
        return new ImageSource() {
            private String captureName = PovWindow.this.getName();

            @Override
            public FileEntry createEntry(boolean create, boolean attach, boolean save) {
                return getLocator();
            }

            // the window's view drawn at the asked size
            @Override
            public java.awt.image.BufferedImage render(int width, int height) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = image.createGraphics();
                if (getWidth() > 0 && getHeight() > 0)
                    g.scale(width / (double) getWidth(), height / (double) getHeight());
                paint(g);
                g.dispose();
                return image;
            }

            // the rendered image needs no further work
            @Override
            public void process(java.awt.image.BufferedImage image, java.util.function.Consumer<Double> progress) {
                progress.accept(1.0);
            }

            @Override
            public String getName() {
                return captureName;
            }

            @Override
            public void setName(String name, boolean notify) {
                captureName = name;
            }
        };
    }

    public void switchLocatorMode(Point32 dat) {
        if(app == null) {
            return;
        }

        if(!isAttached()) {
            return;
        }

        SettingsStore packet = new SettingsStore();
        packet.put(STRINGS[37], this);

        if(dat != null) {
            packet.put(STRINGS[55], dat);
        }
        app.dispatch(ActionKind.SWITCH_LOCATOR_SCANUHDMODE, packet);
    }

    @Override
    public PickResult2 pick(int x, int y, QualityFilter policy,
                    boolean allLines, boolean findNode, int category, boolean sliders) {

        PickResult2 result = super.pick(x, y, policy,
                        allLines, findNode, category, sliders);

        ViewPair basis = null;
        Interval startRect = null;
        Interval rect = new Interval(x, y);
        basis = new ViewPair(canvas, startRect != null ? new geom.Point3(startRect) : null, new geom.Point3(rect), null);

        PickResult2 bgResult = null;

        FileEntry locationOrig = getLocator();
        if(locationOrig != null) {
            Vector3 dirToBG = ProjectSet.toLocal(new Vector3(basis.firstShape),
                            locationOrig.getProject());
            geometry2.DoublePoint3 bgHit = SphereIntersector.intersect(locationOrig, new geometry2.DoubleVector3(dirToBG), policy);
            Point32 bgCenter = bgHit != null ? new Point32(bgHit) : null;
            if(bgCenter != null) {
                bgCenter = ProjectSet.toWorld(bgCenter, locationOrig.getProject());
                Interval rect2 = locationOrig.getInterval(dirToBG, Math.PI);
                Hit representation = new Hit(new geometry.Vector3(bgCenter));
                bgResult = new PickResult2(representation);
                bgResult.setPayload(locationOrig, HitKind.PANORAMIC);
                bgResult.imagePoint = rect2;
            }
        }

        if((bgResult == null) && (result == null))
            return null;
        else if(bgResult == null)
            return result;
        else if(result == null)
            return bgResult;
        else {
            double d1 = VectorMath.distance(basis.firstView, bgResult.getTarget());
            double d2 = VectorMath.distance(basis.firstView, result.getTarget());

            return ((d1 < d2)) ? bgResult : result;
        }
    }

    synchronized public void setLocators(List<ProjectSet> locs, boolean tmpFlag) {
        tracksSnapped = tmpFlag;

        if(tmpFlag) {
            applyTracks(locs, true);
            updateGroupVisibility(false);
            return;
        }
        else {
            updateGroupVisibility(true);
        }
        applyTracks(locs, false);
    }

    synchronized private void updateGroupVisibility(boolean weShouldRender) {
        BranchGroup ourGroup = CollectionUtils.mapOrDefault(renderer, flags -> flags.group, null);
        if(ourGroup == null)
            return;

        if(weShouldRender) {
            if(ourGroup.getParent() != null)
                return;
            canvas.getRootGroup().addChild(ourGroup);
            return;
        }

        ourGroup.detach();
    }

    public FileEntry getCurrentLocation() {
        return location;
    }

    @Override
    public boolean onFinish() {
        getRenderState().loading = false;

        requestRepaint();

        long memory = Runtime.getRuntime().freeMemory();
        long maxC = Runtime.getRuntime().maxMemory();

        long max = Runtime.getRuntime().maxMemory();

        if((max > 0.8 * maxC) && (memory < 0.3 * max)) {
            System.gc();
        }

        boolean ok = (renderer != null) && renderer.isComplete();
        setFullyRendered(ok);
        fireEvent(EventType2.EVT_TYPE_FINISHED);
        return true;
    }

    private void updateLocatorMarker() {
        ZoomControlPanel miniMap = getMiniMap();

        if(AppContext2.current() == null)
            return;

        if(miniMap != null) {
            boolean different = false;
            LocationTarget location = getLocatorPosition();

            Candidate newPos = (location != null) ? location.getPatch() : null;

            different |= (miniMap.getSelection() != newPos);
            if(different)
                miniMap.setSelection(newPos);
            if(different)
                miniMap.applyNode(newPos);
            if(getCurrentLocation() != null) {
                miniMap.paintScaled(getCurrentLocation().getOrigin(), getCurrentLocation().getProject(),
                        3.0f, 10.0f);
            }
        }
    }

    @Nullable
    private LocationTarget getLocatorPosition() {
        LocationTarget location = CollectionUtils.mapOrDefault(this.location, FileEntry::getInput, null);
        return location;
    }

    public synchronized void updateForLocation(FileEntry value, FileEntry locator) {
        if(!isSyncEnabled())
            return;

        if(!isLinkActive())
            return;

        try {
            syncBundle(null);
        }
        catch(Exception e) {
            Log.LOGGER.error(STRINGS[28] + getDisplayName());
            Log.LOGGER.error(Log.stackTrace(e));
        }
    }

    public double distanceToMouse(@NonNull FileEntry location) {
        Point mouse = getMousePosition();
        mouse = new Point(mouse);
        geometry2.DoubleVector3 curr = getCanvas().getDirection(mouse.x, mouse.y, location.getProject());

        return location.distanceTo(getCanvas().getEyePosition(location.getProject()), curr);
    }

    @Override
    protected void setLookAt(Point32 cameraPosition, PickedObject belongingTo, boolean saveView) {
        super.setLookAt(new geometry2.DoublePoint3(cameraPosition), null, false);

        if(saveView)
            showCrosshair(belongingTo);
    }

    @Override
    protected boolean handleDrop(DropTargetDropEvent e) {
        Transferable contents = e.getTransferable();
        NodeTransferable tr = null;
        try {
            tr = (NodeTransferable) contents.getTransferData(NodeTransferable.NODE_FLAVOR);
        }
        catch(Exception e2) {
            Log.LOGGER.debug(Log.stackTrace(e2));
            return false;
        }
        if(!tr.hasValue())
            return false;

        AppContext2 o = AppContext2.current();
        if(o == null)
            return false;
        TreeElement object = tr.getNode();

        if(object instanceof LocationTarget) {
            if(getViewMode() != ViewMode2.POV) {
                return true;
            }

            ElementGroup target = ((LocationTarget) object).getGroup();

            SettingsStore settings = new SettingsStore();
            settings.put(STRINGS[65], this);
            settings.put(STRINGS[6], target);
            settings.put(STRINGS[66], target.getLocator());

            settings.put(STRINGS[63], null);
            settings.put(STRINGS[25], null);

            boolean animated = AppContext2.animateOpen;
            settings.put(STRINGS[3], animated);
            if((Boolean) o.dispatch(ActionKind.BEFORE_SET_POV_PANEL, settings)) {
                o.dispatch(ActionKind.SET_POV_PANEL, settings);
                return true;
            }

            return true;
        }

        if(object instanceof ViewDropHandler) {
            ((ViewDropHandler) object).dropOnto(this);
        }
        return true;
    }

    @Override
    protected boolean handleFileDrop(DropTargetDropEvent e, List<File> files, @NonNull DialogResult acc) {
        BundleBase project = getSource();
        MediaLibrary proj = new MediaLibrary(getScene(), project);

        PickResult2 ray = ScenePicker.pick(e.getLocation().x, e.getLocation().y, proj,
                        getScene(), getCanvas(), true, false, getCanvas().getPickPrecision(PickMode.PICK_PRECISE), true);
        FileEntry activeLocation = PovWindow.this.getCurrentLocation();
        proj.setDate(new Date());
        String baseName = "";
        for(File f : files) {
            if(MediaLibrary.FILE_FILTER.accept(f)) {
                if(baseName.equals(""))
                    baseName = FilenameUtils.getBaseName(f.getName());
                proj.addFile(f.toPath(), false, true);
            }
        }
        proj.setName(baseName, false);
        proj.place(ProjectSet.toLocal(ray.getTarget(), proj.getProject()), activeLocation, true);
        DocumentSession session = SelectionManager.getSession();
        project.getEditor().insert(proj, session, new OptionSet(false, true,
                        false), true, -1, null);

        session.getEvents().fire(ChangeType.GROUP_MODIFIED, session, false);
        return true;
    }

    @Override
    public void resetView() {
        refreshRenderer();
        lookAtDirection(new Vector3(0, 0, 1));
    }

    public void lookAtDirection(Vector3 direction) {
        {
            Point32 eye = new Point32();
            getCanvas().getCamera(null, eye, null, null);
            setLookAt(VectorMath.translate((Bounded) eye, (Tuple3) direction),
                            null, false);
        }
    }

    @Override
    protected List<ControlType> getToolbarItems() {
        List<ControlType> list = new ArrayList<>();
        list.add(ControlType.ZOOM);
        list.add(ControlType.RESET_VIEW);
        list.add(ControlType.SEPARATOR);

        list.add(ControlType.DISPLAY_STATIONS);
        list.add(ControlType.FOREIGN_STATIONS);
        list.add(ControlType.LOCALIZE_ON_2D);

        if(!Feature.TOUCH_SCREEN.isEnabled()) {
            list.add(ControlType.SCREENSHOT);

            list.add(ControlType.SWITCH_STATIONS);
        }

        return list;
    }

    @Override
    public void resetScale() {
        getCanvas().setFieldOfView(getCanvas().getDefaultFieldOfView());
    }

    public void sendNavigationCommand() {
        if(renderer != null) {
            renderer.interrupt();
        }
    }

    public boolean hasUnsetLocation() {
        if((currentChannel != null) && currentChannel.isPanoramic())
            return true;

        return false;
    }

    public boolean isColorMode() {
        if((currentChannel != null) && (currentChannel.getColorMode() == ColorMode.COLOR))
            return true;
        return false;
    }

    @Override
    public void onEvent(Object event) {
        if(event instanceof ViewEvent) {
            SettingsStore packet = ((ViewEvent) event).getSettings();
            if(packet == null)
                return;

            Cursor3D objectRenderer = (Cursor3D) packet.get(STRINGS[61]);
            canvas.setGizmoFactory(objectRenderer);

            return;
        }
    }
}

package unnamed;

import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import annotations.Localized;
import annotations.NonNull;
import annotations.Nullable;

import geometry.Color3f2;
import geometry.Direction3;
import geometry.FloatVector3;
import geometry.Matrix4;
import geometry.Point3f;
import geometry.Point32;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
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

public class SidePanel extends ComponentHost<AppContext3> implements ActionListener {
    private String viewName = "";

    private Color3f2 lightColor = new Color3f2(1f, 1f, 1f);

    /**
     * Position of the window
     */
    private int[] windowPosition = new int[2];

    private int windowWidth = 500;

    private int windowHeight = 500;

    private double[] scaleFactors = new double[] {2.0, 2.0, 2.0};
    List<Point3f> geometryList = new ArrayList<>();

    private SettingsStore settings = new SettingsStore();

    private static final List<ControlType> defaultActions;
    protected static final List<ControlType> restrictedActions;

    private boolean viewFlag = false;

    private WalkMode navMode;

    private final Consumer<ColorProfile> eventHandler = this::onEvent;

    private static final String[] stringTable;

    public void setViewFlag(boolean _viewFlag) {
        this.viewFlag = _viewFlag;
        if (isWalkEnabled()) canvas.setPaused(false);
    }

    public SidePanel getViewer() {
        return this;
    }

    @Override
    public boolean isStereo() {
        return viewFlag;
    }

    /**
     * Enables the given option.
     * @param _option
     */
    public void enableOption(String _option){
        this.settings.put(_option, Boolean.TRUE);
    }

    @Override
    public String getLabel(){
        return viewName;
    }

    @Override
    @Localized
    public String getKind() { return stringTable[2]; }

    @Override
    public boolean accepts(ComponentHost view) {
        if (!RenderSwitches.useSmooth2)
            return false;

        if (!isWalkEnabled())
            return false;
        if (super.accepts(view) || view.getViewMode() == ViewMode2.TOP_VIEW)
            return true;
        return false;
    }

    /**
     *  Builds geometry from the provided scene context and attaches it to the given branch group.
     *
     * @param ref source view (must be {@link ScenePane})
     * @param sg target branchgroup
     * @return result BranchGroup
     */

    @Override
    public BranchGroup buildBranchGroup(ComponentHost ref, BranchGroup sg) {
        return ref instanceof ScenePane pane ? buildGeometry(pane, sg) : null;
    }

    /**
     * Builds geometry from the provided scene context and attaches it to the given branch group.
     * @param pane source view
     * @param sg target group
     * @return built branch group
     */
    public BranchGroup buildGeometry(ScenePane pane, BranchGroup sg) {
        Settings viewPosition = pane.getDisplaySettings();
        if (viewPosition==null)
            return null;
        if (!this.accepts(pane))
            return null;
        boolean smooth = RenderSwitches.useSmooth2;
        boolean eligible = getProjection() == Projection.ORTHOGRAPHIC ||
                (isVisible() || !isAttached());
        if (!(smooth && eligible))
            return null;
        double size = app.getProperties().getDouble(stringTable[30], 25.0);
        if (viewPosition.getRadius()!=-1f)
            size = (double)viewPosition.getRadius();

        FloatVector3 vPlaneNormal = new FloatVector3(VectorMath.defaultDirection());

        int width = this.getCanvas().getWidth();
        int height = this.getCanvas().getHeight();
        if (width == 0 ||height == 0)
            return null;

        BranchGroup group = new BranchGroup();
        group.setCapability(BranchGroup.ALLOW_DETACH);
        Vector3 vViewDir = new Vector3();
        Point32 vViewPt = new Point32();
        Vector3 vVerticalDir = new Vector3();
        getCanvas().getCamera(vViewDir,vViewPt, vVerticalDir, null);
        double viewWidth = getCanvas().getScaleFactor();

        Vector3 vNormal = new Vector3(0.0, 0.0, size);

        vNormal.normalize();

        Vector3 vPlaneDir = VectorMath.perpendicular(vPlaneNormal, vNormal);

        Appearance arcAp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, stringTable[25], "", false,
                null, Color.yellow, pane.getCanvas(), true);
        Appearance sphereAp = AppearanceProvider.createAppearance(HandleState.UNSELECTED, stringTable[14], "", false,
                null, new Color(255, 255, 0), pane.getCanvas(), true);
        Appearance outlineAp = AppearanceProvider.createAppearance( HandleState.UNSELECTED, "","",false, null, Color.yellow, pane.getCanvas(),false );

        Point3f v = new Point3f();
        FloatVector3 n1= new FloatVector3(vNormal);
        FloatVector3 n2 = new FloatVector3(vPlaneDir);
        float r = (float) (0.5 * viewWidth);
        float flat = (float) size;
        int dens = 180;
        Point3f[]arcPoints = ArcBuilder.buildArc(v,
                true,n1,n2,
                r,flat, dens);
        if (arcPoints==null)
            return null;

        Shape3D sphere = ShapeUtil.createShape(ShapeUtil.loadGeometry(stringTable[1]), sphereAp);

        TransformGroup sphereGroup = new TransformGroup();
        sphereGroup.addChild(sphere);

        Transform3D trFactor5 = new Transform3D();
        trFactor5.setScale(0.25);
        sphereGroup.setTransform(trFactor5);

        /// directed arc
        Shape3D arcShape = new Shape3D();
        // polygon geometry, triangulated from the arc outline
        GeometryInfo golemInfo = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
        golemInfo.setCoordinates(arcPoints);
        int[] striplen = new int[1];
        striplen[0] = arcPoints.length;
        golemInfo.setStripCounts(striplen);
        Triangulator tr = new Triangulator();
        tr.triangulate(golemInfo);
        NormalGenerator nr = new   NormalGenerator();
        nr.generateNormals(golemInfo);
        Stripifier st = new Stripifier();
        st.stripify(golemInfo);

        arcShape.addGeometry(golemInfo.getGeometryArray());
        arcShape.setAppearance(arcAp);

        /// outline of the arc
        Color3f2 arcColor = new Color3f2(Color.yellow);

        Shape3D outlineShape = new Shape3D(ArcBuilder.buildOutline(arcPoints,true, arcColor, 0.0F ));

        outlineShape.setAppearance( outlineAp);

        Vector3 axis = VectorMath.cross(vVerticalDir, vViewDir);

        Frame2 frame2 = new Frame2();
        frame2.setOrigin((Tuple3d) new Point32( vViewPt.x, vViewPt.y +100d, vViewPt.z ));
        frame2.setAxes(axis, vVerticalDir, false, false);
        Matrix4 matrix = frame2.getMatrix();
        TransformGroup tg = new TransformGroup();
        Transform3D t3 = new Transform3D( matrix );
        tg.setTransform( t3);
        tg.addChild(arcShape);
        tg.addChild(outlineShape);
        tg.addChild(sphereGroup);
        tg.setUserData(this);
        group.setPickable( true);

        group.addChild(tg);

        /// highlight
        if (showLabel) {
            Cursor3D hl = app.getGizmoFactory();
            Point32 p3d = pickState.cursor.getPosition();
            if (pickState.cursor.isValid()) {
                BranchGroup hg = hl.createMarker(Color.yellow, this.getCanvas().getMarkerScale(null), p3d);
                group.addChild(hg);
            }
        }

        return group;
    }

    private void onEvent( ColorProfile e ){
        this.canvas.setBackgroundColors(e.getFirst(), e.getSecond());
    }

    /**
     * Constructor for SidePanel.
     */
    public SidePanel(AppContext3 exCtx,
                     final ViewMode vm,
                     final boolean isFullScreenView,
                     String _name
    ) {
        super(exCtx, false, isFullScreenView, ViewMode2.VIEW3D);

        getCanvas().setFirstPerson( true );

        setUpdating(false);

        this.interactionMode = vm;

        this.viewName = _name;

        // Restore the options

        final double defaultZoomFactor = 500.0;

        SettingsStore memento = (exCtx!=null)?
                (getAppContext().getSettings()):(new SettingsStore());

        if (memento.containsKey( stringTable[34]))
            this.lightColor = memento.getAs(stringTable[7], Color3f2.class);

        if (memento.containsKey( stringTable[0]))
            this.windowPosition = memento.getAs( stringTable[19], int[].class);

        if (memento.containsKey( stringTable[27]))
            this.scaleFactors = memento.getAs( stringTable[24], double[].class);

        if (memento.containsKey( stringTable[29]))
            this.setAntialiasing((Boolean)memento.get( (Object) stringTable[33]));

        this.windowWidth = memento.getInt( stringTable[8], 500);
        this.windowHeight = memento.getInt( stringTable[5], 500);

        double distance = memento.getDouble( stringTable[15], defaultZoomFactor);
        this.getCanvas().setViewDistance(distance);

        double factor = memento.getAs( stringTable[23], double.class, 1.6d);
        this.getCanvas().setNearClip(factor);
        this.getCanvas().setNearLimit(factor);

        this.getCanvas().setClipping(false);

        this.setRotateEnabled( true );
        this.setZoomEnabled( true );
        this.setPanEnabled( true );

        this.setLabelsVisible( false );
        this.setScaleMode(ChangeKind.CHANGE_CAMERA_POSITION);
        this.getCanvas().setAxesVisible(false);
        this.getCanvas().setAxesVisible(false);

        initLayout();
        this.setBounds(this.windowPosition[0], this.windowPosition[1],
                this.windowWidth, this.windowHeight);

        setNavMode(WalkMode.FLY);

        if (RenderWorkspace.getInstance() != null)
            OptionRegistry.setNames(new String[2]);
    }

    @Override
    protected List<ControlType> getToolbarItems() {
        return SidePanel.defaultActions;
    }

    private void initLayout() {
        getCanvas().setAutoResize(false);
        getCanvas().resetState();

        setLayout(new BorderLayout());
        add(stringTable[39], getCanvas());
        if (getStatusBar() != null)
            getStatusBar().setVisible(false);

        ColorProfile event = AppContext2.getInstance().getColorProfile();
        event.addListener( eventHandler );
        onEvent( event );
        com.jogamp.opengl.GL gl = null;
        try {
            gl = GLContext.getCurrentGL();
        } catch (GLException exception) {
            // no current GL context; logged as null below
        }
        GraphicsContext3D gc = getCanvas().getGraphicsContext3D();

        Log.logContext(stringTable[13], gc, gl );

    }

    public void dispose() {
        ColorProfile e = AppContext2.getInstance().getColorProfile();
        e.removeListener( eventHandler );

        setActive(false);
    }

    @Override
    public Vector3 getUpVector() {
        return new Vector3(0.0, 1.0, 0.0);
    }

    @Override
    public void actionPerformed(ActionEvent _string) {
    }

    static {
        String[] table = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0019';
        int pos = -1;
        int keyBase = 39;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 23; break;
                    case 1: key = 115; break;
                    case 2: key = 109; break;
                    case 3: key = 68; break;
                    case 4: key = 37; break;
                    case 5: key = 55; break;
                    default: key = 59; break;
                }
                chars[i] = (char) (chars[i] ^ (keyBase ^ key));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0006';
            pos = -1;
            keyBase = 78;
        }
        stringTable = table;
        defaultActions = new ArrayList<>();
        defaultActions.add( ControlType.MOVE_AROUND );
        defaultActions.add( ControlType.MOVE_LEGACY );
        defaultActions.add( ControlType.FLY_WALK );
        defaultActions.add( ControlType.HUMAN_HEIGHT );
        defaultActions.add( ControlType.PROJECTION_CAMERA );
        defaultActions.add( ControlType.RESET_VIEW );
        defaultActions.add( ControlType.SEPARATOR ); // separator
        defaultActions.add( ControlType.DISPLAY_POINT_CLOUD );
        defaultActions.add( ControlType.DISPLAY_STATIONS );
        defaultActions.add( ControlType.DISPLAY_AUTOLOAD );

        restrictedActions = new ArrayList<>();

        restrictedActions.add( ControlType.MOVE_AROUND);
        restrictedActions.add( ControlType.MOVE_LEGACY);
        restrictedActions.add( ControlType.PROJECTION_CAMERA);
    }
    /**
     * Checks whether this view can be used with the given options.
     * @param options
     * @return true|false whether accomplished the condition
     */
    @Override
    protected boolean isAllowed(RenderPhase options) {
        boolean allowed = super.isAllowed(options) ||
                AppContext.getInstance().isAdvancedMode();
        boolean clashesEnabled = !AppState.isPointCloudRemoved() &&
                canvas.hasFeature(Feature.CLASHES.getKey());
        return allowed | clashesEnabled;
    }

    /**
     * Restores the view state from an XML element.
     * @param fr element holding the serialized view state
     * @param worker
     */
    public void loadFromXml(Element fr, @Nullable ReportingWorker worker) {
        if (fr == null)
            return;
        final String animKey = XmlHelper.getText(fr,stringTable[22]);
        if (animKey != null) this.setActive(animKey.equals(stringTable[3]));

        String name = XmlHelper.getText(fr,stringTable[9]);
        if (name!=null)
            this.setLabel(name, true);

        String vdString = XmlHelper.getText(fr,stringTable[21]);
        Vector3 vDir = null;
        if (vdString!=null){
            String[] dirParts = vdString.split(" ");
            double dx = -Double.parseDouble(dirParts[0].trim());
            double dy = Double.parseDouble(dirParts[2].trim());
            double dz = Double.parseDouble(dirParts[1].trim());
            if (Math.abs(dy)>0.99d) {
                // same clamp value as written by saveToXml
                dy = 0.9f;
                dz =  Math.sqrt(1 - dy*dy);
            }
            vDir = new Vector3( dx,dy,dz);
            vDir.normalize();
        }

        final String vptString = XmlHelper.getText(fr,stringTable[31]);

        Point32 vpt = null;
        if (vptString!=null){
            String [] parts = vptString.split(" ");
            double x1 = -Double.parseDouble(parts[0].trim());
            double y1 = Double.parseDouble(parts[2].trim());
            double z1 = Double.parseDouble(parts[1].trim());
            vpt = new Point32(x1,y1,z1);
        }

        if (vpt != null && vDir != null) {

            Point32 p4 = new Point32(
                    vpt.x + vDir.x,
                    vpt.y + vDir.y,
                    vpt.z + vDir.z
            );

            getCanvas().setCamera(vpt, null, p4, null,true,true);
        }

        final String vAngleString = XmlHelper.getText(fr,stringTable[10]);

        if (vAngleString!=null){
            String[] parts = vAngleString.split(" ");
            double x2 = -Double.parseDouble(parts[0].trim());
            double y1 = Double.parseDouble(parts[2].trim());
            double z2 = Double.parseDouble(parts[1].trim());
            getCanvas().setLookAt(x2, y1, z2, null);
        }

        final String rzString = XmlHelper.getText(fr,stringTable[28]);
        if (rzString==null)
            return;

        try{
            double scaleFactor = Double.parseDouble(rzString.trim());
            getCanvas().setViewDistance((float)scaleFactor);
        }catch (NumberFormatException ef){
            Log.logger.error(stringTable[20]);
            Log.logger.error(Log.stackTrace(ef));
        }
    }

    /**
     * serialize a scene fragment (turns into DOM)
     * @param doc
     * @param fragmentsElem
     */
    public void saveToXml(final Document doc, final Element fragmentsElem) {

        final Element elem = doc.createElement( stringTable[32]);

        fragmentsElem.appendChild(elem);

        Element vFlagElem =  doc.createElement(stringTable[35]);
        vFlagElem.appendChild(doc.createTextNode(String.valueOf(this.viewIndex)));
        elem.appendChild(vFlagElem);

        if (getLabel()!=null && !getLabel().equals("")){
            Element nameElem =  doc.createElement(stringTable[37]);
            nameElem.appendChild(doc.createTextNode(String.valueOf(getLabel())));
            elem.appendChild(nameElem);
        }

        String stringValue = isWalkEnabled() ? stringTable[38] : stringTable[36];
        Element s3Elem =  doc.createElement(stringTable[17]);
        s3Elem.appendChild(doc.createTextNode(stringValue));
        elem.appendChild(s3Elem);

        Vector3 vdir = new Vector3();
        Vector3 vunit = new Vector3();
        Point32 vpt = new Point32();
        getCanvas().getCamera(vdir, vpt,vunit, null);
        // Save view direction
        float x = (float)Math.round(vdir.x*1000)/1000;
        float z = (float)Math.round(vdir.y*1000)/1000;
        float y = (float)Math.round(vdir.z*1000)/1000;
        if (Math.abs(z)>0.99) {
            z = Math.copySign(0.9f, z);
            y = (float) Math.sqrt(1 - z*z);
        }
        String vdir1 = (-x) + " " +y+" "+z;
        Element j1 =  doc.createElement(stringTable[6]);
        j1.appendChild(doc.createTextNode(vdir1));
        elem.appendChild(j1);

        // Save view point
        x = (float)Math.round(vpt.x*1000)/1000;
        float w = (float)Math.round(vpt.y*1000)/1000;
        y = (float)Math.round(vpt.z*1000)/1000;

        String vpt1 = (-x) + " " +y+" "+w;

        Element j1n =  doc.createElement(stringTable[4]);
        j1n.appendChild(doc.createTextNode(vpt1));
        elem.appendChild(j1n);

        // Save the center

        Point32 aC = new Point32(getCanvas().getLookAt(null));
        if (aC!=null) {
            x = (float) Math.round(aC.x * 1000) / 1000;
            w = (float) Math.round(aC.y * 1000) / 1000;
            y = (float) Math.round(aC.z * 1000) / 1000;
            String center1 = (-x) + " " + y + " " + w;
            Element centerElem = doc.createElement(stringTable[11]);
            centerElem.appendChild(doc.createTextNode(center1));
            elem.appendChild(centerElem);
        }

        float ang2 = Math.round(getCanvas().getViewDistance() * 1000.0) / 1000.0F;

        String a3D = String.valueOf(ang2);
        Element vizElem =  doc.createElement(stringTable[16]);
        vizElem.appendChild(doc.createTextNode(a3D));
        elem.appendChild(vizElem);
    }

    /**
     * Method hasOption.
     * @param stringValue String
     * @return boolean
     */
    @Override
    public boolean hasOption(String stringValue){
        return this.settings==null?false:settings.getBoolean(stringValue, false);
    }
    @Override
    public List<Item> getPickedItems(MenuRequest request){

        if (app==null)
            return null;
        final MenuItems menuItems = app.getMenuItems();
        if (menuItems==null)
            return null;

        return menuItems.getItemsAt(request.withMousePos(getMousePosition()));

    }

    public boolean isWalking() {
        if (this.navMode == WalkMode.WALK)
            return true;
        return false;
    }
    /**
     * Toggles between walk and fly mode.
     */
    public void resetWalkMode() {
        if (this.isWalking())
            this.setNavMode(WalkMode.FLY);
        else
            this.setNavMode(WalkMode.WALK);
    }

    /**
     * Method isCollisionEnabled.
     * @return boolean
     */
    public boolean isCollisionEnabled() {
        return false;
    }

    public static boolean isGlobalFlag() {
        return RenderSwitches.useSmooth2;
    }

    /**
     * Sets the global flag and notifies all views of an orientation change.
     */
    public static void setGlobalFlag(boolean globalFlag) {
        RenderSwitches.useSmooth2 = globalFlag;
        Consumer<AppContext3> consumer = new Consumer<AppContext3>() {
            @Override
            public void accept(AppContext3 _ex) {
                _ex.forEachView(
                        ( config ) ->
                            config.fireEvent(EventType2.EVT_TYPE_ORIENT_CHANGE),
                        true
                    );
                AppPaths.getInstance().refresh();
            }
        };
        AppContext3.forEach(consumer);
    }

    public void updateCamera() {

        canvas.setClipping(false);

        this.scaleMode = ChangeKind.CHANGE_CAMERA_POSITION;

        if (isWalking())
            super.applyNavigationMode(WalkMode.WALK);
        else
            super.applyNavigationMode(WalkMode.FLY);

        canvas.setViewDistance( (float)canvas.getDefaultViewDistance() );

        Vector3 vDir;
        Point32 vPt;
        vDir = new Vector3();
        vPt = new Point32();
        canvas.getCamera(vDir, vPt, null, null);
        Point32 liftedPt = VectorMath.offset(vPt, vDir, canvas.getViewDistance());
        canvas.setLookAt(liftedPt.x, liftedPt.y, liftedPt.z, null);

        canvas.setCenter(this.getCanvas().getCenter());
        this.updateView();
    }
    /**
     * Method setNavMode.
     * @param navMode WalkMode
     */
    public void setNavMode(WalkMode navMode) {
        if (navMode == WalkMode.FLY || navMode == WalkMode.WALK){
            this.navMode = navMode;
        } else
            throw new UnsupportedOperationException(stringTable[26]);

        this.updateCamera();
    }
   /**
     * <p> snapToFloor.
     * </p>

     * @return boolean
     */
    public boolean snapToFloor() {
        ViewCanvas canvas = getCanvas();
        Transform cT = new Transform(canvas.getViewTransform());
        Point32 ptCam = AngleConverter.getTranslation(cT);
        Float floorH = findFloorHeight(ptCam, canvas );
        if (floorH==null) return false;

        float h = Config3d.getGroundOffset();

        Point32 ptNextCam = VectorMath.offset(
                new Point32(ptCam.x, floorH.floatValue(),  ptCam.z),
                new Vector3(0.0, 1.0, 0.0),
                h
        );
        cT.setTranslation(new Vector3(ptNextCam));

        // set now as absolute coordinates
        canvas.setViewTransform(cT, null, true);

        return true;
    }

    /**
     * <p> findFloorHeight.
     * </p>
     * @return Float null if cannot be found
     */
    public static Float findFloorHeight(@NonNull Point32 ptCam, @NonNull  ViewCanvas canvas ){

        Vector3 vGravity = new Vector3(0.0, -1.0, 0.0);
        PickResult2 pr1 = canvas.getPicker().castRay( ptCam, vGravity );

        Float h1 = pr1!=null? (new Float( pr1.getTarget().y )): null;

        Float h2 = probeHeight(ptCam, vGravity, canvas );

        if (h2==null && h1==null) {
            Log.logger.warn(
                    stringTable[18]+
                    ptCam);
            return null;
        }

        // select the nearest;
        Float h3 = (h2 == null) ? h1 :
        (h1 == null) ? h2:
            Math.abs(h2-ptCam.y) < Math.abs(h1-ptCam.y) ? h2: h1;
        Log.logger.debug(String.format(
                stringTable[12], h3));

        return h3;
    }

    @Override
    protected void applyPosition(Point32 vPt, Item2 orthoDirection, boolean follow) {
        super.applyPosition(new geometry2.DoublePoint3(vPt), null, false);
        if (follow) {
            if (orthoDirection != null)
                getCanvas().setDirectionAndUp(orthoDirection.getLookDirection(), orthoDirection.getUpDirection(), false);
            else {
                Vector3 rtV = VectorMath.direction(vPt, getCanvas()
                        .getEyePosition());
                rtV.scale(1.5d);
                Point32 pLocPos = VectorMath.add((Tuple3) vPt, (Direction3) rtV);

                getCanvas().setCamera(pLocPos, null, vPt, null, false, false);

            }
        }
        getCanvas().setTarget(vPt, null);
    }

    /**
     * <p> probeHeight.
     * Averages the picked heights on a 3x3 grid around the point.
     */
    @Nullable
    public static Float probeHeight(@NonNull Point32 ptCam,
                                    @NonNull Vector3 vGravity,
                                    @NonNull  ViewCanvas canvas){
        float avgH = 0;
        int nPoints = 0;
        for (float x2 = -1; x2 < 2; x2++){
            for (float z2 = -1; z2 < 2; z2++){
                Point32 ptSearch = new Point32(
                    ptCam.x + x2*0.15f, ptCam.y, ptCam.z + z2*0.15f
                );
                PickResult2 pr = canvas.pick( new ViewPair(ptSearch, vGravity), 2, false, 0, false );

                if (pr!=null && pr.getTarget()!=null){
                    avgH += pr.getTarget().y;
                    nPoints++;
                }

            }
        }

        return nPoints == 0? null: (avgH/nPoints);
    }

    @Override
    protected boolean handleDrop(DropTargetDropEvent event) {

        Transferable transferable = event.getTransferable();
        NodeTransferable nTf;
        try{
            nTf = (NodeTransferable) transferable.getTransferData( NodeTransferable.NODE_FLAVOR );
        }catch (Exception e){
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
        if (!nTf.hasValue())
            return false;

        AppContext3 exCtx = AppContext3.getCurrent();
        if (exCtx==null)
            return false;

        TreeElement node = nTf.getNode();
        if (node instanceof ViewDropHandler)
            ((ViewDropHandler)node).dropOnto(this);

        return true;

    }

    // the viewer's set-up as ViewerDockable gives it: its project, name and kind, level, window behaviour, smoothing,
    // the two overlay flags (GUESS: which overlays they show is not shown) and the scan modes it shows
    private AppContext6 project;
    private String viewerName;
    private String viewerType;
    private int level = -1;
    private boolean busy;
    private boolean movable = true;
    private boolean stretched;
    private boolean floating;
    private boolean detachable = true;
    private boolean smoothing = true;
    private final boolean[] visibleFlags = { true, true };
    private final java.util.Set<JobType> scanModes = java.util.EnumSet.noneOf(JobType.class);

    private String panelKey;
    private String statusKey;
    private String helpKey;
    private boolean headerVisible = true;
    private boolean toolbarEnabled = true;
    private Alignment toolbarAlignment = Alignment.TOP;
    private boolean editingEnabled = true;
    private boolean selectionEnabled = true;
    private boolean readOnly;
    private boolean animationEnabled = true;
    private boolean measureEnabled = true;
    private boolean legendEnabled = true;
    private boolean statusBarEnabled = true;
    private Document5 document;

    // the key the panel's layout is stored under; the status and help texts' keys
    public void setPanelKey(String key) {
        this.panelKey = key;
    }

    public void setStatusKey(String key) {
        this.statusKey = key;
    }

    public void setHelpKey(String key) {
        this.helpKey = key;
    }

    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
    }

    public void setToolbarEnabled(boolean enabled) {
        this.toolbarEnabled = enabled;
    }

    public void setToolbarAlignment(Alignment alignment) {
        this.toolbarAlignment = alignment;
    }

    public void setEditingEnabled(boolean enabled) {
        this.editingEnabled = enabled;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionEnabled = enabled;
    }

    // a read-only viewer edits nothing
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        if (readOnly) {
            this.editingEnabled = false;
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setMeasureEnabled(boolean enabled) {
        this.measureEnabled = enabled;
    }

    public void setLegendEnabled(boolean enabled) {
        this.legendEnabled = enabled;
        requestRepaint();
    }

    public void setStatusBarEnabled(boolean enabled) {
        this.statusBarEnabled = enabled;
    }

    // the document the viewer shows
    public void setDocument(Document5 document) {
        this.document = document;
        requestRepaint();
    }

    // the viewer's canvas and its overlay layers (the view base's scene layers)
    public ViewCanvas getRenderer() {
        return getCanvas();
    }

    public SceneLayers getOverlays() {
        return getSceneView();
    }

    // the picked pages of a project are the viewer's selection (GUESS: the set is handed to the view as its selected object)
    public void select(java.util.Set<Page2> pages, AppContext6 context, boolean forceView) {
        this.project = context;
        selectObject(pages);
        refresh(forceView);
    }

    // the pages picked in the viewer become its selection; ManualEditor also isolates the picked item's geometry
    public void onPickUpdate(java.util.Set<Page2> pages, AppContext6 context, boolean forceView) {
        select(pages, context, forceView);
    }

    // the items of a document are shown as the viewer's selection (GUESS, as select)
    public void showItems(java.util.Set<TreeItem> items, Document5 document, boolean forceView) {
        setDocument(document);
        selectObject(items);
        refresh(forceView);
    }

    // the item is selected; LOOKAT turns the camera on where it stands (GUESS: the frame and the animate flag are not kept)
    public void focusOn(TreeItem item, Object frame, boolean animate, CameraOp op) {
        selectObject(java.util.Set.of(item));
        if (op == CameraOp.LOOKAT) {
            Point32 at = item.getPoint();
            canvas.setLookAt(at.x, at.y, at.z, null);
        }
        refresh(false);
    }

    // a viewer that does not render is held still (isAllowed answers false)
    public void setRendering(boolean active) {
        renderStatus.suspended = !active;
        if (active) {
            requestRepaint();
        }
    }

    public void setProject(AppContext6 project) {
        this.project = project;
        requestRepaint();
    }

    public void setViewerName(String viewerName) {
        this.viewerName = viewerName;
    }

    public String getViewerName() {
        return viewerName;
    }

    public void setViewerType(String viewerType) {
        this.viewerType = viewerType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    // a busy viewer shows the wait cursor
    public void setBusy(boolean busy) {
        this.busy = busy;
        setCursor(java.awt.Cursor.getPredefinedCursor(busy ? java.awt.Cursor.WAIT_CURSOR : java.awt.Cursor.DEFAULT_CURSOR));
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setStretched(boolean stretched) {
        this.stretched = stretched;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public void setDetachable(boolean detachable) {
        this.detachable = detachable;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
        requestRepaint();
    }

    public boolean getSmoothing() {
        return smoothing;
    }

    public void setVisibleFlags(boolean first, boolean second) {
        visibleFlags[0] = first;
        visibleFlags[1] = second;
        requestRepaint();
    }

    public void enableScanMode(JobType type, boolean enabled, boolean refresh) {
        if (enabled) {
            scanModes.add(type);
        } else {
            scanModes.remove(type);
        }
        if (refresh) {
            requestRepaint();
        }
    }

    // the parts of the dockable's title: the viewer's name when it has one (callers add to the list)
    public List<String> getTitleParts(boolean documentLoaded) {
        List<String> parts = new ArrayList<>();
        if (viewerName != null && !viewerName.isEmpty()) {
            parts.add(viewerName);
        }
        return parts;
    }

    public void refreshViewer() {
        requestRepaint();
    }

    // the camera and the drawing follow the data again
    public void reloadData() {
        updateCamera();
        requestRepaint();
    }
}

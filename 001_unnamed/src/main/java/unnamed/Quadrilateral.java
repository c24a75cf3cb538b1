package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import annotations2.ParamMemberTarget;
import annotations2.RuntimeOnly;

import styles.TemplateMethod;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Quadrilateral
extends DesignObject
{
    public static final int TYPE_CODE = 3501;
    private static final float LABEL_SCALE = (float) 0.15;
    private boolean flipped = true;
    private int density = 1;
    private List<FloatPoint3> offsetPoints = new ArrayList();
    private List<FloatPoint3> innerPoints = new ArrayList();
    private List<FloatPoint3> basePoints = null;
    private Field2 plane;
    protected List<Integer> planeIndices = null;
    private String labelText = null;
    private double diagonalA = 0;
    private double diagonalB = 0;
    private List<DoublePoint3> corners = null;
    private FittedPlane frame = null;

    public Quadrilateral()
    {
    }

    public Quadrilateral(AppSettings2 appSettings, AppContext2 appContext)
    {
        super(appSettings, appContext);
    }

    @Override
    public void initialize(AppSettings2 appSettings, AppContext2 appContext)
    {
        super.initialize(appSettings, appContext);
    }

    @Override
    public void reload(ProgressLog progress)
    {
        super.reload(progress);
        String labelText;
        if (sourceAttributes == null)
        {
            return;
        }
        labelText = (String) sourceAttributes.get((Object) stringTable[65]);
        if (getName() == null || getName().isEmpty())
        {
            setName(labelText, false);
        }
        this.labelText = labelText;
        if (referenceFrame != null)
        {
            basePoints = referenceFrame.corners(0.0, 0.0, 0.0, sizeX, sizeY);
            plane = new TriangleField(basePoints.get(0), basePoints.get(1), basePoints.get(2));
            planeIndices = plane.computeIndices(true);
        }
    }

    @Override
    public void rebuildCorners()
    {
        String cornerText;
        String[] bsParts;
        super.rebuildCorners();
        diagonalA = 0;
        diagonalB = 0;
        corners = null;
        frame = null;
        if (!hasCornerData())
        {
            return;
        }
        cornerText = (String) cornerAttributes.get((Object) stringTable[17]);
        corners = new ArrayList();
        bsParts = cornerText.trim().split(" ");
        // stored as (-x, z, y) triples
        corners.add(new DoublePoint3(-Double.parseDouble(bsParts[0].trim()), Double.parseDouble(bsParts[2].trim()), Double.parseDouble(bsParts[1].trim())));
        corners.add(new DoublePoint3(-Double.parseDouble(bsParts[3].trim()), Double.parseDouble(bsParts[5].trim()), Double.parseDouble(bsParts[4].trim())));
        corners.add(new DoublePoint3(-Double.parseDouble(bsParts[6].trim()), Double.parseDouble(bsParts[8].trim()), Double.parseDouble(bsParts[7].trim())));
        corners.add(new DoublePoint3(-Double.parseDouble(bsParts[9].trim()), Double.parseDouble(bsParts[11].trim()), Double.parseDouble(bsParts[10].trim())));
        diagonalA = Geometry2.distance(corners.get(0), corners.get(1));
        diagonalB = Geometry2.distance(corners.get(1), corners.get(2));
        frame = new FittedPlane();
        DoubleVector3 a = new DoubleVector3((corners.get(1).x - corners.get(0).x), (corners.get(1).y - corners.get(0).y), (corners.get(1).z - corners.get(0).z));
        a.normalize();
        DoubleVector3 b = new DoubleVector3((corners.get(2).x - corners.get(1).x), (corners.get(2).y - corners.get(1).y), (corners.get(2).z - corners.get(1).z));
        b.normalize();
        DoubleVector3 c = Geometry2.cross(Geometry2.cross(a, b), a);
        frame.setAxes(a, c, false, false);
        frame.setOrigin((Tuple3d) Geometry2.midpoint(new DoublePoint3(corners.get(0)), new DoublePoint3(corners.get(2))));
    }

    @Override
    public PropertyMap collectProperties()
    {
        PropertyMap properties = new PropertyMap();
        addBaseProperties(properties, -1, getStyle(), referenceFrame, sizeX, sizeY, localFrame, getCoordinateSystem());
        if (localFrame != null)
        {
            DoubleVector3 widthVector = localFrame.toWorldVector(sizeX, 0.0, 0.0);
            DoubleVector3 lengthVector = localFrame.toWorldVector(0.0, sizeY, 0.0);
            double measuredWidth = referenceFrame.measure(widthVector.x, widthVector.y, widthVector.z);
            double measuredLength = referenceFrame.measure(lengthVector.x, lengthVector.y, lengthVector.z);
            properties.put(LabelInfo.buildKey(stringTable[13], -1, -1, false, false, false, false, false), Double.valueOf(measuredWidth));
            properties.put(LabelInfo.buildKey(stringTable[22], -1, -1, false, false, false, false, false), Double.valueOf(measuredLength));
        }
        if (stringTable[21].equals(getStyle()))
        {
            DesignObject partner = Conditions.findPartner(this);
            if (partner != null)
            {
                if ((partner instanceof Quadrilateral) && stringTable[21].equals(partner.getStyle()))
                {
                    Quadrilateral partnerQuad = (Quadrilateral) partner;
                    PropertyMap relative = ShapeFactory.relativeProperties(referenceFrame, partnerQuad.getReferenceFrame(), localFrame, partnerQuad.getFrame(1), sizeX, sizeY, partnerQuad.getFootprintWidth(), partnerQuad.getFootprintLength(), getCoordinateSystem());
                    if (relative != null)
                    {
                        properties.putAll(relative);
                    }
                }
            }
        }
        return properties;
    }

    @Override
    public int checkDimensions()
    {
        if (!hasCornerData())
        {
            if (getCornerState() == 0)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            if (!DimensionCheck.matches(sizeX, sizeY, diagonalA, diagonalB, Conditions.dimensionTolerance))
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
    }

    @Override
    public void alignTo(FittedPlane target, double k, double l)
    {
        int accuracy;
        if (basePoints.size() != 4)
        {
            return;
        }
        double footprintWidth = getFootprintWidth();
        double footprintLength = getFootprintLength();
        List<FloatPoint3> candidates = target.corners(0.0, 0.0, 0.0, footprintWidth, footprintLength);
        // pick the corner rotation that lies closest to the defining corners
        if (footprintWidth == footprintLength)
        {
            double[] dArray = new double[4];
            for (int i = 0; i < 4; ++i)
            {
                dArray[i] = 0.0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d2 = Geometry2.distance(candidates.get((i2 + i) % 4), basePoints.get(i2));
                    dArray[i] += d2 * d2;
                }
                dArray[i] /= 4;
            }
            accuracy = 0;
            double best = dArray[0];
            for (int i2 = 1; i2 < 4; ++i2)
            {
                if (dArray[i2] < best)
                {
                    accuracy = i2;
                    best = dArray[i2];
                }
            }
        }
        else
        {
            double[] recedingSumRef = new double[2];
            for (int i = 0; i < 2; ++i)
            {
                recedingSumRef[i] = 0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d = Geometry2.distance(candidates.get((i2 + 2 * i) % 4), basePoints.get(i2));
                    recedingSumRef[i] += d * d;
                }
                recedingSumRef[i] /= 4;
            }
            accuracy = 0;
            if (recedingSumRef[1] < recedingSumRef[0])
            {
                accuracy = 2;
            }
        }
        points = new ArrayList();
        for (int i3 = 0; i3 < 4; ++i3)
        {
            points.add(candidates.get((i3 + accuracy) % 4));
        }
        density = 1;
        rebuildFrame();
        savedState = state;
        aligned = true;
        setUpdated(true);
    }

    @Override
    public List<FloatPoint3> getBasePoints()
    {
        return  basePoints;
    }

    @Override
    public List<FloatPoint3> getPoints()
    {
        return 
        		points;
    }

    @Override
    public boolean canDrag(Handles handles, CaptureComponent capture)
    {
        if (isLocked())
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean drag(Handles handles, CaptureComponent capture, DrawOptions d, int x, int y, DoublePoint3 point, boolean isSink, FileEntry file)
    {
        boolean oriented = false;
        ViewContext view = new ViewContext(capture);
        int viewType = view.viewType;
        FittedPlane newPlane;
        if (view.isActive())
        {
            newPlane = view.frameFor(this);
        }
        else
        {
            newPlane = localFrame;
        }
        Basis basis = new Basis(capture, new Point3(x, y),
        new Point3(d.anchorX, d.anchorY), getCoordinateSystem());
        DoublePoint3 start = basis.getStart();
        DoublePoint3 end = basis.getEnd();
        DoublePoint3 localPoint1;
        DoublePoint3 localPoint2;
        if ((handles != null ? handles.getTarget() : null) == null)
        {
            return oriented;
        }
        localPoint1 = newPlane.toLocal(start);
        localPoint2 = newPlane.toLocal(end);
        newPlane.toWorldVector(localPoint2.x - localPoint1.x, localPoint2.y - localPoint1.y, 0.0);
        boolean changeLength;
        switch (viewType)
        {
            case 2:
            {
                changeLength = applyDrag(handles, newPlane, start, end, false);
                break;
            }
            default:
            {
                changeLength = applyDrag(handles, newPlane, start, end, handles.getOptions() != null && handles.getOptions().snap);
                break;
            }
        }
        if (changeLength)
        {
            fireChanged();
            markModified();
            rebuildFrame();
        }
        return changeLength;
    }

    @Override
    public void rebuildFrame()
    {
        super.rebuildFrame();
        offsetPoints.clear();
        innerPoints.clear();
        localFrame = null;
        double thickness = getThickness();
        if (points != null && points.size() > 3)
        {
            List bLevelBearings = new ArrayList();
            bLevelBearings.add(pointAt(0));
            bLevelBearings.add(pointAt(1));
            bLevelBearings.add(pointAt(2));
            DoubleVector3 dxPlane = MathUtils.fitNormal(bLevelBearings);
            FloatVector3 dx = dxPlane != null ? new FloatVector3(dxPlane) : null;
            if (Geometry2.dot(dx, referenceFrame.getAxisZ()) < 0.0)
            {
                dx.negate();
            }
            FloatVector3 dxDirX = Geometry2.direction(pointAt(0), pointAt(1));
            FloatVector3 dxDirY = Geometry2.direction(pointAt(1), pointAt(2));
            double v = thickness * density;
            for (int i = 0; i < 4; ++i)
            {
                offsetPoints.add(new FloatPoint3((float)(pointAt(i).x -  v * dx.x), (float)(
                        pointAt(i).y -  v * dx.y), (float)(pointAt(i).z -  v * dx.z)));
            }
            for (int i = 0; i < 4; ++i)
            {
                this.innerPoints.add(new FloatPoint3(
                        this.pointAt(i).x,
                        this.pointAt(i).y,
                        this.pointAt(i).z));
            }
            if (dxDirX != null && dxDirY != null)
            {
                FloatVector3 axisX = referenceFrame.getAxisX();
                FloatVector3 axisY = referenceFrame.getAxisY();
                if (Geometry2.dot(dxDirX, axisX) < 0.0 || Geometry2.dot(dxDirY, axisY) < 0.0)
                {
                    dxDirX.negate();
                    dxDirY.negate();
                }
                localFrame = new FittedPlane();
                localFrame.setAxes(dxDirX, dxDirY, false, false);
                localFrame.setOrigin((Tuple3f) Geometry2.midpoint(pointAt(0), pointAt(2)));
                double tileRight = Double.POSITIVE_INFINITY;
                double tileFront = Double.POSITIVE_INFINITY;
                double d3Back = Double.POSITIVE_INFINITY;
                double tileLeft = Double.NEGATIVE_INFINITY;
                double tileAltitude = Double.NEGATIVE_INFINITY;
                double tileTop = Double.NEGATIVE_INFINITY;
                for (FloatPoint3 q : points)
                {
                    FloatPoint3 local1 = localFrame.toLocal(q);
                    if (local1.x < tileRight)
                    {
                        tileRight = local1.x;
                    }
                    if (local1.y < tileFront)
                    {
                        tileFront = local1.y;
                    }
                    if (local1.z < d3Back)
                    {
                        d3Back = local1.z;
                    }
                    if (local1.x > tileLeft)
                    {
                        tileLeft = local1.x;
                    }
                    if (local1.y > tileAltitude)
                    {
                        tileAltitude = local1.y;
                    }
                    if (local1.z > tileTop)
                    {
                        tileTop = local1.z;
                    }
                }
                labelSize = LABEL_SCALE * (float) Math.max(tileLeft - tileRight,
                        Math.max(tileAltitude - tileFront, tileTop - d3Back));
            }
            updateLabel();
        }
    }

    @Override
    public void render(BranchGroup group, CaptureComponent capture, SceneLayer layer)
    {
        addToScene(group, capture, Conditions.showConstruction, true, true, true, false, false, true);
        addLabels(group, capture);
    }

    private boolean addToScene(BranchGroup group, CaptureComponent capture, boolean rotate, boolean faceSideRequired, boolean edgeRequired, boolean isRendering,
                               boolean originChanged, boolean forceRebuild, boolean includeGroundTexture)
    {
        boolean rotateVertices = originChanged ? false : isSelected();
        boolean constantSize = originChanged ? false : isHighlighted();
        String str = !forceRebuild && capture != null ? styleKey(capture.getViewKey()) : "";
        return ShapeFactory.addQuad(group, referenceFrame, localFrame, sizeX, sizeY, sizeZ, sizeX, sizeY, sizeZ, capture, rotate, faceSideRequired, edgeRequired, isRendering, getMaterial(), str, includeGroundTexture, rotateVertices, constantSize, getDisplayMode(true), getLayerKey(), getActiveVertex(),
                getStyle(), density);
    }

    @Override
    public void renderOverlay(BranchGroup group, CaptureComponent capture, int renderType, int level)
    {
        super.renderOverlay(group, capture, renderType, level);
        if (capture == null)
        {
            return;
        }
        String rotateCorners1 = stringTable[62];
        if (getDisplayMode(true) == 1)
        {
            rotateCorners1 = stringTable[70];
        }
        boolean flag = this.isSelected();
        boolean flag1 = this.isHighlighted();
        String styleKey0 = this.styleKey(capture.getViewKey());
        ExtraShapeFactory.addOutline(group, this.points, this.getLayerKey(), rotateCorners1, true, false, 0.0f, false,
                capture, flag, flag1, false, styleKey0);
        if (this.basePoints != null && Conditions.showConstruction)
        {
            String style = stringTable[49];
            boolean isclosed = false;
            if (flag || flag1)
            {
                style = stringTable[47];
                isclosed = true;
            }
            ExtraShapeFactory.addOutline(group, this.basePoints, this.getLayerKey(), style,
                    true, false, 0.0f, isclosed, capture, flag, flag1, false,
                    styleKey0);
            double handleSize = 0.3d*Math.min(this.getFootprintWidth(), this.getFootprintLength());
            addCornerHandles(group, capture, referenceFrame, handleSize,
                    this.density, stringTable[46], this.getLayerKey(), flag,
                    flag1, this.styleKey(capture.getViewKey()));
        }
        addLabels(group, capture);
    }

    private DoublePoint3 cornerAt(int idx)
    {
        if (localFrame == null)
        {
            return null;
        }
        if (idx == 0)
        {
            return localFrame.toWorld(-0.5*sizeX, -0.5*sizeY, 0.0);
        }
        else if (idx == 1)
        {
            return localFrame.toWorld(0.5*sizeX, -0.5*sizeY, 0.0);
        }
        else if (idx == 2)
        {
            return localFrame.toWorld(0.5*sizeX, 0.5*sizeY, 0.0);
        }
        else if (idx == 3)
        {
            return localFrame.toWorld(-0.5*sizeX, 0.5*sizeY, 0.0);
        }
        return null;
    }

    @Override
    public void paint(CaptureComponent capture, Graphics2D g2d)
    {
        paintBackground(capture, g2d);
        PaintPreferences app = PaintPreferences.getInstance();
        Color c = CaptureComponent.resolveColor(HandleState.SELECTED_VERTEX, "", getLayerKey(), null, capture);
        Handles handles = Handles.getInstance();
        List displayPoints = toDisplayPoints(points);
        if ((CollectionUtil.isEmpty(displayPoints)) || referenceFrame == null)
        {
            paintForeground(capture, g2d);
            return;
        }
        ViewContext view = new ViewContext(capture);
        int viewType = view.viewType;
        if (view.isActive())
        {
            for (int i = 0; i < displayPoints.size(); ++i)
            {
                int currentType = i != getActiveVertex() ? 6 : 12;
                Composite overlay = i != getActiveVertex() ? Colors2.NORMAL_COMPOSITE : Colors2.ACTIVE_COMPOSITE;
                DrawUtil.drawVertex((DoublePoint3) displayPoints.get(i), currentType, capture, g2d, getLayerKey(), c, true, true, overlay);
            }
            switch (viewType)
            {
                case 1:
                    if (!handles.hideEdges)
                    {
                        if (stringTable[21].equals(getStyle()))
                        {
                            DrawUtil.drawLine((DoublePoint3) displayPoints.get(0), (DoublePoint3) displayPoints.get(1), 0.01,
                                    Color.white, capture, g2d);
                        }
                        else
                        {
                            for (int i2 = 0; i2 < displayPoints.size(); ++i2)
                            {
                                if ((i2 < displayPoints.size() - 1)
                                        || (displayPoints.size() == 4))
                                {
                                    DrawUtil.drawLine((DoublePoint3) displayPoints.get(i2),
                                            (DoublePoint3) displayPoints.get((i2 + 1)
                                                    % points.size()), 0.01,
                                            Color.white, capture, g2d);
                                }
                            }
                        }
                        if (getHoverVertex() != -1)
                        {
                            DrawUtil.drawLine(
                                    vertexAt(getHoverVertex()),
                                    null,
                                    app.getMarkerSize(),
                                    colorFor(HandleState.SELECTED), capture, g2d);
                        }
                        if (referenceFrame != null && Conditions.showConstruction)
                        {
                            for (int i2 = 0; i2 < points.size(); ++i2)
                            {
                                if (!stringTable[21].equals(getStyle())
                                        || i2 == 0 || i2 == 1)
                                {
                                    DoublePoint3 corner = cornerAt(i2);
                                    FloatPoint3 baseCorner = this.basePoints
                                            .get(i2);
                                    DoublePoint3 localCorner = referenceFrame.toLocal(corner);
                                    DoublePoint3 projected = referenceFrame.toWorld(localCorner.x, localCorner.y, 0.0);
                                    drawConstructionLine(new FloatPoint3(projected), baseCorner, referenceFrame, capture, g2d,
                                            Color.cyan);
                                }
                            }
                            if (this.basePoints != null
                                    && aligned
                                    && this.points.size() > 2
                                    && !stringTable[21].equals(getStyle()))
                            {
                                FloatPoint3 vv = Geometry2.midpoint(this.points.get(0),
                                        this.points.get(2));
                                FloatPoint3 uv = Geometry2.midpoint(
                                        this.basePoints.get(0),
                                        this.basePoints.get(2));
                                DoublePoint3 ug = referenceFrame.toLocal(new DoublePoint3(vv));
                                DoublePoint3 ug2 = referenceFrame.toWorld(ug.x, ug.y, 0.0);
                                drawConstructionLine(new FloatPoint3(ug2), uv, referenceFrame, capture, g2d, Color.cyan);
                            }
                        }
                    }
                    break;

                case 2:
                    if (!handles.hideEdges && referenceFrame != null && Conditions.showConstruction)
                    {
                        Context2 box = Context2.of(localFrame, referenceFrame,
                                sizeX, sizeY);
                        if (Context2.isUsable(box))
                        {
                            double x1 = box.getMin().x;
                            double y1 = box.getMin().y;
                            double z1 = box.getMin().z;
                            double x2 = box.getMax().x;
                            double y2 = box.getMax().y;
                            double z2 = box.getMax().z;
                            DoublePoint3 uu;
                            DoublePoint3 uu2;

                            if (!stringTable[21].equals(getStyle()))
                            {
                                uu = referenceFrame.toWorld(x1, y1, z1);
                                uu2 = referenceFrame.toWorld(x1, y1, z2);
                                drawConstructionLine(new FloatPoint3(uu), new FloatPoint3(uu2), referenceFrame, capture, g2d,
                                        Color.cyan);

                                uu = referenceFrame.toWorld(x1, y2, z1);
                                uu2 = referenceFrame.toWorld(x1, y2, z2);
                                drawConstructionLine(new FloatPoint3(uu), new FloatPoint3(uu2), referenceFrame, capture, g2d,
                                        Color.cyan);

                                uu = referenceFrame.toWorld(x2, y2, z1);
                                uu2 = referenceFrame.toWorld(x2, y2, z2);
                                drawConstructionLine(new FloatPoint3(uu), new FloatPoint3(uu2), referenceFrame, capture, g2d,
                                        Color.cyan);

                                uu = referenceFrame.toWorld(x2, y1, z1);
                                uu2 = referenceFrame.toWorld(x2, y1, z2);
                                drawConstructionLine(new FloatPoint3(uu), new FloatPoint3(uu2), referenceFrame, capture, g2d,
                                        Color.cyan);
                            }
                            else
                            {
                                uu = referenceFrame.toWorld(x1, y1, z1);
                                uu2 = referenceFrame.toWorld(x1, y1, z2);
                                drawConstructionLine(new FloatPoint3(uu), new FloatPoint3(uu2), referenceFrame, capture, g2d,
                                        Color.cyan);

                                uu = referenceFrame.toWorld(x2, y2, z1);
                                uu2 = referenceFrame.toWorld(x2, y2, z2);
                                drawConstructionLine(new FloatPoint3(uu), new FloatPoint3(uu2), referenceFrame, capture, g2d,
                                        Color.cyan);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            paintForeground(capture, g2d);
            return;
        }
        if (isSelected() && getSelectionCount() > 1)
        {
            for (int i = 0; i < displayPoints.size(); ++i)
            {
                int currentType = i != getActiveVertex() ? 6 : 12;
                Composite overlay = i != getActiveVertex() ? Colors2.NORMAL_COMPOSITE : Colors2.ACTIVE_COMPOSITE;

                DrawUtil.drawVertex((DoublePoint3) displayPoints.get(i), currentType, capture, g2d, getLayerKey(),
                        c, true, true, overlay);

                if (!handles.hideEdges && (i < displayPoints.size() - 1 || displayPoints.size() == 4))
                {
                    DrawUtil.drawLine((DoublePoint3) displayPoints.get(i), (DoublePoint3) displayPoints.get((i + 1) % points.size()),
                            0.01, Color.white, capture, g2d);
                }
            }
            if (!handles.hideEdges && getHoverVertex() != -1)
            {
                DrawUtil.drawLine(
                        vertexAt(getHoverVertex()),
                        null,
                        app.getMarkerSize(),
                        colorFor(HandleState.SELECTED), capture, g2d);
            }
        }
        paintForeground(capture, g2d);
    }

    @Override
    public List<String> toLines()
    {
        List<String> list = super.toLines();
        int lofi = density;
        list.add(stringTable[86] + lofi);
        String cc = flipped?"":"";
        list.add(stringTable[28] +cc);
        return list;
    }

    @Override
    public void fromLines(List<String> lines, PointFormat format)
    {
        super.fromLines(lines, format);
        flipped = true;
        for (String line : lines)
        {
            String[] parts = line.split(stringTable[0]);
            String header = parts[0];
            String rhs = 
            	(parts.length == 2) ? parts[1] : ""
            	;
            if (header.equals(stringTable[42]))
            {
                density = Integer.parseInt(rhs.trim());
            }
            else if (header.equals(stringTable[90]))
            {
                if (rhs.trim()
                                .equals(""))
                {
                    flipped = true;
                }
                else
                {
                    flipped = false;
                }
                density = Integer.parseInt(rhs.trim());
            }
        }
        reload((ProgressLog) null);
        rebuildFrame();
        rebuildCorners();
    }

    @Override
    public int getTypeCode()
    {
        return TYPE_CODE;
    }

    @Override
    public double distanceTo(double x, double y, double z)
    {
        return (double) ((aligned) ? super.distanceTo(x, y, z) : ((plane != null && plane.isValid()) ? 
        		plane.distance(x, y, z) : Double.POSITIVE_INFINITY));
    }

    @Override
    public Context2 getBounds()
    {
        return ((aligned && !CollectionUtil.isEmpty(points)) ? Outline.boundsOf(points)
                : Outline.boundsOf(basePoints));
    }

    @Override
    public List<DoublePoint3> getSnapPoints(DoublePoint3 acc)
    {
        if (aligned)
        {
            return super.getSnapPoints(acc);
        }
        List<DoublePoint3> snapPoints = new ArrayList<>();
        for (FloatPoint3 point2 : basePoints)
        {
            snapPoints.add(new DoublePoint3(point2));
        }
        return snapPoints;
    }

    @Override
    public boolean intersects(Context2 box)
    {
        Containment bxes = containment(box);
        return bxes == Containment.INCLUDED || bxes == Containment.PARTIALLY;
    }

    @Override
    public Containment containment(Context2 box)
    {
        if (aligned)
        {
            return super.containment(box);
        }
        if (plane != null && plane.isValid())
        {
            Containment result = box.classify(plane, planeIndices, null);
            return result == Containment.INCLUDED || result == Containment.PARTIALLY ? Containment.PARTIALLY
                    : Containment.EXCLUDED;
        }
        return Containment.EXCLUDED;
    }

    @Override
    public String getName()
    {
        return CollectionUtil.isEmpty(names) ? (labelText != null ? labelText
                : "") : names.get(0);
    }

    @Override
    public int checkColors()
    {
        int myColorId = checkColor(LabelInfo.forKey(stringTable[48]));
        if (myColorId != 1)
        {
            return myColorId;
        }
        int duplicateColorId = checkColor(LabelInfo.forKey(stringTable[57]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[100]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[52]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[24]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[45]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[37]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[14]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[102]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        duplicateColorId = checkColor(LabelInfo.forKey(stringTable[95]));
        if (duplicateColorId != 1)
        {
            return duplicateColorId;
        }
        else
        {
            return 1;
        }
    }

    @Override
    @RuntimeOnly
    public String getDimensionLabel()
    {
        String styleStr = getStyle();
        if (styleStr.equals(stringTable[21]))
        {
            return stringTable[4];
        }
        if (styleStr.equals(stringTable[3]))
        {
            return stringTable[54];
        }
        return super.getDimensionLabel();
    }

    @Override
    @RuntimeOnly
    public String getDisplayTitle()
    {
        String styleStr = this.getStyle();
        if (styleStr.equals(stringTable[21]))
        {
            return Messages.format(stringTable[34], new Object[0]);
        }
        if (styleStr.equals(stringTable[3]))
        {
            return Messages.format(stringTable[20], new Object[0]);
        }
        return Messages.format(stringTable[85], new Object[0]);
    }

    @Override
    public PropertyMap styleProperties(String styleString, PropertyMap properties)
    {
        PropertyMap result = super.styleProperties(styleString, properties);
        StyleProps style = (StyleProps) result.get((Object) stringTable[58]);
        if (getStyle().equals(stringTable[79]))
        {
            style.setScaleX(Conditions.relativeScaleX);
            style.setScaleY(Conditions.relativeScaleY);
            style.setOffsetX(Conditions.relativeOffsetX);
            style.setOffsetY(Conditions.relativeOffsetY);

            style.tiled = true;
            style.stretched = false;

            style.mappingMode = 2;
            style.template = TemplateMethod.STANDARD;

            style.fixedScale = true;
            style.mipmap = isTextureEnabled() ? Conditions.relativeMipmap : false;

            style.filterMode = Conditions.relativeFilterMode;
            style.wrapMode = Conditions.relativeWrapMode;
            style.blendMode = Conditions.relativeBlendMode;
            return result;
        }
        style.setOffsetX(Conditions.defaultOffsetX);
        style.setOffsetY(Conditions.defaultOffsetY);

        style.setScaleX(Conditions.defaultScaleX);
        style.setScaleY(Conditions.defaultScaleY);
        String footprintText = (String) getProperty(stringTable[101]);
        if (footprintText != null)
        {
            List quads = Conditions.resolveReferences(footprintText);
            if (quads != null)
            {
                boolean isTextureCompatibleWithAll = true;
                Context2 hm = new Context2();
                for (Object item : quads)
                {
                    DesignObject quad = (DesignObject) item;
                    if (!(quad instanceof Quadrilateral))
                    {
                        isTextureCompatibleWithAll = false;
                        break;
                    }
                    if (quad != this
                            && !((Quadrilateral) quad).getReferenceFrame().isClose(
                                    referenceFrame, Conditions.angleTolerance,
                                    0.05))
                    {
                        isTextureCompatibleWithAll = false;
                        break;
                    }
                    for (FloatPoint3 p : ((Quadrilateral) quad).getBasePoints())
                    {
                        hm.include(referenceFrame.toLocal(p));
                    }
                }
                if (isTextureCompatibleWithAll && hm.hasPoints())
                {
                    double xColors = 2.0d * hm.getHalfWidth();
                    double yColors = 2.0d * hm.getHalfLength();
                    style.setScaleX(Math.max(xColors / sizeX,
                            Conditions.defaultScaleX));
                    style.setScaleY(Math.max(yColors / sizeY,
                            Conditions.defaultScaleY));
                }
            }
        }
        style.rotation = 0.0;
        style.tiled = false;
        style.stretched = true;

        style.mappingMode = 3;
        style.template = TemplateMethod.STANDARD;

        style.mipmap = isTextureEnabled() ? Conditions.defaultMipmap : false;

        style.filterMode = Conditions.defaultFilterMode;
        style.wrapMode = Conditions.defaultWrapMode;
        style.blendMode = Conditions.defaultBlendMode;

        return result;
    }

    @Override
    public boolean snapToTextureFrame()
    {
        if (basePoints.size() != 4)
        {
            return false;
        }
        int accuracy = 0;
        FittedPlane target = getTextureFrame();
        if (target == null)
        {
            return false;
        }
        double footprintWidth = getFootprintWidth();
        double footprintLength = getFootprintLength();
        List<FloatPoint3> candidates = target.corners(0.0, 0.0, 0.0, getFootprintWidth(), getFootprintLength());
        if (footprintWidth == footprintLength)
        {
            double[] recedingSum = new double[4];
            for (int i = 0; i < 4; ++i)
            {
                recedingSum[i] = 0.0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d2 = Geometry2
                            .distance(candidates.get((i2 + i) % 4),
                                    basePoints.get(i2));
                    recedingSum[i] += d2 * d2;
                }
                recedingSum[i] /= 4;
            }
            int recedingIndex = 0;
            for (int i = 1; i < 4; ++i)
            {
                if (recedingSum[i] < recedingSum[recedingIndex])
                {
                    recedingIndex = i;
                }
            }

            accuracy = recedingIndex;
        }
        else
        {
            double[] recedingSum = new double[2];
            for (int i = 0; i < 2; ++i)
            {
                recedingSum[i] = 0.0;
                for (int i2 = 0; i2 < 4; ++i2)
                {
                    double d2 = Geometry2
                            .distance(candidates.get((i2 + 2 * i) % 4),
                                    basePoints.get(i2));
                    recedingSum[i] += d2 * d2;
                }
                recedingSum[i] /= 4;
            }
            accuracy = 0;
            if (recedingSum[1] < recedingSum[0])
            {
                accuracy = 2;
            }

        }
        points = new ArrayList();
        for (int i = 0; i < 4; ++i)
        {
            points.add(candidates.get((i + accuracy) % 4));
        }
        density = 1;
        aligned = true;
        rebuildFrame();
        savedState = state;
        setUpdated(true);
        return true;
    }

    @Override
    public int pickVertex(int offsetX, int offsetY, CaptureComponent capture, DoublePoint3 point, double d)
    {
        if (CollectionUtil.isEmpty(points))
        {
            return -1;
        }

        return PickUtil.nearestVertex(offsetX, offsetY, toDisplayPoints(points), null,
                true, capture, d);

    }


    @Override
    public int pickEdge(int offsetX, int offsetY, CaptureComponent capture, DoublePoint3 point, double d)
    {
        if (CollectionUtil.isEmpty(points))
        {
            return -1;
        }

        return PickUtil.nearestEdge(offsetX, offsetY, toDisplayPoints(points), null,
                capture, d);

    }

    @Override
    public PropertyMap exportProperties()
    {
        PropertyMap basicProperties = super.exportProperties();
        List array;
        if (points == null)
        {
            return basicProperties;
        }
        array = new ArrayList();
        for (int i = 0; i < points.size(); ++i)
        {
            array.add(new FloatPoint3(pointAt(i)));
        }
        basicProperties.put(stringTable[56], array);
        return basicProperties;
    }

    @Override
    public void importGeometry(RenderContext context, Matrix4Buffer matrix)
    {

        Object values = context.getLegacyValue(stringTable[26]);
        List list = (List) values;

        List corners = ShapeFactory.transformPoints(list, matrix);

        if (corners == null)
        {
            return;
        }

        points = corners;
        markModified();
        rebuildFrame();
        fireChanged();
    }

    @Override
    public void write(@ParamMemberTarget DataSink out)
    {
        super.write(out);
        try
        {
            out.getStream()
                    .writeInt(density);
            out.getStream()
                    .writeBoolean(flipped);
        }
        catch (Exception ex)
        {
            Log.LOGGER.error(Log.describe(ex));
        }
    }

    @Override
    public boolean read(DataInputStream in, String propsEnc, String o)
    {

        try
        {
			super.read(in, propsEnc, o);
	        propsEnc = propsEnc != null ? propsEnc : stringTable[16];
	        o = propsEnc.trim().toLowerCase();
	        try
	        {
	            density = in.readInt();
	            flipped = in.readBoolean();
	            reload((ProgressLog) null);
	            rebuildFrame();
	            this.rebuildCorners();
	            return true;
	        }
	        catch (Exception ex)
	        {
	            Log.LOGGER.debug(Log.describe(ex));
	            return false;
	        }
		} catch (Exception e) {
			throw sneakyThrow(asThrowable(e));
		}
         
    }

    @Override
    public Map<CheckItem, String> columnNames()
    {
        Map<CheckItem, String> columns = super.columnNames();
        columns.put(CenterProperty.CENTER_X, stringTable[98]);
        columns.put(CenterProperty.CENTER_Y, stringTable[75]);
        columns.put(CenterProperty.CENTER_Z, stringTable[8]);
        columns.put(FrameColumn.DIR_X_X, stringTable[40]);
        columns.put(FrameColumn.DIR_X_Y, stringTable[88]);
        columns.put(FrameColumn.DIR_X_Z, stringTable[2]);
        columns.put(FrameColumn.DIR_Y_X, stringTable[114]);
        columns.put(FrameColumn.DIR_Y_Y, stringTable[97]);
        columns.put(FrameColumn.DIR_Y_Z, stringTable[64]);
        columns.put(FrameColumn.DIR_Z_X, stringTable[23]);
        columns.put(FrameColumn.DIR_Z_Y, stringTable[78]);
        columns.put(FrameColumn.DIR_Z_Z, stringTable[55]);
        columns.put(FrameColumn.WIDTH, stringTable[33]);
        columns.put(FrameColumn.DEPTH, stringTable[89]);
        columns.put(FrameColumn.HEIGHT, stringTable[15]);
        return columns;
    }

    @Override
    public Map<CheckItem, String> columnValues()
    {
        Map<CheckItem, String> types = super.columnValues();
        FittedPlane fp = getFrame(1);
        if (fp != null)
        {
            FloatPoint3 origin = fp.getOrigin();
            DoublePoint3 originWgs84 = getCoordinateSystem().toGlobal(origin, true);
            FloatVector3 dirX = fp.getAxisX();
            FloatVector3 dirY = fp.getAxisY();
            FloatVector3 dirZ = fp.getAxisZ();
            DoubleVector3 dirXWgs84 = getCoordinateSystem().toGlobal(
                    dirX, true);
            DoubleVector3 dirYWgs84 = getCoordinateSystem().toGlobal(
                    dirY, true);
            DoubleVector3 dirZWgs84 = getCoordinateSystem().toGlobal(
                    dirZ, true);
            Defaults.put(CenterProperty.CENTER_X,
                    Double.valueOf(originWgs84.x), types);
            Defaults.put(CenterProperty.CENTER_Y,
                    Double.valueOf(originWgs84.y), types);
            Defaults.put(CenterProperty.CENTER_Z,
                    Double.valueOf(originWgs84.z), types);
            Defaults.put(FrameColumn.DIR_X_X,
                    Double.valueOf(dirXWgs84.x), types);
            Defaults.put(FrameColumn.DIR_X_Y,
                    Double.valueOf(dirXWgs84.y), types);
            Defaults.put(FrameColumn.DIR_X_Z,
                    Double.valueOf(dirXWgs84.z), types);
            Defaults.put(FrameColumn.DIR_Y_X,
                    Double.valueOf(dirYWgs84.x), types);
            Defaults.put(FrameColumn.DIR_Y_Y,
                    Double.valueOf(dirYWgs84.y), types);
            Defaults.put(FrameColumn.DIR_Y_Z,
                    Double.valueOf(dirYWgs84.z), types);
            Defaults.put(FrameColumn.DIR_Z_X,
                    Double.valueOf(dirZWgs84.x), types);
            Defaults.put(FrameColumn.DIR_Z_Y,
                    Double.valueOf(dirZWgs84.y), types);
            Defaults.put(FrameColumn.DIR_Z_Z,
                    Double.valueOf(dirZWgs84.z), types);
            Defaults.put(FrameColumn.WIDTH,
                    Double.valueOf(sizeX), types);
            Defaults.put(FrameColumn.HEIGHT,
                    Double.valueOf(sizeY), types);
            Defaults.put(FrameColumn.DEPTH,
                    Double.valueOf(depth), types);
        }
        return types;
    }

    @Override
    public boolean updateTexture()
    {
        String styleString = getStyle();


        if (!stringTable[6].equals(styleString) &&
                !stringTable[21].equals(styleString))
        {
            return false;
        }

        if (!hasTexture())
        {
            return false;
        }

        if (localFrame == null)
        {
            return false;
        }

        TextureInfo r = getTextureInfo();
        if (r == null)
        {
            return false;
        }

        FittedPlane textureFrame = getTextureFrame();

        BufferedImage image = getLayer(0).getImage();
        if (image == null)
        {
            return false;
        }

        int layoutColCount = image.getWidth();

        if (!renderTexture(image, r.widthMeters / layoutColCount,
                textureFrame, localFrame, points, sizeX, sizeY,
                styleString))
        {
            return false;
        }

        if (corners != null && cornerAttributes != null && getCornerState() == 1)
        {
            DoublePoint3 origin = localFrame.getCenter();
            DoubleVector3 dirXOrig = localFrame.getDirection();
            DoubleVector3 dirXWorld = textureFrame.getDirection();

            List<FloatPoint3> movedCorners = new ArrayList<>();
            for (DoublePoint3 point : corners)
            {
                movedCorners.add(new FloatPoint3(point));
            }
            ShapeFactory.alignCorners(dirXOrig, origin, dirXWorld, movedCorners, diagonalA, diagonalB, 0.0);

            corners.clear();
            for (FloatPoint3 local : movedCorners)
            {
                corners.add(new DoublePoint3(local));
            }
            double floatLimit = 1000.0d;
            String newCorners = "";

            // written back in the same (-x, z, y) layout that rebuildCorners reads
            for (DoublePoint3 point : corners)
            {
                double roundedX = Math.round(point.x*floatLimit) / floatLimit;
                double roundedY = Math.round(point.y*floatLimit) / floatLimit;
                String newCornersPart = -roundedX + " " + Math.round(point.z*floatLimit)/ floatLimit + " " + roundedY;
                if (newCorners.equals(""))
                {
                    newCorners = newCornersPart;
                }
                else
                {
                    newCorners += " " + newCornersPart;
                }
            }
            cornerAttributes.put((Object) stringTable[5], (Object) newCorners);
            rebuildCorners();
        }


        markModified();
        rebuildFrame();
        return true;

    }

    private static boolean renderTexture(BufferedImage image, double dPerPixel, FittedPlane textureFrame, FittedPlane footprintFrame, List<FloatPoint3> footprintCorners, double quadWidth, double quadLength, String styleString)
    {
        if (footprintFrame == null || textureFrame == null ||
                footprintCorners == null || image == null)
        {
            return false;
        }

        Point3 src = null;
        Point3 dst = null;

        if (stringTable[21].equals(styleString))
        {
            src = new Point3(0.5*quadWidth + Conditions.borderWidth + Conditions.borderMargin, 0.5*quadLength + Conditions.borderWidth + Conditions.borderMargin);
            dst = new Point3(0.5*quadWidth + Conditions.borderWidth, 0.5*quadLength + Conditions.borderWidth);
        }
        else
        {
            if (quadWidth < 2*Conditions.insetWidth)
            {
                return false;
            }
            if (quadLength < 2*Conditions.insetWidth)
            {
                return false;
            }
            src = new Point3(0.5*quadWidth - Conditions.insetWidth, 0.5*quadLength - Conditions.insetWidth);
        }

        return ShapeFactory.projectTexture(image, dPerPixel, textureFrame,
                Conditions.textureResolution, footprintFrame, footprintCorners, quadWidth, quadLength, 0.0, src, dst);
    }

    @Override
    @Deprecated
    public String getEffectiveStyle()
    {
        String styleString = getStyle();
        if (stringTable[21].equals(styleString))
        {
            if (Conditions.findPartner(this) != null)
            {
                styleString = stringTable[71];
            }
        }
        return styleString;

    }

    @Override
    public String getTypeLabel()
    {
        String styleString = getEffectiveStyle();
        if (styleString.equals(stringTable[21]))
        {
            return stringTable[68];
        }
        if (styleString.equals(stringTable[3]))
        {
            if (sizeX == sizeY)
            {
                int max = (int) Math.max(sizeX * 1000.0, sizeY * 1000.0);
                return "" + String.valueOf(max);
            }
            int min = (int) Math.min(sizeX * 1000.0, sizeY * 1000.0);
            return stringTable[19] + String.valueOf(min);
        }
        if (styleString.equals(stringTable[96]))
        {
            return stringTable[93];
        }
        return "";
    }

	@Override
	public Stream<CheckItem> columns() { return Stream.concat(super.columns(), Stream.of(FrameColumn.values())); }

	@Override
	public Object getValue(CheckItem column) {

		FrameColumn esc = column.unwrap(FrameColumn.class);
	
		if(esc == null) return super.getValue(column);
		
		Log.LOGGER.error(stringTable[83] + getClass().getSimpleName() + stringTable[108] + column + "");
		return null;
	}

	@Override
	public boolean setValue(CheckItem column, Object value, boolean notifyObservers) {
		
		FrameColumn esc = column.unwrap(FrameColumn.class);
	
		if(esc == null) return super.setValue(column, value, notifyObservers);
		
		Log.LOGGER.error(stringTable[77] + getClass().getSimpleName() + stringTable[92] + column + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> exportParameters(final String serialID) {
	
		final List<Pair<String, String>> params = new ArrayList<>();

		params.add(new Pair<>(stringTable[39], getIdentifier()));
		
		final List<String> colors = new ArrayList<>();
		colors.add(stringTable[66]);
		colors.add(stringTable[104]);

		for (final String colorkey : colors){
			
			final String hexToRGB = getColor(colorkey);
			params.add(new Pair<>(colorkey, hexToRGB != null ? hexToRGB : ""));
		}
		
		params.add(new Pair<>(stringTable[74], getColorCode()));
		params.add(new Pair<>(stringTable[7], getTextureName()));
		
		String dimensions = "";
		String style = getStyle();
		if (style.equals(stringTable[21])) {
			dimensions = (int) (1000.0 * sizeX) + "" + (int) (1000.0 * sizeY) + "" + (int) (1000.0 * sizeZ);
		} else if (style.equals(stringTable[3])) {
			dimensions = (int) (1000.0 * sizeX) + "" + (int) (1000.0 * sizeY);
		}
		params.add(new Pair<>(stringTable[111], dimensions));
		params.add(new Pair<>(stringTable[61], getSetting(stringTable[87])));
		
		style = getStyle();
		if (style.equals(stringTable[21])) {
			params.add(new Pair<>(stringTable[110], getSetting(stringTable[31])));
			params.add(new Pair<>(stringTable[41], getSetting(stringTable[25])));
			params.add(new Pair<>(stringTable[12], getSetting(stringTable[81])));
			params.add(new Pair<>(stringTable[73], getSetting(stringTable[44])));
			params.add(new Pair<>(stringTable[53], getSetting(stringTable[69])));
			params.add(new Pair<>(stringTable[63], getSetting(stringTable[51])));
			params.add(new Pair<>(stringTable[36], getSetting(stringTable[11])));
			params.add(new Pair<>(stringTable[29], getSetting(stringTable[91])));
			params.add(new Pair<>(stringTable[106], getSetting(stringTable[99])));
			params.add(new Pair<>(stringTable[113], getSetting(stringTable[9])));
			params.add(new Pair<>(stringTable[60], getSetting(stringTable[105])));
			params.add(new Pair<>(stringTable[1], getSetting(stringTable[112])));
			params.add(new Pair<>(stringTable[84], getSetting(stringTable[107])));
		} else if (style.equals(stringTable[3])) {
			params.add(new Pair<>(stringTable[32], getSetting(stringTable[103])));
			params.add(new Pair<>(stringTable[72], getSetting(stringTable[94])));
			params.add(new Pair<>(stringTable[18], getSetting(stringTable[43])));
			params.add(new Pair<>(stringTable[76], getSetting(stringTable[59])));
			params.add(new Pair<>(stringTable[38], getSetting(stringTable[82])));
			params.add(new Pair<>(stringTable[10], getSetting(stringTable[27])));
			params.add(new Pair<>(stringTable[109], getSetting(stringTable[30])));
			params.add(new Pair<>(stringTable[35], getSetting(stringTable[80])));
			params.add(new Pair<>(stringTable[50], getSetting(stringTable[67])));
		}
		
		return params;
	}
	private static Throwable asThrowable(Throwable ex) { return ex; }
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T { throw (T) ex; }

	private static final String stringTable[];
	static{
		String[] strings = new String[115];
		int stringIdx = 0;
		String activeString = "";
		int stringLimit = "".length();
		char mod = 2;
		int key = 68;
		boolean lastPool = false;
		int index = -1;
		
		// each entry is preceded by its length; a second pool follows with another key
		while (true) {
			++index;
			final String substring = activeString.substring(index, index + mod);
			strings[stringIdx++] = new String(decodeString(substring, key)).intern();
			index += mod;
			if (index < stringLimit) {
				mod = activeString.charAt(index);
				continue;
			}
			if (lastPool) break;
			lastPool = true;
			activeString = "";
			stringLimit = "".length();
			mod = '\n';
			index = -1;
			key = 23;
		}
		stringTable = strings;
	}
private static char[] decodeString(String substring, int key) {
	char[] cArray = substring.toCharArray();
	final int cLength = cArray.length;
	int decodeIndex = 0;
	do {
		int offset;
		switch(decodeIndex % 7) {
			case 0:{ offset = 0x1b; break; }
			case 1:{ offset = 0x51; break; }
			case 2:{ offset = 0x58; break; }
			case 3:{ offset = 0x0d; break; }
			case 4:{ offset = 0x33; break; }
			case 5:{ offset = 0x35; break; }
			default: offset = 0x0d;
		}
		cArray[decodeIndex] = (char) (cArray[decodeIndex] ^ (key ^ offset));
		decodeIndex++;
	} while (decodeIndex < cLength);
	return cArray;
}

}

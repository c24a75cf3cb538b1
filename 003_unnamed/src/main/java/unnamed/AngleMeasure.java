package unnamed;

import annotations.NonNull;

import geom.Color3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;

import java.awt.Color;
import java.awt.Graphics2D;

public class AngleMeasure
{
    private Plane model = null;
    public Plane getModel(){ return model; }
    public void setModel(final Plane model){
        this.model = new Plane(model);
    }
    public Config2 matrix = null;
    public float angle;
    public Object label = null;
    @NonNull private DrawContext context = new DrawContext();
    public DrawContext getContext(){ return context; }

    /** Ha a szög helyére került.*/
    public boolean placed = false;

    /** A vetítési mód.*/
    public TransformMode mode = TransformMode.DEFAULT;

    // segédadatok
    /** Az első felvett pont. */
    public Point32 startPoint = null;
    /** A végpont. */
    public Point32 endPoint = null;
    /** Az első vektor. */
    public Vector3 vectorA = null;
    /** A második vektor. */
    public Vector3 vectorB = null;
    /** A szög ívének mérete. */
    public  double arcSize = 0;

    public Transform getPlane(){
        return context != null ? context.getPlane() : null;
    }

    public void setPlane(final Transform plane){
        if(context != null){
            context.setPlane(plane);
        }
    }

    private static final AngleMeasure instance;
    public static AngleMeasure getInstance()
    {
        return instance;
    }

    // színek
    public static final Color3 strokeThin;
    public static final Color3 strokeThick;
    public static final Color3 strokeDashed;
    public static final Color3 strokeSolid;
    public static final Color3 strokeDotted;
    public static final Color3 strokeBold;
    public static final Color colorPrimary;

    public static final Color colorSecondary;

    public static final Color colorTertiary;

    public static final Color3 strokeFaint;
    public static final Color3 strokeWide;
    public static final Color3 strokeHeavy;
    public static final Color colorAccent;
    public static final Color colorHighlight;
    public static final Color colorMuted;
    public static UnitContext primaryRenderer;
    public static UnitContext secondaryRenderer;

    static {
        strokeThin = AppearanceFactory.redVector;
        strokeThick = AppearanceFactory.blueVector;
        strokeDashed = AppearanceFactory.greenVector;
        strokeSolid = AppearanceFactory.redVector;
        strokeDotted = AppearanceFactory.greenVector;
        strokeBold = AppearanceFactory.blueVector;
        colorPrimary = AppearanceFactory.redColor;
        colorSecondary = AppearanceFactory.blueColor;
        colorTertiary = AppearanceFactory.greenColor;
        strokeFaint = AppearanceFactory.redVector;
        strokeWide = AppearanceFactory.greenVector;
        strokeHeavy = AppearanceFactory.blueVector;
        colorAccent = AppearanceFactory.redColor;
        colorHighlight = AppearanceFactory.greenColor;
        colorMuted = AppearanceFactory.blueColor;
        primaryRenderer = new DefaultUnitContext();

        secondaryRenderer = new RotateHandles();
        instance = new AngleMeasure();
    }
    /** labels*/
    private static final String[] labelKeys;

    public void reset()
    {
        model = null;
        matrix = null;
        angle = 0;
        label = null;
        context = new DrawContext();
        placed = false;
        mode = TransformMode.DEFAULT;
        startPoint = null;
        endPoint = null;
        vectorA = null;
        vectorB = null;
        arcSize = 0;
    }

    /** Megtörtént a pontfelvétel. */
    public boolean activate(final TransformMode tMode, final UnitContext rend,
                            Item2 i, MouseEvent2 e)
    {
        if (placed) return false;

        if(i == null) return false;

        this.mode = tMode;
        this.setModel(i.getModel());

        if (context != null) {
            context.setMode(tMode);
            context.setTool(e);
            context.setPlane((Transform) null);
        }

        placed = true;

        if(rend == null) return false;

        this.setPlane(rend.getTransform());

        angle = (float) rend.getAngle(e.source != null ? e.source.getState() : null);

        matrix = i.getConfig();

        startPoint = null;
        endPoint = null;
        vectorA = null;
        vectorB = null;
        arcSize = 0;
        return true;
    }

    public void setContext(DrawContext context)
    {
        this.context = context;
    }

    public void draw(final AppearanceProvider opts, final Graphics2D g2)
    {
        final Checks[] mode = TransformMode.getChecks();
        final Transform plane = context != null ? context.getPlane() : null;
        if (plane == null || model == null) return;

        final String label = (this.label != null ? (String)this.label : "");

        Color color = Color.WHITE;

        // the label selects the first step; every step falls through to the next one while the checks are present
        final int step;
        if (label.equals(labelKeys[2])) step = 0;
        else if (label.equals(labelKeys[6])) step = 1;
        else if (label.equals(labelKeys[4])) step = 2;
        else if (label.equals(labelKeys[5])) step = 3;
        else if (label.equals(labelKeys[3])) step = 4;
        else if (label.equals(labelKeys[0])) step = 5;
        else step = -1;

        switch (step)
        {
            case 0:
                color = colorTertiary;
                if (mode == null) break;
            case 1:
                color = colorSecondary;
                if (mode == null) break;
            case 2:
                color = colorPrimary;
                if (mode == null) break;
            case 3:
                color = colorPrimary;
                if (mode == null) break;
            case 4:
                color = colorSecondary;
                if (mode == null) break;
            case 5:
                color = colorTertiary;
                break;
            default:
                break;
        }

        final Point32 originCoords = model.getOrigin();
        if(startPoint == null) return;

        final Point32 origin = new Point32(originCoords);

        final Point32 point32 = new Point32(startPoint);
        final Point32 point322 = new Point32(point32);

        plane.transform(point322);

        final Point32 refOrigin = Config2.project(origin, matrix);
        final Point32 refStartPoint = Config2.project(point32, matrix);
        final Point32 refEndPoint = Config2.project(point322, matrix);
        final Point32 refLabel = Config2.project(new Point32(VectorMath.midpoint(point32, point322)), matrix);

        if (vectorB != null)
        {
            IconLoader2.drawArc(refOrigin, refStartPoint, refEndPoint, (float) Math.abs(arcSize), color, opts, g2);

            IconLoader2.drawLabel(refLabel, CollectionUtil.formatNumber(arcSize, 2), true, true, AppearanceFactory.darkGrayColor, AppearanceFactory.lightGrayColor, 0, 0, 5, null, opts, g2, true);

            if (mode == null) return;
        }

        if (vectorA != null) {

            String value = CollectionUtil.formatCoordinates(model.projectX((Vector5) vectorA), model.projectY(vectorA), model.projectZ(vectorA),
             labelKeys[1], UnitKind.LENGTH.getUnit());

            IconLoader2.drawLine(refStartPoint.x, refStartPoint.y, refStartPoint.z, refEndPoint.x, refEndPoint.y, refEndPoint.z, false, true, 0, true, true, AppearanceFactory.whiteColor, AppearanceFactory.whiteColor, null, null, null, null, opts, g2);

            IconLoader2.drawLabel(refLabel, value, true, true, AppearanceFactory.darkGrayColor, AppearanceFactory.lightGrayColor, 0, 0, 5, null, opts, g2, true);
        }
    }

    public static void drawAngle(final Point32 origin, final Point32 firstPoint, final Point32 secondPoint, final double arcSize, final Color color, final Config2 matrix, final AppearanceProvider opts, final Graphics2D g2)
    {
        if(origin == null || firstPoint == null || secondPoint == null) return;

        final Vector3 toFirst = new Vector3(VectorMath.direction(origin, firstPoint));
        if(toFirst == null) return;
        final Vector3 toSecond = new Vector3(VectorMath.direction(origin, secondPoint));
        if(toSecond == null)return;

        final double angle = MatrixUtil.angleBetween(toFirst, toSecond);

        final Point32 arcStartPoint = new Point32(VectorMath.offset(origin, toFirst, arcSize));
        final Point32 arcEndPoint = new Point32(VectorMath.offset(origin, toSecond, arcSize));

        IconLoader2.drawArc(Config2.projectCoordinates(origin.x, origin.y, origin.z, matrix), Config2.projectCoordinates(arcStartPoint.x, arcStartPoint.y, arcStartPoint.z, matrix), Config2.projectCoordinates(arcEndPoint.x, arcEndPoint.y, arcEndPoint.z, matrix), (float) Math.abs(angle), color, opts, g2);

        final String value = CollectionUtil.formatNumber(angle, 2);
        final Point32 centerPoint = new Point32(VectorMath.midpoint(arcStartPoint, arcEndPoint));
        IconLoader2.drawLabel(Config2.projectCoordinates(centerPoint.x, centerPoint.y, centerPoint.z, matrix), value, true, true, AppearanceFactory.darkGrayColor, AppearanceFactory.lightGrayColor, 0, 0, 5, null, opts, g2, true);
    }

    @NonNull public Settings2 getLegacyData(){
        if(getContext() == null) return null;
        return getContext().legacy;
    }

    static {
        final String[] array = new String[7];
        final int count = decodePart(array, 0, "", '\u0006', 2);
        decodePart(array, count, "", '\u0006', 76);
        labelKeys = array;
    }

    /** Decodes one block of length-prefixed chunks into {@code out} and returns the next free index. */
    private static int decodePart(final String[] out, int count, final String source, char chunkLength, final int key)
    {
        final int length = source.length();
        int pos = -1;
        while (true) {
            pos++;
            final char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0: {
                        mask = 4;
                        break;
                    }
                    case 1: {
                        mask = 58;
                        break;
                    }
                    case 2: {
                        mask = 122;
                        break;
                    }
                    case 3: {
                        mask = 79;
                        break;
                    }
                    case 4: {
                        mask = 84;
                        break;
                    }
                    case 5: {
                        mask = 33;
                        break;
                    }
                    default: {
                        mask = 87;
                        break;
                    }
                }
                chars[j] = (char)(chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            out[count++] = new String(chars).intern();
            if ((pos += chunkLength) >= length) return count;
            chunkLength = source.charAt(pos);
        }
    }
}

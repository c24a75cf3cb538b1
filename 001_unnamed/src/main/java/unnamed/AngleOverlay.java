package unnamed;

import annotations2.ParamMemberTargetAlt;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix4Buffer;
import geometry2.Rgb;
import geometry2.Transform3D2;
import geometry2.Vector3;
import geometry2.VectorMath;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Overlay that draws angle and length measurements.
 */
public class AngleOverlay
{
    public static final Rgb pointStyle = AppearanceCache.redRgb;
    public static final Rgb arcStyle = AppearanceCache.blueRgb;
    public static final Rgb hatchStyle = AppearanceCache.greenRgb;
    public static final Rgb lineStyle = AppearanceCache.redRgb;
    public static final Rgb shadeStyle = AppearanceCache.greenRgb;
    public static final Rgb ticksStyle = AppearanceCache.blueRgb;
    public static final Color neutralColor = AppearanceCache.redColor;
    public static final Color warningColor = AppearanceCache.blueColor;
    public static final Color highlightColor = AppearanceCache.greenColor;
    public static final Rgb labelStyle = AppearanceCache.redRgb;
    public static final Rgb outlineStyle = AppearanceCache.greenRgb;
    public static final Rgb captionStyle = AppearanceCache.blueRgb;
    public static final Color labelColor = AppearanceCache.redColor;
    public static final Color labelHighlight = AppearanceCache.greenColor;
    public static final Color labelBackground = AppearanceCache.blueColor;

    public static HandleStrategy primaryStrategy = new AxisArrowHandle();
    public static HandleStrategy secondaryStrategy = new RotationHandle();

    /**
     * The model geometry; the setter stores a copy.
     */
    private ListUtil geometry = null;
    public ListUtil getGeometry() { return this.geometry; }
    public void setGeometry(final ListUtil value) { this.geometry = new ListUtil(value); }
    // a tool's geometry: copied where it is a ListUtil, none else
    public void setGeometry(final Object value) { this.geometry = value instanceof ListUtil list ? new ListUtil(list) : null; }
    /**
     * The transform used to project points for drawing.
     */
    public Transform3D2 transform = null;
    /**
     * The scale taken from the strategy on initialization.
     */
    public float scale = 0f;
    /**
     * Label that selects the drawing colour.
     */
    public Object label = null;
    /**
     * The render state with matrix, mode and options.
     */
    @ParamMemberTargetAlt
    private RenderContext context = new RenderContext();
    public RenderContext getContext() { return this.context; }
    /**
     * A value indicating this overlay is active.
     */
    public boolean active = false;
    /**
     * The transform mode for the render context.
     */
    public TransformMode mode = TransformMode.DEFAULT;
    /**
     * The points and directions of the current measurement.
     */
    public DoublePoint3 anchor = null;
    public DoublePoint3 anchorEnd = null;
    public DoubleVector3 lineDirection = null;
    public DoubleVector3 arcDirection = null;
    /**
     * The current angle value.
     */
    public double angleValue = 0d;

    private static final AngleOverlay instance;

    private static final String[] strings;
    public Matrix4Buffer getMatrix() { return (this.context != null ? this.context.getMatrix() : null); }
    public void setMatrix(final Matrix4Buffer matrix)
    {
        if (this.context != null)
        {
            this.context.setMatrix(matrix);
        }
    }

    public static AngleOverlay getInstance() { return instance; }

    public void reset()
    {
        this.geometry = null;
        this.transform = null;
        this.scale = 0f;
        this.label = null;
        this.context = new RenderContext();

        this.active = false;
        this.mode = TransformMode.DEFAULT;
        this.anchor = null;
        this.anchorEnd = null;
        this.lineDirection = null;
        this.arcDirection = null;
        this.angleValue = 0d;
    }

    /**
     * Initializes the overlay from a tool, a strategy and options, unless it is already active.
     * @param handleMode The transform mode to store.
     * @param trade The strategy that supplies the matrix and scale, may be {@code null}.
     * @param session The tool that supplies geometry and transform.
     * @param offset The options passed to the render context.
     * @return {@code true} if the overlay was initialized with a strategy.
     */
    public boolean initialize(TransformMode handleMode, HandleStrategy trade, ActiveTool session, Event offset)
    {
        if (!this.active && session != null)
        {
            this.mode = handleMode;
            this.setGeometry(session.getGeometry());
            if (this.context != null)
            {
                this.context.setMode(handleMode);
                this.context.setOptions(offset);
                this.context.setMatrix((Matrix4Buffer)null);
            }

            this.active = true;
            if (trade == null)
            {
                return false;
            }

            this.setMatrix(trade.getMatrix());
            this.scale = trade.scaleFor((offset.view != null ? offset.view.getViewport() : null));
            this.transform = session.getTransform();
            this.anchor = null;
            this.anchorEnd = null;
            this.lineDirection = null;
            this.arcDirection = null;
            this.angleValue = 0d;

            return true;
        }

        return false;
    }

    public void setContext(final RenderContext value)
    {
        this.context = value;
    }

    /**
     * Draws the current angle arc or length line with its label.
     * @param overlay The appearance provider passed to the drawing calls.
     * @param graphics The graphics to draw on.
     */
    public void draw(AppearanceProvider overlay, Graphics2D graphics)
    {
        String flag = TransformMode.controlFlag();
        Matrix4Buffer wm = (this.context != null ? this.context.getMatrix() : null);
        if (wm == null || this.geometry == null)
        {
            return;
        }

        String labelText = (this.label != null ? (String)this.label : "");

        Color color = Color.WHITE;
        boolean knownLabel = true;
        if (labelText.equals(strings[0]) || labelText.equals(strings[2]))
        {
            color = neutralColor;
        }
        else if (labelText.equals(strings[3]) || labelText.equals(strings[5]))
        {
            color = warningColor;
        }
        else if (labelText.equals(strings[1]) || labelText.equals(strings[4]))
        {
            color = highlightColor;
        }
        else
        {
            knownLabel = false;
        }

        //without the control flag every known label ends on the highlight colour
        if (knownLabel && flag == null)
        {
            color = highlightColor;
        }

        FloatPoint3 modelOrigin = this.geometry.getCenter();
        if (this.anchor == null)
        {
            return;
        }

        DoublePoint3 pc = new DoublePoint3(modelOrigin);
        DoublePoint3 ps = new DoublePoint3(this.anchor);
        DoublePoint3 pe = new DoublePoint3(ps);
        wm.transform(pe);
        DoublePoint3 screenOrigin = ActionCommand.project(pc, this.transform);
        DoublePoint3 screenStart = ActionCommand.project(ps, this.transform);
        DoublePoint3 screenEnd = ActionCommand.project(pe, this.transform);
        
        DoublePoint3 labelCenter = new DoublePoint3(VectorMath.midpoint(ps, pe));
        DoublePoint3 labelSubmission = ActionCommand.project(labelCenter, this.transform);
        if (this.arcDirection != null)
        {
            final float alpha = (float)Math.abs(this.angleValue);
            IconLoader2.drawArc(screenOrigin, screenStart, screenEnd, alpha, color, overlay, graphics);
            String labelContent = CollectionUtils.formatNumber(this.angleValue, 2);
            IconLoader2.drawLabel(labelSubmission, labelContent, true, true, AppearanceCache.darkGrayColor, AppearanceCache.lightGrayColor, 0, 0, 5, null, overlay, graphics, true);
            if (flag != null)
            {
                return;
            }
        }

        if (this.lineDirection != null)
        {
            String dimension = CollectionUtils.formatDimension(this.geometry.lengthOf((Vector3)this.lineDirection), this.geometry.widthOf(this.lineDirection), this.geometry.heightOf(this.lineDirection), strings[6], DateModel.LENGTH.getUnit());

            IconLoader2.drawLine(screenStart.x, screenStart.y, screenStart.z, screenEnd.x, screenEnd.y, screenEnd.z, false, true, 0d, true, true, AppearanceCache.whiteColor, AppearanceCache.whiteColor, null, null, null, null, overlay, graphics);
            IconLoader2.drawLabel(labelSubmission, dimension, true, true, AppearanceCache.darkGrayColor, AppearanceCache.lightGrayColor, 0, 0, 5, null, overlay, graphics, true);
        }
    }

    /**
     * Draws an angle mark between the directions to two points, with a label.
     * @param drawOrigin The vertex of the angle.
     * @param pointA The point that gives the first direction.
     * @param pointB The point that gives the second direction.
     * @param angle The distance along each direction at which the arms end.
     * @param drawColor The color of the mark.
     * @param xform The transform used to project the points.
     * @param overlay The appearance provider passed to the drawing calls.
     * @param graphics The graphics to draw on.
     */
    public static void drawAngleMark(DoublePoint3 drawOrigin, DoublePoint3 pointA, DoublePoint3 pointB, double angle, Color drawColor, ActionCommand xform, AppearanceProvider overlay, Graphics2D graphics)
    {
        if (drawOrigin == null || pointA == null || pointB == null)
        {
            return;
        }

        DoubleVector3 dirA = VectorMath.direction(drawOrigin, pointA);
        if (dirA == null)
        {
            return;
        }

        DoubleVector3 dirB = VectorMath.direction(drawOrigin, pointB);
        if (dirB == null)
        {
            return;
        }

        double alpha = Angles.angleBetween(dirA, dirB);
        DoublePoint3 armA = VectorMath.offset(drawOrigin, dirA, angle); //arm end along A
        DoublePoint3 armB = VectorMath.offset(drawOrigin, dirB, angle); //arm end along B
        DoublePoint3 pa = ActionCommand.projectCoordinates(drawOrigin.x, drawOrigin.y, drawOrigin.z, xform);
        DoublePoint3 ps = ActionCommand.projectCoordinates(armA.x, armA.y, armA.z, xform);
        DoublePoint3 pe = ActionCommand.projectCoordinates(armB.x, armB.y, armB.z, xform);
        float alphaf = (float)Math.abs(alpha);
        //draw angle mark
        IconLoader2.drawArc(pa, ps, pe, alphaf, drawColor, overlay, graphics);
        //draw the angle label between the arm ends
        String labelText = CollectionUtils.formatNumber(alpha, 2);
        DoublePoint3 labelCenter = VectorMath.midpoint(armA, armB);
        DoublePoint3 labelSubmission = ActionCommand.projectCoordinates(labelCenter.x, labelCenter.y, labelCenter.z, xform);
        IconLoader2.drawLabel(labelSubmission, labelText, true, true, AppearanceCache.darkGrayColor, AppearanceCache.lightGrayColor, 0, 0, 5, null, overlay, graphics, true);
    }

    @ParamMemberTargetAlt
    public PropertyMap getLegacyStyle()
    {
        if (this.getContext() == null)
        {
            return null;
        }

        return this.getContext().legacy;
    }

    static
    {
        //decode the packed string table: two blocks of length-prefixed chunks
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 123;
        boolean lastBlock = false;
        while (true)
        {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do
            {
                int mask;
                switch (charIndex % 7)
                {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 22;
                    break;
                }
                chars[charIndex] = (char)(chars[charIndex] ^ (key ^ mask));
                charIndex++;
            }
            while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            position = -1;
            key = 104;
            lastBlock = true;
        }
        strings = decoded;
        instance = new AngleOverlay();
    }
}

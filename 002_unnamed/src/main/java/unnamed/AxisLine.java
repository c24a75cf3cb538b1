/*
 * Draws a two-point line in a Java 3D scene, colored by coordinate axis, and marks its endpoints
 * with white points in the 2D overlay. The constructor picks the color through setColorMode.
 * createGroup builds a scene branch whose single child is a writable line shape. setStart and then
 * setEnd supply the endpoints, and each refresh pushes the current points into every built group
 * through updateGroup. The points are shared state: setStart clears the end, setEnd is ignored
 * until a start exists, and reset clears both.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

import geometry.Color3f2;
import geometry.Point32;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;

public class AxisLine extends BaseSceneNode {

    private Color3f2 colorValue;
    private Point32 startPoint;
    private Point32 endPoint;

    public AxisLine(CoordinateAxis axis) {
        // A false result from setColorMode aborts construction, so an axis that lands on the white
        // default cannot be used here.
        if (!setColorMode(axis)) {
            throw new IllegalArgumentException(texts[1]);
        }
    }

    /**
     * Without the feature flag, U gives red, V green and W blue, and each returns true; T (mapped
     * to 4) and any unlisted axis (mapped to 0) reach the white default and return false. Example:
     * V maps to 2, so the switch sets green and returns true.
     */
    public boolean setColorMode(CoordinateAxis axis) {
        boolean optimized = FeatureFlags.isOptimized();
        // with the flag set, each case falls through to the next one
        switch (getOrdinalMap()[axis.ordinal()]) {
            case 1:
                colorValue = new Color3f2( Color.RED );
                if (!optimized)
                    return Boolean.TRUE;
            case 2: {
                colorValue = new Color3f2( Color.GREEN );
                if (!optimized)
                    return Boolean.TRUE;
            }
            case 3: {
                colorValue = new Color3f2( Color.BLUE );
                if (!optimized)
                    return Boolean.TRUE;
            }
            default:
                colorValue = new Color3f2( Color.WHITE );
                break;
        }
        return Boolean.FALSE;
    }

    @Override
    protected void reset() {
        startPoint = null;
        endPoint = null;
    }

    @Override
    protected BranchGroup createGroup() {
        Appearance appearance = new Appearance();
        appearance.setCapability(Appearance.ALLOW_MATERIAL_WRITE);
        LineAttributes attributes = new LineAttributes();
        attributes.setLineWidth(2f);
        appearance.setLineAttributes(attributes);
        // The initial geometry is a unit segment along x; updateLine later overwrites both
        // vertices, which is why the geometry read and write capabilities are set below.
        LineArray geometry = ArcBuilder.createLine(0.0, 0.0, 0.0, 1.0, 0.0, 0.0, colorValue);
        Shape3D shape = new Shape3D(geometry, appearance);
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
        shape.setPickable(false);
        BranchGroup group = SceneGroups.create(texts[0], Boolean.FALSE.booleanValue());
        group.addChild(shape);
        return group;
    }

    private void updateLine( BranchGroup group, Point32 start, Point32 end ) {
        // After setStart the end is null, so the line keeps its previous coordinates until setEnd
        // is called.
        if (start == null || end == null)
            return;
        // Assumes child 0 is the Shape3D added in createGroup and that its geometry is the
        // two-vertex LineArray.
        LineArray geometry = (LineArray)((Shape3D) group.getChild(0)).getGeometry();
        geometry.setCoordinate(0, start);
        geometry.setCoordinate(1, end);
    }

    @Override
    protected void updateGroup( BranchGroup group ) {
        updateLine( group, startPoint, endPoint );
    }

    public void setStart( Point32 start ) {
        // The attach event fires only when no start is held, that is, on the first start after
        // construction or reset.
        if (startPoint == null)
            fireAttached();
        startPoint = new Point32(start);
        endPoint = null;
        refresh();
    }

    public void setEnd(Point32 end) {
        // An end without a start is dropped silently.
        if (startPoint == null)
            return;
        endPoint = new Point32(end);
        refresh();
    }

    @Override
    public boolean draw(Graphics2D graphics, Context3D context, ComponentHost<?> config) {
        if (endPoint != null) {
            IconLoader2.drawPoint(endPoint.x, endPoint.y, endPoint.z,
                10, config.getCanvas(), graphics, Color.WHITE, null, true, false, null);
        }
        if (startPoint != null) {
            IconLoader2.drawPoint(startPoint.x, startPoint.y, startPoint.z,
                10, config.getCanvas(), graphics, Color.WHITE, null, true, false, null);
        }
        return Boolean.FALSE;
    }

    @Override
    public boolean isRenderable(ComponentHost<?> config) {
        return Boolean.TRUE;
    }

    /**
     * Lazily builds a table from CoordinateAxis ordinal to switch case; unlisted entries stay 0
     * and fall to the default. Each NoSuchFieldError catch lets the table build even if a listed
     * constant is absent from the enum at run time. Concurrent first calls may each build an
     * identical table, and the volatile field publishes whichever is stored last.
     */
    static int[] getOrdinalMap() {
        int[] map = ordinalMap;
        if (map == null) {
            map = new int[CoordinateAxis.values().length];
            try {
                map[CoordinateAxis.T.ordinal()] = 4;
            } catch (NoSuchFieldError ex) {
            }
            try {
                map[CoordinateAxis.U.ordinal()] = 1;
            } catch (NoSuchFieldError ex) {
            }
            try {
                map[CoordinateAxis.V.ordinal()] = 2;
            } catch (NoSuchFieldError ex) {
            }
            try {
                map[CoordinateAxis.W.ordinal()] = 3;
            } catch (NoSuchFieldError ex) {
            }
            ordinalMap = map;
        }
        return map;
    }

    private static volatile int[] ordinalMap;

    private static final String[] texts;

    // XOR-decodes length-prefixed chunks of the packed constant
    static {
        String[] decoded = new String[2];
        int count = 0;
        String obf = "";
        int length = obf.length();
        int key = 28;
        int idx = -1;

        while (true) {
            idx++;
            char[] arr = obf.substring(idx, idx + key).toCharArray();
            int innerLen = arr.length;
            int innerIdx = 0;
            int innerKey = 89;

            do {
                arr[innerIdx] ^= innerKey ^ (innerIdx % 7 == 0 ? 'X' : innerIdx % 7 == 1 ? 'r' : innerIdx % 7 == 2 ? 'e' : innerIdx % 7 == 3 ? '*' : innerIdx % 7 == 4 ? '\u001b' : innerIdx % 7 == 5 ? ')' : 29);
                innerIdx++;
            } while (innerIdx < innerLen);

            decoded[count++] = new String(arr).intern();
            if ((idx += key) < length) {
                key = obf.charAt(idx);
                continue;
            }
            break;
        }

        texts = decoded;
    }
}

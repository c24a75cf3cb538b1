/*
 * Converts between 3D directions, angle pairs and pixel positions on an equirectangular map, and
 * fills polygons drawn on that map into boolean masks. On the map, column position falls as the
 * first angle grows, and rows run from +π/2 at the top to −π/2 at the bottom. buildRouteMask is
 * the main path. It prepares the outline, and buildPolygonMask traces each edge with
 * buildGreatCircleArc, lines up the longitudes of neighbouring arcs and turns the samples into
 * pixels. The polygon is then filled in a padded image and read back as a mask. Intermediate
 * results pass between these methods as PropertyBag entries keyed by LOOKUP_STRINGS, and every
 * method is static.
 */
package unnamed;

import geometry.Binding;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point22;
import geom.Point5;
import geometry.Scratch;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The only static state is the constants below, set once in the static initialiser and read by the
 * projection and arc routines.
 */
public class EquirectProjection
{
    /**
     * π/180, used only to compute COS_ONE_DEGREE.
     */
    private static final double DEG_TO_RAD = 0.017453292519943295;
    /**
     * Cosine of one degree; buildGreatCircleArc squares it so the step equation can compare
     * squared cosines without square roots.
     */
    private static final double COS_ONE_DEGREE;
    /**
     * Threshold on the y component of the cross product of the two unit endpoint directions; below
     * it buildGreatCircleArc treats the arc as degenerate.
     */
    public static final double EPSILON = 1e-5;
    /**
     * Used when the quadratic term of the step equation is zero: a linear coefficient no larger
     * than this is treated as zero, and the whole remaining length becomes the step.
     */
    private static final double SMALL_EPSILON = 1e-10;

    /**
     * Keys for the PropertyBag entries exchanged between the arc, polygon and mask builders;
     * producer and consumer must use the same index for a value.
     */
    private static final String[] LOOKUP_STRINGS;

    // Decodes the lookup keys from two encoded blobs of length-prefixed chunks.
    static
    {
        String[] table = new String[18];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 11;
        int pos = -1;
        int key = 43;
        boolean secondBlob = false;
        while (true)
        {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                // Each character is XORed with the blob's key combined with a mask that cycles
                // every seven positions.
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                i++;
            }
            while (i < chars.length);

            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength)
            {
                // The character after each chunk holds the next chunk's length; the increment at
                // the top of the loop then steps past it.
                chunkLength = blob.charAt(pos);
                continue;
            }
            // When the first blob runs out, decoding restarts on the second blob with its own
            // first chunk length and key; finishing the second blob ends the loop.
            if (secondBlob)
                break;

            blob = "";
            blobLength = blob.length();
            chunkLength = 18;
            pos = -1;
            key = 51;
            secondBlob = true;
        }
        LOOKUP_STRINGS = table;
        COS_ONE_DEGREE = Math.cos(DEG_TO_RAD);
    }

    /**
     * Reads x as the longitude and y as the latitude in radians and returns fractional map
     * coordinates with wrapping; for example (π/2, π/4) on a 1000×500 map gives (750, 125).
     */
    public static Point22 projectToMap(Point22 latLon, int width, int height)
    {
        Point22 result = new Point22();
        projectToMapInto(latLon, width, height, result);
        return result;
    }

    /**
     * Input and output may be the same object, because lonLatToMapPoint copies both coordinates
     * into parameters before writing out.
     */
    private static void projectToMapInto(Point22 latLon, int width, int height, Point22 outMapPoint)
    {
        lonLatToMapPoint(latLon.x, latLon.y, width, height, true, outMapPoint);
    }

    /**
     * Shared core of the forward projection: the first angle is reduced to one turn and mapped
     * across the width, and the second angle is mapped down the height.
     */
    private static void lonLatToMapPoint(double lon, double lat, int width, int height, boolean wrap, Point22 out)
    {
        // Java's % keeps the sign of the dividend, so a negative angle needs one 2π added to land
        // in [0, 2π).
        double x = lon % (Math.PI * 2.0);
        if (x < 0.0)
            x += Math.PI * 2.0;
        // An angle of 0 maps to width, one past the last column, and angles just below 2π approach
        // column 0.
        x = width * (1.0 - x / (Math.PI * 2.0));
        // Without wrapping, the count of whole turns in lon, truncated toward zero, is subtracted
        // from the column.
        if (!wrap)
            x -= (int)(lon / (Math.PI * 2.0));

        // Latitudes above π/2 would give negative rows and are clamped to 0; rows past height are
        // not clamped here.
        double y = Math.max(height * (0.5 - lat / Math.PI), 0.0);
        out.set(x, y);
    }

    /**
     * The point's x is taken as the longitude and y as the latitude; the result is rounded and
     * clamped into the image.
     */
    public static Point5 mapPointToPixel(Point22 point, int width, int height)
    {
        Point5 result = new Point5();
        lonLatToPixel(point.x, point.y, width, height, result);
        return result;
    }

    /**
     * Rounds the wrapped map point and clamps each axis into [0, size − 1]; for example lon = 0
     * gives column width, which is clamped to width − 1.
     */
    public static void lonLatToPixel(double lon, double lat, int width, int height, Point5 outPoint)
    {
        Point22 temp = new Point22();
        lonLatToMapPoint(lon, lat, width, height, true, temp);

        outPoint.x = (int)Math.round(temp.x);
        if (outPoint.x >= width)
            outPoint.x = width - 1;
        if (outPoint.x < 0)
            outPoint.x = 0;

        outPoint.y = (int)Math.round(temp.y);
        if (outPoint.y >= height)
            outPoint.y = height - 1;
        if (outPoint.y < 0)
            outPoint.y = 0;
    }

    /**
     * The column keeps the whole-turn adjustment and is not clamped, so it can fall outside [0,
     * width); only the row is clamped. buildRouteMask uses this for the corners of its bounds.
     */
    public static Point5 mapPointToPixelNoWrap(Point22 point, int width, int height)
    {
        Point22 temp = new Point22();
        lonLatToMapPoint(point.x, point.y, width, height, false, temp);

        Point5 result = new Point5();
        result.x = (int)Math.round(temp.x);
        result.y = (int)Math.round(temp.y);

        if (result.y >= height)
            result.y = height - 1;
        if (result.y < 0)
            result.y = 0;
        return result;
    }

    /**
     * After scaling through tileToMapPoint, the column is folded into [0, width2) by adding or
     * subtracting width2 once, so values more than one period out stay outside. The row is capped
     * at one below half of width2 − 2·pitch and has no lower bound.
     */
    public static Point5 tileToPixel(double x, double y, int width, int rowSize, int pitch, int width2)
    {
        Point22 temp = tileToMapPoint(x, y, width, rowSize, pitch, width2);
        int minorRadius = (int)temp.x;
        if (minorRadius >= width2)
            minorRadius -= width2;
        if (minorRadius < 0)
            minorRadius += width2;

        int mappedX = (width2 - 2 * pitch) / 2;
        int outerRadius = (int)temp.y;
        if (outerRadius >= mappedX)
            outerRadius = mappedX - 1;

        return new Point5(minorRadius, outerRadius);
    }

    /**
     * Rescales a position from a source span of rowSize − 2·width with a margin of width into a
     * target span of rowPitch − 2·pitch with a margin of pitch. Rows use half of each span.
     * Example: width 10, rowSize 220, pitch 5, rowPitch 110, point (60, 40) gives (30, 20).
     * rowSize must exceed 2·width, or the divisions give infinite or NaN values.
     */
    public static Point22 tileToMapPoint(double x, double y, int width, int rowSize, int pitch, int rowPitch)
    {
        int mappedX = rowSize - 2 * width;
        int outerRadius = mappedX / 2;
        x -= width;
        // (rowPitch − 2·pitch) / 2 is integer division, so an odd span loses its half before the
        // scaling.
        y = Math.round(y * ((rowPitch - 2 * pitch) / 2) / outerRadius);
        x = Math.round(x * (rowPitch - 2 * pitch) / mappedX);
        return new Point22(x + pitch, y);
    }

    /**
     * Axes are reordered as (−x, z, y) before Matrices.transform, and the result's x and y are
     * read as angles. height is the full image width, including a margin of width on each side.
     * Example: margin 10 and image width 1020 give a span of 1000, so an angle of π gives column
     * 510 and a second angle of 0 gives row 250. Unlike lonLatToMapPoint, a negative first angle
     * is not shifted into [0, 2π).
     */
    public static Point22 directionToMapPoint(DoubleVector3 direction, int width, int height)
    {
        Point22 point = new Point22();
        Matrices.transform(-direction.x, direction.z, direction.y, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, point);

        int mappedX = height - 2 * width;
        int outerRadius = mappedX / 2;

        double xFraction = (1.0 - point.x % (Math.PI * 2.0) / (Math.PI * 2.0));
        double yOffset = ((0.5 - point.y / Math.PI) * outerRadius);
        return new Point22(width + xFraction * mappedX, yOffset);
    }

    /**
     * Returns null when no image is given. The map position is truncated and reduced modulo the
     * image size. When a remap table is given, it is applied to the packed RGB value. The
     * single-int Color constructor makes the colour opaque.
     */
    public static Color sampleDirectionColor(DoubleVector3 direction, BufferedImage image, int width, int[] mapping)
    {
        if (image == null)
            return null;
        Point22 mapPoint = directionToMapPoint(direction, width, image.getWidth());
        if (mapPoint == null)
            return null;
        int imgX = (int)mapPoint.x % image.getWidth();
        int imgY = (int)mapPoint.y % image.getHeight();
        int colorRGB = image.getRGB(imgX, imgY);
        if (mapping != null)
        {
            colorRGB = ImageWriter.remap(colorRGB, mapping);
        }
        Color colour = new Color(colorRGB);
        return colour;
    }

    /**
     * Runs the full mask build and keeps only its [min, max] map corners, converted to clamped
     * pixels.
     */
    public static Binding computeBoundingRect(int width, int pitch, DoubleMatrix4 transform, DoubleMatrix4 matrix, List<DoublePoint3> points)
    {
        PropertyBag mask = buildRouteMask(width, pitch, transform, matrix, points, false, null);
        Point22[] bounds = (Point22[])mask.get(LOOKUP_STRINGS[12]);
        Point5 point1 = mapPointToPixel(bounds[0], width, pitch);
        Point5 point2 = mapPointToPixel(bounds[1], width, pitch);
        // Columns decrease as the angle grows, so the larger map x corner gives the smaller pixel
        // column.
        int minX = point2.x;
        int maxX = point1.x;
        int minY = Math.min(point1.y, point2.y);
        int maxY = Math.max(point1.y, point2.y);
        return new Binding(minX, minY, maxX, maxY);
    }

    /**
     * Allocating form of directionToPixelInto; only the pixel is returned.
     */
    public static Point5 directionToPixel(double x, double y, double z, int width, int height)
    {
        Point22 map = new Point22();
        Point5 pixel = new Point5();
        directionToPixelInto(x, y, z, width, height, map, pixel);
        return pixel;
    }

    /**
     * Reorders the axes as (−x, z, y) before Matrices.transform, keeps the intermediate angles in
     * outMap, and rounds and clamps them into outPixel.
     */
    public static void directionToPixelInto(double x, double y, double z, int width, int height, Point22 outMap, Point5 outPixel)
    {
        Matrices.transform(-x, z, y, outMap);
        lonLatToPixel(outMap.x, outMap.y, width, height, outPixel);
    }

    /**
     * Projects the transformed point in place, which works because projectToMapInto reads both
     * coordinates before writing.
     */
    public static Point22 directionToMapPointDirect(double x, double y, double z, int width, int height)
    {
        Point22 map = Matrices.transform(-x, z, y);
        projectToMapInto(map, width, height, map);
        return map;
    }

    /**
     * Same result as directionToMapPointDirect, written into the caller's point instead of a new
     * one.
     */
    public static void directionToMapPointInto(double x, double y, double z, int width, int height, Point22 outMap)
    {
        Matrices.transform(-x, z, y, outMap);
        projectToMapInto(outMap, width, height, outMap);
    }

    /**
     * Inverse of the pixel mapping: width is taken as the column, height as the row, depth as the
     * image width and radius as the image height. Example: depth 1000 and column 749 give
     * 250·2π/1000 = π/2; row 125 of 500 gives π·(0.5 − 0.25) = π/4.
     */
    public static void lonLatToVector(double width, double height, int depth, int radius, Scratch out)
    {
        double theta = Math.PI;

        DoublePoint3 point = new DoublePoint3();

        Matrices.toCartesian(((depth - 1 - width) * (2.0 * theta) / depth),theta * (0.5 - height / radius), point);

        // Negating x and swapping y and z undoes the (−x, z, y) reordering used on the way in,
        // since applying that reordering twice restores the original axes.
        out.set(-(float) point.x, (float) point.z, (float) point.y);
    }

    /**
     * Samples the edge between two points as map positions for buildPolygonMask. The orientation
     * test below orders the endpoints, and the straight chord between them is walked in steps of
     * at most one degree as seen from the origin. Longitudes are unwrapped across the seam. The
     * bag receives the chosen start point, the first and last longitudes, the [min, max] bounds
     * and the samples in start-to-end order.
     */
    public static PropertyBag buildGreatCircleArc(double width, double height, DoubleMatrix4 matrix, DoubleMatrix4 localToWorld, DoublePoint3 start, DoublePoint3 end)
    {
        String[] flags = StringTable.load();
        PropertyBag dataRef = new PropertyBag();
        double translateX = 0.0;
        double translateY = 0.0;
        double translateZ = 0.0;
        // Only the translation column of matrix is read; it is subtracted from the endpoints
        // before the orientation test and the chord vector.
        if (matrix != null)
        {
            translateX = matrix.m03;
            translateY = matrix.m13;
            translateZ = matrix.m23;
        }

        DoublePoint3 localStart = new DoublePoint3(start);
        if (localToWorld != null)
            localToWorld.transform(localStart);
        DoublePoint3 localEnd = new DoublePoint3(end);
        if (localToWorld != null)
            localToWorld.transform(localEnd);

        DoubleVector3 localStartVec = new DoubleVector3(start.x - translateX, start.y - translateY, start.z - translateZ);
        DoubleVector3 localEndVec = new DoubleVector3(end.x - translateX, end.y - translateY, end.z - translateZ);

        DoubleVector3 localStartTransformed = new DoubleVector3(localStartVec);
        if (localToWorld != null)
            localToWorld.transform(localStartTransformed);
        DoubleVector3 localEndTransformed = new DoubleVector3(localEndVec);
        if (localToWorld != null)
            localToWorld.transform(localEndTransformed);

        Object temp1 = null;
        Object temp2 = null;
        Object temp3 = null;
        Object temp4 = null;

        DoubleVector3 unitStart = new DoubleVector3(start.x - translateX, start.y - translateY, start.z - translateZ);
        unitStart.normalize();
        DoubleVector3 unitEnd = new DoubleVector3(end.x - translateX, end.y - translateY, end.z - translateZ);
        unitEnd.normalize();

        DoubleVector3 unitStartNorm = new DoubleVector3(unitStart);
        if (localToWorld != null)
            localToWorld.transform(unitStartNorm);
        DoubleVector3 unitEndNorm = new DoubleVector3(unitEnd);
        if (localToWorld != null)
            localToWorld.transform(unitEndNorm);

        DoubleVector3 crossProd = VectorMath.cross(new DoubleVector3(unitStartNorm), new DoubleVector3(unitEndNorm));

        DoublePoint3 pointA = null;
        DoublePoint3 pointB = null;
        DoubleVector3 vecA = null;
        DoubleVector3 vecB = null;
        boolean swapped = false;
        boolean degenerate = false;

        // cross(a, b).y = a.z·b.x − a.x·b.z. It is near zero when both directions lie in a plane
        // containing the y axis; such an arc keeps its order and is marked degenerate. Otherwise
        // its sign orders the endpoints so that the arc from the first to the second point turns
        // positively about y.
        if (Math.abs(crossProd.y) < EPSILON)
        {
            degenerate = true;
            vecA = localStartTransformed;
            vecB = localEndTransformed;
            pointA = localStart;
            pointB = localEnd;
            dataRef.put(LOOKUP_STRINGS[15], start);
        }
        else
        {
            if (crossProd.y > 0.0)
            {
                vecA = localStartTransformed;
                vecB = localEndTransformed;
                pointA = localStart;
                pointB = localEnd;
                dataRef.put(LOOKUP_STRINGS[0], start);
            }
            else
            {
                vecA = localEndTransformed;
                vecB = localStartTransformed;
                pointA = localEnd;
                pointB = localStart;
                dataRef.put(LOOKUP_STRINGS[0], end);
                swapped = true;
            }
        }

        // deltaVec becomes the unit direction of the straight chord from the first endpoint to the
        // second, and arcLength holds its length; the walk advances along this chord.
        DoubleVector3 deltaVec = new DoubleVector3(vecB.x - vecA.x, vecB.y - vecA.y, vecB.z - vecA.z);
        double arcLength = deltaVec.length();
        deltaVec.normalize();

        double minX = 0.0;
        double maxX = 0.0;
        double minY = 0.0;
        double maxY = 0.0;
        double fullCircle = Math.PI * 2.0;
        double cosThresh2 = COS_ONE_DEGREE * COS_ONE_DEGREE;
        List<Point22> points = new ArrayList<Point22>();
        DoublePoint3 currentPoint = new DoublePoint3();
        DoubleVector3 currentVec = deltaVec;
        DoubleVector3 currentNorm = new DoubleVector3();
        double remainingAngle = arcLength;
        currentPoint.set(pointA.x, pointA.y, pointA.z);
        currentNorm.set(currentPoint);
        currentNorm.normalize();

        Point22 mapPoint = new Point22();
        Matrices.transform(-currentPoint.x, currentPoint.z, currentPoint.y, mapPoint);

        minX = mapPoint.x;
        maxX = minX;
        minY = mapPoint.y;
        maxY = minY;
        // The starting longitude is recorded so buildPolygonMask can align neighbouring arcs on
        // it.
        dataRef.put(LOOKUP_STRINGS[6], mapPoint.x);

        double prevMapX = mapPoint.x;
        points.add(mapPoint);

        int stepCount = 5;
        double minStep = 0.05;
        boolean useFixedStep = false;
        boolean done = false;

        if (flags == null)
        {
            Guard2.check(new Guard2[3]);
        }

        // Walk along the chord in steps that keep the angle between the current point and the next one within one degree.
        while (!done)
        {
            double nextAngle;
            // A degenerate arc takes the remaining length as one step, a fixed fifth of the chord
            // is used when useFixedStep is set, and otherwise the one-degree step is solved.
            if (degenerate && flags != null)
                nextAngle = remainingAngle;
            else if (useFixedStep && flags != null)
                nextAngle = arcLength / stepCount;
            else
            {
                // With unit chord direction v, current point p and its unit direction n, the step
                // t that puts p + t·v exactly one degree from n solves cos²·|p + t·v|² = (n·(p +
                // t·v))². That is a·t² + 2b·t + c = 0 with the coefficients below.
                double dotCV = VectorMath.dot(currentVec.x, currentVec.y, currentVec.z, currentNorm.x, currentNorm.y, currentNorm.z);
                double dotCP = VectorMath.dot(currentPoint.x, currentPoint.y, currentPoint.z, currentVec.x, currentVec.y, currentVec.z);
                double dotCPC = VectorMath.dot(currentPoint.x, currentPoint.y, currentPoint.z, currentNorm.x, currentNorm.y, currentNorm.z);
                double dotPP = VectorMath.dot(currentPoint.x, currentPoint.y, currentPoint.z, currentPoint.x, currentPoint.y, currentPoint.z);

                double a = cosThresh2 - dotCV * dotCV;
                double b = cosThresh2 * dotCP - dotCV * dotCPC;
                double c = cosThresh2 * dotPP - dotCPC * dotCPC;
                double discriminant = Math.sqrt(b * b - a * c);

                // With a zero, the equation is linear, 2b·t + c = 0, so t = −c / (2b).
                if (a == 0.0 && flags != null)
                {
                    if (Math.abs(b) > SMALL_EPSILON)
                    {
                        nextAngle = -0.5 * c / b;
                    }
                    else
                    {
                        nextAngle = remainingAngle;
                    }
                }
                else
                {
                    double root1 = (-b + discriminant) / a;
                    double root2 = (-b - discriminant) / a;
                    // The larger root is the forward step. If both roots are negative, a step of
                    // 0.05 is forced so the walk still advances. The step never passes the end of
                    // the chord.
                    double maxRoot = Math.max(root1, root2);
                    if (maxRoot < 0.0)
                        maxRoot = minStep;
                    nextAngle = Math.min(maxRoot, remainingAngle);
                }
            }

            remainingAngle -= nextAngle;
            Point22 nextMapPoint = new Point22();
            Matrices.transform(-(currentPoint.x + nextAngle * currentVec.x), currentPoint.z + nextAngle * currentVec.z, currentPoint.y + nextAngle * currentVec.y, nextMapPoint);

            // Unwraps across the seam: a drop from the previous sample adds one full turn, so 6.2
            // followed by 0.1 becomes about 6.38 instead of a jump of almost a whole turn.
            if (nextMapPoint.x - prevMapX < 0.0)
                nextMapPoint.x += fullCircle;

            if (nextMapPoint.x < minX)
                minX = nextMapPoint.x;
            if (nextMapPoint.x > maxX)
                maxX = nextMapPoint.x;
            if (nextMapPoint.y < minY)
                minY = nextMapPoint.y;
            if (nextMapPoint.y > maxY)
                maxY = nextMapPoint.y;

            points.add(nextMapPoint);

            // The last sample's longitude becomes the arc's end value.
            if (remainingAngle <= 0.0)
            {
                done = true;
                dataRef.put(LOOKUP_STRINGS[1], nextMapPoint.x);
                if (flags != null)
                    continue;
            }

            // The point is advanced only after its sample is taken, so each sample uses the
            // position before the step.
            currentPoint.x += nextAngle * currentVec.x;
            currentPoint.y += nextAngle * currentVec.y;
            currentPoint.z += nextAngle * currentVec.z;
            currentNorm.set(currentPoint);
            currentNorm.normalize();
            prevMapX = nextMapPoint.x;
        }

        // For a degenerate arc both horizontal bounds collapse to one longitude, which is also
        // written as the arc's end value.
        if (degenerate)
        {
            double startLon = (Double)dataRef.get(LOOKUP_STRINGS[14]);
            dataRef.put(LOOKUP_STRINGS[3], startLon);
            minX = startLon;
            maxX = minX;
        }

        Point22[] bounds = new Point22[2];
        bounds[0] = new Point22(minX, minY);
        bounds[1] = new Point22(maxX, maxY);
        dataRef.put(LOOKUP_STRINGS[11], bounds);

        // The walk always starts at the endpoint chosen above, so swapped arcs are reversed back
        // to start-to-end order.
        if (swapped)
            Collections.<Point22>reverse(points);

        dataRef.put(LOOKUP_STRINGS[5], points);
        return dataRef;
    }

    /**
     * Fills a closed outline of 3D points into a boolean mask over a padded patch of a map sized
     * width × pitch. The patch comes from buildPolygonMask's [min, max] corners. The polygon is
     * filled in orange on a black image, written as a JPG when debug is set and a name is given,
     * then read back. Returns null when the circle plane cannot be found.
     */
    public static PropertyBag buildRouteMask(int width, int pitch, DoubleMatrix4 transform, DoubleMatrix4 matrix, List<DoublePoint3> points, boolean debug, String outputName)
    {
        DoublePoint3 origin = new DoublePoint3(0.0, 0.0, 0.0);
        String[] flags = StringTable.load();
        List<DoublePoint3> transformed = points;
        // With a transform, the points are copied first, and matrix is applied to the copies, so
        // this step leaves the caller's points as they were.
        if (transform != null)
        {
            transformed = new ArrayList<DoublePoint3>();
            for (DoublePoint3 point : points)
            {
                DoublePoint3 copy = new DoublePoint3(point);
                if (matrix != null)
                    matrix.transform(copy);
                transformed.add(copy);
            }
        }

        Projection projection = new Projection();
        projection.setup(new DoubleVector3(-1, 0, 0), new DoubleVector3(0, 0, 1), false, false);
        Polygon polygon = new Polygon();
        for (DoublePoint3 pt : transformed)
        {
            DoublePoint3 proj = projection.project(pt);
            // Polygon works in integers, so scaling by 1000 before truncation keeps three decimal
            // places.
            polygon.addPoint((int)(1000.0 * proj.x), (int)(1000.0 * proj.y));
        }

        // Whether the projected outline surrounds the projected origin decides two things: whether
        // the outline is used directly or joined to a circle, and whether a full-width band is
        // drawn in the image.
        boolean containsZero = polygon.contains(0, 0);
        List<DoublePoint3> maskPoints = null;
        if (containsZero)
        {
            DoubleVector3 normal = PolygonUtils.computeNormal(transformed);
            DoublePoint3 center = PolygonUtils.computeCentroid(transformed);
            DoublePoint3 plane = VectorMath.planeIntersect(center.x, center.y, center.z, normal.x, normal.y, normal.z, 0, 0, 0, 0, 1, 0);
            if (plane == null)
            {
                return null;
            }

            List<DoublePoint3> projected = new ArrayList<DoublePoint3>();
            double minDist = Double.POSITIVE_INFINITY;
            for (DoublePoint3 pt : transformed)
            {
                DoublePoint3 projPt = VectorMath.projectOnPlane(pt, center, normal, origin);
                projected.add(projPt);
                // Only x and z are used, so the circle radius is a fifth of the smallest distance
                // of any projected point from the y axis.
                double dist = projPt.x * projPt.x + projPt.z * projPt.z;
                if (dist < minDist)
                {
                    minDist = dist;
                }
            }

            double radius = 0.2 * Math.sqrt(minDist);
            List<DoublePoint3> circle = ListFactory.createCircle(plane, new DoubleVector3(-normal.x, -normal.y, -normal.z), radius, 180);
            maskPoints = new ArrayList<DoublePoint3>();
            maskPoints.addAll(projected);
            // The mask outline is one sequence: the closed outline, then the whole circle starting
            // from the point matched to the first outline point, back to that circle point, then
            // the midpoint between it and the first outline point.
            maskPoints.add(projected.get(0));

            DoublePoint3 firstProjPt = projected.get(0);
            int index = circle.indexOf(Intersections.intersectWith(circle, firstProjPt));
            for (int i = 0; i < circle.size(); i++)
            {
                DoublePoint3 circPt = circle.get((index + i) % circle.size());
                maskPoints.add(circPt);
            }
            maskPoints.add(circle.get(index));
            maskPoints.add(VectorMath.midpoint(projected.get(0), circle.get(index)));
        }

        PropertyBag data = new PropertyBag();
        List<Point5> polyPoints = new ArrayList<Point5>();
        PropertyBag bounds = null;
        Point22[] minMax = null;
        if (!containsZero)
        {
            bounds = buildPolygonMask(transformed, width, pitch);
        }
        else
        {
            bounds = buildPolygonMask(maskPoints, width, pitch);
        }

        if (bounds != null)
        {
            minMax = (Point22[])bounds.get(LOOKUP_STRINGS[12]);
            polyPoints = (ArrayList<Point5>)bounds.get(LOOKUP_STRINGS[13]);
        }

        if (minMax != null)
            data.put(LOOKUP_STRINGS[12], minMax);
        data.put(LOOKUP_STRINGS[8], polyPoints);

        // Corners are converted without column clamping; the larger map x gives the smaller
        // column, so maxPixel supplies minX.
        Point5 minPixel = mapPointToPixelNoWrap(minMax[0], width, pitch);
        Point5 maxPixel = mapPointToPixelNoWrap(minMax[1], width, pitch);
        int minX = maxPixel.x;
        int maxX = minPixel.x;
        // An outline around the origin covers every column, so its span is one full width;
        // otherwise an end column left of the start means the span crosses the seam, and one width
        // is added.
        if (containsZero)
            maxX = minX + width;
        else if (maxX < minX)
            maxX += width;

        int minY = Math.min(minPixel.y, maxPixel.y);
        int maxY = Math.max(minPixel.y, maxPixel.y);

        int yOffset = 0;
        // minY becomes 0 so the image reaches the top row; the old minY is kept as yOffset to size
        // the band drawn above the outline.
        if (containsZero)
        {
            int temp = minY;
            minY = 0;
            yOffset = temp;
        }

        int padding = 10;
        // Adds a 10-pixel margin on each side; for example, columns 100 to 299 give an image 220
        // pixels wide.
        int image_width = maxX - minX + 1 + 2 * padding;
        int image_height = maxY - minY + 1 + 2 * padding;

        BufferedImage image = new BufferedImage(image_width, image_height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        int[] xPoints = new int[polyPoints.size()];
        int[] yPoints = new int[polyPoints.size()];
        int index = 0;
        boolean skip = true;
        int leftOutsideCount = 0;

        for (Point5 pt : polyPoints)
        {
            xPoints[index] = pt.x - minX + padding;
            if (xPoints[index] <= 0 || flags == null)
                leftOutsideCount++;

            yPoints[index] = pt.y - minY + padding;
            index++;
        }

        // If more than half of the points sit at or left of the image's left edge, the whole
        // outline moves right by one map width.
        if (leftOutsideCount > 0.5 * polyPoints.size())
        {
            for (int i = 0; i < xPoints.length; i++)
                xPoints[i] += width;
        }

        g2d.setColor(Color.ORANGE);
        g2d.setStroke(new BasicStroke(5.0f));

        // The band spans the full map width plus margins, from row 0 down to yOffset + padding.
        if (containsZero)
        {
            int[] xRect = new int[4];
            int[] yRect = new int[4];
            xRect[0] = 0;
            xRect[1] = width + 2 * padding - 1;
            xRect[2] = width + 2 * padding - 1;
            xRect[3] = 0;
            yRect[0] = yOffset + padding;
            yRect[1] = yOffset + padding;
            yRect[2] = 0;
            yRect[3] = 0;
            Polygon rect = new Polygon(xRect, yRect, xRect.length);
            g2d.drawPolygon(rect);
            g2d.fillPolygon(rect);
        }

        Polygon poly = new Polygon(xPoints, yPoints, xPoints.length);
        g2d.drawPolygon(poly);
        g2d.fillPolygon(poly);
        g2d.dispose();

        if (debug && outputName != null)
        {
            ImageWriter.write(image, ImageFormat.JPG.fileName(outputName), ImageFormat.JPG);
        }

        // TYPE_INT_RGB starts black, so any non-zero packed pixel was painted. The buffer is
        // row-major with one int per pixel, so mask index i is y·image_width + x.
        boolean[] mask = new boolean[image_width * image_height];
        int[] pixels = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < image_width * image_height; i++)
        {
            if (pixels[i] != 0)
            {
                mask[i] = true;
                if (flags == null)
                    mask[i] = false;
            }
            else
            {
                mask[i] = false;
            }
        }

        // Map pixel (minX, minY) sits at image position (padding, padding), so these values relate
        // mask cells to map pixels.
        data.put(LOOKUP_STRINGS[10], mask);
        data.put(LOOKUP_STRINGS[17], image_width);
        data.put(LOOKUP_STRINGS[2], image_height);
        data.put(LOOKUP_STRINGS[16], padding);
        data.put(LOOKUP_STRINGS[4], minX);
        data.put(LOOKUP_STRINGS[9], minY);

        return data;
    }

    /**
     * Traces every edge of the outline and joins them into one pixel path with [min, max] map
     * bounds. Returns null for null input or fewer than three points.
     */
    private static PropertyBag buildPolygonMask(List<DoublePoint3> points, int width, int pitch)
    {
        String[] flags = StringTable.load();
        if (points == null || points.size() < 3)
        {
            return null;
        }

        PropertyBag[] arcs = new PropertyBag[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            // Edge i runs to vertex i + 1, and the last edge returns to vertex 0, closing the
            // outline; no matrices are passed, so the points are used as given.
            arcs[i] = buildGreatCircleArc(width, pitch, null, null, points.get(i), points.get((i + 1) % points.size()));
        }

        double minX = 0.0;
        double maxX = 0.0;
        double minY = 0.0;
        double maxY = 0.0;

        int prevStartIdx = 0;
        int prevEndIdx = 0;
        int startIdx = 0;
        int endIdx = 0;
        double prevX1 = 0.0;
        double prevX2 = 0.0;
        double diff = 0.0;

        ArrayList<Point5> pixels = new ArrayList<Point5>();

        int idx = 0;
        while (idx < points.size())
        {
            DoublePoint3 point = points.get(idx);
            PropertyBag arc = arcs[idx];

            double x1 = (Double)arc.get(LOOKUP_STRINGS[14]);
            double x2 = (Double)arc.get(LOOKUP_STRINGS[3]);
            Point22[] bounds = (Point22[])arc.get(LOOKUP_STRINGS[12]);
            DoublePoint3 start = (DoublePoint3)arc.get(LOOKUP_STRINGS[0]);
            ArrayList<Point22> mapPoints = (ArrayList<Point22>)arc.get(LOOKUP_STRINGS[7]);

            if (idx == 0)
            {
                minX = bounds[0].x;
                maxX = bounds[1].x;
                minY = bounds[0].y;
                maxY = bounds[1].y;
                // Identity comparison: the arc stores the very start or end object it was given,
                // so == tells whether it kept the edge's direction.
                if (start == point)
                {
                    startIdx = 0;
                    endIdx = 1;
                }
                else
                {
                    startIdx = 1;
                    endIdx = 0;
                }
            }

            // The first arc only seeds the bounds; later arcs are shifted to join the previous one.
            if (idx != 0 || flags == null)
            {
                if (start == point)
                {
                    startIdx = idx;
                    endIdx = (idx + 1) % points.size();
                    if (flags == null)
                    {
                        startIdx = (idx + 1) % points.size();
                        endIdx = idx;
                    }
                }
                else
                {
                    startIdx = (idx + 1) % points.size();
                    endIdx = idx;
                }

                double offset = 0.0;
                shift:
                {
                    // Finds the vertex shared with the previous arc by checking the pairings in
                    // order, stops at the first match, and takes the difference between the two
                    // longitudes recorded for that vertex.
                    if (startIdx == prevStartIdx)
                    {
                        offset = x1 - prevX1;
                        if (flags != null)
                            break shift;
                    }
                    if (startIdx == prevEndIdx)
                    {
                        offset = x1 - prevX2;
                        if (flags != null)
                            break shift;
                    }
                    if (endIdx == prevStartIdx)
                    {
                        offset = x2 - prevX1;
                        if (flags != null)
                            break shift;
                    }
                    if (endIdx == prevEndIdx)
                        offset = x2 - prevX2;
                }

                // Shifting the longitudes, bounds and samples by the offset lines the shared
                // vertex up with the previous arc; the bounds and sample points are the arc's own
                // objects and change in place.
                if (offset != 0.0)
                {
                    x1 -= offset;
                    x2 -= offset;
                    bounds[0].x -= offset;
                    bounds[1].x -= offset;

                    if (mapPoints != null)
                    {
                        for (Point22 mapPt : mapPoints)
                        {
                            mapPt.x -= offset;
                        }
                    }
                }

                if (bounds[0].x < minX)
                    minX = bounds[0].x;
                if (bounds[1].x > maxX)
                    maxX = bounds[1].x;
                if (bounds[0].y < minY)
                    minY = bounds[0].y;
                if (bounds[1].y > maxY)
                    maxY = bounds[1].y;
            }

            // The aligned longitudes become the reference for the next arc.
            prevStartIdx = startIdx;
            prevEndIdx = endIdx;
            prevX1 = x1;
            prevX2 = x2;

            if (mapPoints != null)
            {
                Point5 lastPixel = null;
                if (!pixels.isEmpty())
                    lastPixel = pixels.get(pixels.size() - 1);

                for (Point22 mapPt : mapPoints)
                {
                    Point5 pixel = mapPointToPixel(mapPt, width, pitch);

                    if (lastPixel != null)
                    {
                        int xOffset = 0;
                        // A jump of more than half the width between consecutive pixels counts as
                        // a seam crossing and is undone by one width. With width 1000, a previous
                        // column of 995 and a next raw column of 3, the new column is 1003.
                        // Because lastPixel is the adjusted pixel, later pixels keep the same
                        // shift.
                        if (Math.abs(pixel.x - lastPixel.x) > width / 2)
                        {
                            xOffset = pixel.x > lastPixel.x ? -width : width;
                            if (flags == null)
                                xOffset = width;
                        }
                        pixel.x += xOffset;
                    }

                    // Consecutive duplicate pixels are dropped, including where one arc's last
                    // sample meets the next arc's first.
                    if (lastPixel == null || (lastPixel.x != pixel.x || lastPixel.y != pixel.y))
                    {
                        pixels.add(pixel);
                    }
                    lastPixel = pixel;
                }
            }

            idx++;
        }

        Point22[] bounds = new Point22[2];
        bounds[0] = new Point22(minX, minY);
        bounds[1] = new Point22(maxX, maxY);
        PropertyBag data = new PropertyBag();
        data.put(LOOKUP_STRINGS[12], bounds);
        data.put(LOOKUP_STRINGS[8], pixels);
        return data;
    }

    /**
     * Negates the angle, converts it to degrees, moves it by a quarter turn and mirrors positive
     * results. For example, 0 gives 0.25 and then 0.75, π/2 gives 0, and −π/2 gives 0.5.
     */
    public static Double radToNormalizedY(double radians)
    {
        double degrees = -radians * 180.0 / Math.PI;
        double normalized = (degrees + 90.0) / 360.0;
        if (normalized > 0.0)
            normalized = 1.0 - normalized;
        return Math.abs(normalized) % 1.0;
    }

    /**
     * 0.75 gives (90 − 90)° = 0 and 0.5 gives −90°, matching the values that radToNormalizedY
     * produces for 0 and −π/2.
     */
    public static Double normalizedToRad(double normalized)
    {
        double longitude = -((1.0 - normalized) * 360.0 - 90.0);
        return longitude * Math.PI / 180.0;
    }

    /**
     * Accepts any Number through doubleValue; anything else, null included, gives null.
     */
    public static Double radToNormalized(Object value) { return value instanceof Number n ? radToNormalizedY(n.doubleValue()) : null; }
}

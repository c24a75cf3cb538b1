/*
 * Converts between direction vectors, longitude/latitude angle pairs and pixel positions on an
 * equirectangular map in which a larger longitude lies further left and latitude π/2 is the top
 * row, and builds raster masks of polygons drawn on the sphere. Single points go through
 * AngleConverter to angles and then through toPixelSpace or toPixelCell, and applyOrientation runs
 * the other way. Outlines go from buildOutlineMask to unwrapOutline, which samples each edge with
 * buildArcPath and joins the sampled pixels across the horizontal seam before buildOutlineMask
 * rasterizes them. The outline methods return SettingsStore maps keyed by entries of keyTable,
 * which the static initializer fills once when the class loads.
 */
package unnamed;

import geometry.FloatVector3;
import geometry.IntRect;
import geometry.Interval;
import geometry.Point3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ImageCoords
{
    private static final double DEG_TO_RAD = Math.PI / 180;
    /**
     * Cosine of one degree; buildArcPath squares it to size each step so that consecutive samples
     * differ by about one degree of direction.
     */
    private static final double COS_ONE_DEG = Math.cos(DEG_TO_RAD);
    /**
     * In buildArcPath, a cross-product y component below this counts as zero and sends the arc
     * down the single-step branch.
     */
    public static final double EPSILON = 0.00001;
    /**
     * Stops the linear branch of the step solver from dividing by a coefficient that is almost
     * zero.
     */
    private static final double TINY_EPSILON = 0.0000000001;

    /**
     * Keys for the SettingsStore entries that the outline methods store and read; the static
     * initializer fills it, and the code uses keys only by index.
     */
    private static final String[] keyTable;

    static
    {
        // decode the key strings: two encoded blocks, each split into length-prefixed chunks
        String[] table = new String[18];
        int index = 0;
        String encoded = "";
        int end = encoded.length();
        char chunkLen = 12;
        int pos = -1;
        // XOR seed for the first block; the second block uses 101.
        int seed = 6;
        boolean lastBlock = false;
        while(true)
        {
            pos++;
            // pos points at the current chunk's length character, or is -1 before the first chunk,
            // so the increment moves onto the chunk's first character and chunkLen characters are
            // taken from there.
            char[] chars = encoded.substring(pos, pos + chunkLen).toCharArray();
            int i = 0;
            do
            {
                int mask;
                // Each character is XORed with the block seed and with a mask chosen by its
                // position in the chunk, and the mask sequence repeats every seven characters.
                switch(i % 7)
                {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[i] ^= seed ^ mask;
                i++;
            } while(i < chars.length);
            // Chunks are stored in the order they are decoded, so a key's index is its position
            // across both blocks; interning makes equal keys share one String instance.
            table[index++] = new String(chars).intern();

            pos += chunkLen;
            if(pos < end)
            {
                // The character right after a chunk holds the next chunk's length; only the first
                // chunk of each block uses the fixed length 12.
                chunkLen = encoded.charAt(pos);
                continue;
            } // end of if()
            // Reaching the end of the second block stops decoding; reaching the end of the first
            // switches to the second block with a new seed.
            if(lastBlock){ break; } // end of if()

            lastBlock = true;
            encoded = "";
            end = encoded.length();
            chunkLen = 12;
            pos = -1;
            seed = 101;
        } // end of while()
        keyTable = table;
    } // end of static{}

    /**
     * Maps a longitude/latitude pair in radians (coord.x, coord.y) to continuous pixel space, with
     * longitude wrapped, and returns a newly allocated result.
     */
    public static Interval toPixelSpace(Interval coord, int mapWidth, int mapHeight)
    {
        Interval result = new Interval();
        toPixelSpace(coord, mapWidth, mapHeight, result);
        return result;
    }

    /**
     * Wrapping is on, so z lies in [0, 2π) and x always lands in (0, mapWidth].
     */
    private static void toPixelSpace(Interval coord, int mapWidth, int mapHeight, Interval result)
    {
        ImageCoords.toPixelSpace(coord.x, coord.y, mapWidth, mapHeight, true, result);
    }

    /**
     * Longitude 0 maps to x = mapWidth and x falls as the angle grows. E.g. mapWidth 360 and
     * angleX π/2 give z π/2 and x = 360·(1 − 0.25) = 270, while angleX −π/2 becomes z 3π/2 and x
     * 90. Latitude π/2 gives y 0, latitude 0 gives mapHeight/2 and latitude −π/2 gives mapHeight.
     */
    private static void toPixelSpace(double angleX, double angleY, int mapWidth, int mapHeight, boolean wrapped,
                                     Interval result )
    {
        double z = angleX % (2*Math.PI);
        // Java's % keeps the sign of the dividend, so a negative angle needs one more turn added
        // to land in [0, 2π).
        if(z < 0){ z += 2*Math.PI; } // end of if()
        double x = mapWidth*(1 - z/(2*Math.PI));

        if(!wrapped)
        {
            // When unwrapped, the count of whole turns, truncated toward zero, is subtracted from
            // x; angleX 5π gives turns 2 and lowers x by 2.
            int turns = (int) (angleX/(2*Math.PI));
            x = x - (double)turns;
        } // end of if()

        double y = mapHeight*(0.5 - angleY/Math.PI);
        // Only the lower bound is clamped, so a latitude below −π/2 can still give a y above
        // mapHeight.
        y = Math.max(y, 0);

        result.set(x, y);
    } // end of toPixelSpace(,,,,)

    public static Point3 toPixelCell(Interval coord, int mapWidth, int mapHeight)
    {
        Point3 result = new Point3();
        toPixelCell(coord.x, coord.y, mapWidth, mapHeight, result);
        return result;
    }

    /**
     * Rounds the wrapped pixel-space position to the nearest cell, clamps both axes into the image
     * and writes into the caller's Point3.
     */
    public static void toPixelCell(double angleX, double angleY, int mapWidth, int mapHeight,
                                    Point3 result)
    {
        Interval pixelSpace = new Interval();
        toPixelSpace(angleX, angleY, mapWidth, mapHeight, true, pixelSpace);

        double x = pixelSpace.x;
        double y = pixelSpace.y;

        result.x = (int) Math.round(x);
        // Longitude 0 maps to x exactly mapWidth, which rounds past the last column and is pulled
        // back here; e.g. mapWidth 360 yields column 359.
        if(result.x >= mapWidth){ result.x = mapWidth -1; } // end of if()
        if(result.x < 0){ result.x = 0; } // end of if()

        result.y = (int) Math.round(y);
        if(result.y >= mapHeight){ result.y = mapHeight -1; } // end of if()
        if(result.y < 0){ result.y = 0; } // end of if()
    } // end of toPixelCell(,,,)

    /**
     * Uses unwrapped longitude and clamps only y; x is left unclamped, so outline bounds can reach
     * past either side of the map.
     */
    public static Point3 toPixelCellClamped(Interval coord, int mapWidth, int mapHeight)
    {
        Interval pixelSpace = new Interval();
        toPixelSpace(coord.x, coord.y, mapWidth, mapHeight, false, pixelSpace);

        Point3 result = new Point3();
        result.x = (int) Math.round(pixelSpace.x);
        result.y = (int) Math.round(pixelSpace.y);

        if(result.y >= mapHeight){ result.y = mapHeight -1; } // end of if()
        if(result.y < 0){ result.y = 0; } // end of if()

        return result;
    } // end of toPixelCellClamped(,,)

    /**
     * Runs a point through gridToPlane and folds the result into a cell. x is wrapped by a single
     * addition or subtraction of imageHeight, and y is capped at one below half of imageHeight −
     * 2·gridWidth_B, with no lower bound.
     */
    public static Point3 gridCell(double x, double y, int gridWidth_A, int imageWidth,
                                         int gridWidth_B, int imageHeight)
    {
        Interval pixelPoint = gridToPlane(x, y, gridWidth_A, imageWidth, gridWidth_B, imageHeight);
        int cellX = (int) pixelPoint.x;
        if(cellX >= imageHeight){ cellX -= imageHeight; } // end of if()
        if(cellX < 0){ cellX += imageHeight; } // end of if()

        int lon_HalfWidth = (imageHeight-2*gridWidth_B)/2;
        int cellY = (int) pixelPoint.y;
        if(cellY >= lon_HalfWidth){ cellY = lon_HalfWidth -1; } // end of if()

        return new Point3(cellX, cellY);
    } // end of gridCell(,,,,,)

    /**
     * Rescales a point from an image with horizontal margin gridWidth_A into a plane of width
     * imageHeight − 2·gridWidth_B at a 2:1 ratio, then shifts x by gridWidth_B. E.g. imageWidth
     * 420, gridWidth_A 10, imageHeight 220 and gridWidth_B 10 give mapWidth 400 and target width
     * 200, so x 210 becomes round(200·200/400) + 10 = 110 and y 100 becomes round(100·100/200) =
     * 50.
     */
    public static Interval gridToPlane(double x, double y, int gridWidth_A, int imageWidth, int gridWidth_B,
                                              int imageHeight)
    {
        int mapWidth = imageWidth -2*gridWidth_A;
        // (imageHeight − 2·gridWidth_B)/2 and mapWidth/2 are integer divisions, so an odd span
        // loses half a pixel before the double multiply.
        y = Math.round(y*((imageHeight-2*gridWidth_B)/2)/(mapWidth/2));
        x = Math.round((x-gridWidth_A)*(imageHeight-2*gridWidth_B)/mapWidth);

        return new Interval(x+gridWidth_B, y);
    } // end of gridToPlane(,,,,,)

    /**
     * Places a direction vector on a map image of width imageWidth with margin_A pixels on each
     * side. The vector goes through the same (−x, z, y) swap as the projection methods, longitude
     * fills the inner width and latitude spans half of it.
     */
    public static Interval vectorToPlane(Vector3 vector, int margin_A, int imageWidth)
    {
        Interval si = new Interval();
        AngleConverter.toAnglesRotated(-vector.x, vector.z, vector.y,
                                                0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1,
                                                si);

        int lon_FullWidth = imageWidth - 2*margin_A;    // full span in pixels
        int lon_HalfWidth = lon_FullWidth/2;

        // Java's % keeps the sign, so a negative longitude gives a fraction above 1 and an x
        // beyond the inner width instead of one wrapped into it.
        double x = 1-((si.x)%(2*Math.PI))/(2*Math.PI);
        // Latitude is scaled by half the longitude span, so the image is taken as twice as wide as
        // it is tall; latitude 0 lands at lon_HalfWidth/2.
        double y = (0.5 - si.y / Math.PI)*lon_HalfWidth;

        return new Interval(x*lon_FullWidth + margin_A, y);
    } // end of vectorToPlane(,,)

    /**
     * Returns the pixel color under a direction vector, or null when there is no image. carryOver
     * is the horizontal margin given to vectorToPlane, and imgCmap, when present, remaps the color
     * through ImageUtil.remapColor.
     */
    public static Color sampleColor(Vector3 vector, BufferedImage image, int carryOver,
                                     int[] imgCmap)
    {
        if(image == null){ return null; } // end of if()
        Interval imagePoint = vectorToPlane(vector, carryOver, image.getWidth());
        if(imagePoint == null){ return null; } // end of if()

        // Both coordinates are truncated and taken modulo the image size, so a position one full
        // width past the right edge reads the same column as the one inside.
        int rgb = image.getRGB(((int)imagePoint.x)%image.getWidth(),
                                ((int)imagePoint.y)%image.getHeight());

        int rgbVal = rgb;
        if(imgCmap != null)
        {
            int repaletted = ImageUtil.remapColor(rgb, imgCmap);
            rgbVal = repaletted;
        } // end of if()

        // Color(int) takes the low 24 bits as RGB and sets alpha to 255.
        Color c = new Color(rgbVal);
        return c;
    } // end of sampleColor(,,,,)

    /**
     * Finds the pixel rectangle that a spherical polygon covers: it runs buildOutlineMask without
     * saving an image and converts the angle bounds it returns into cells.
     */
    public static IntRect boundingBox(int mapWidth, int mapHeight, Transform frame, Transform rotation,
                                         List<Point32> corners)
    {
        SettingsStore boxData = buildOutlineMask(mapWidth, mapHeight, frame, rotation, corners, false, null);
        Interval[] bounds = (Interval[]) boxData.get(keyTable[0]);

        // bounds[0] holds the lowest longitude, which maps to the larger x because x grows as
        // longitude falls; so right comes from bounds[0] and left from bounds[1].
        Point3 rightTop  = ImageCoords.toPixelCell(bounds[0], mapWidth, mapHeight);
        Point3 leftBottom = ImageCoords.toPixelCell(bounds[1], mapWidth, mapHeight);

        int left  = (int) leftBottom.x;
        int right = (int) rightTop .x;

        // Latitude also runs against y, so min and max put the two rows in top and bottom order.
        int top = (int) Math.min(rightTop .y, leftBottom.y);
        int bot = (int) Math.max(rightTop .y, leftBottom.y);

        return new IntRect(left, top, right, bot);
    } // end of boundingBox(,,,,)

    /**
     * Projects a 3D point straight to a clamped pixel cell, allocating the scratch angles and the
     * result itself.
     */
    public static Point3 projectToPixel(double x, double y, double z, int width, int height)
    {
        Interval si = new Interval();
        Point3 p3 = new Point3();
        projectToPixel(x, y, z, width, height, si, p3);
        return p3;
    } // end of projectToPixel(,,,,)

    /**
     * Reuses the caller's scratch Interval and result, so repeated calls allocate nothing. The
     * (−x, z, y) argument order is the swap that applyOrientation undoes.
     */
    public static void projectToPixel(double x, double y, double z, int width, int height,
                                        Interval tempSi, Point3 result)
    {
        Interval si = tempSi;
        AngleConverter.toAngles(-x, z, y, si);
        ImageCoords.toPixelCell(si.x, si.y, width, height, result);
    }

    /**
     * The Interval from anglesOf is overwritten in place. toPixelSpace copies both angles out
     * before it calls set, so the same object can serve as input and output.
     */
    public static Interval projectToPlane(double x, double y, double z, int width, int height)
    {
        Interval si = AngleConverter.anglesOf(-x, z, y);
        ImageCoords.toPixelSpace(si, width, height, si);
        return si;
    } // end of projectToPlane(,,,,)

    /**
     * Writes into the caller's Interval, which first holds the angles and then the pixel position.
     */
    public static void projectToPlane(double x, double y, double z, int width, int height, Interval si)
    {
        AngleConverter.toAngles(-x, z, y, si);
        ImageCoords.toPixelSpace(si, width, height, si);
    }

    /**
     * Maps a pixel position back to a point: longitude is (imageWidth − 1 − x)·2π/imageWidth and
     * latitude is π(0.5 − y/imageHeight), then both go to Cartesian form. E.g. imageWidth 360 and
     * x 0 give longitude 359·2π/360, and y = imageHeight/2 gives latitude 0.
     */
    public static void applyOrientation(double x,
                                         double y,
                                         int imageWidth,
                                         int imageHeight,
                                         FloatVector3 result)
    {
        double d = Math.PI;

        Point32 p32 = new Point32();
        // the pixel column runs against the angle, so it is mirrored first
        AngleConverter.toCartesian((imageWidth-1-x)*(2.0*d)/imageWidth,
                                            d*(0.5 - y/imageHeight),
                                            p32);

        // Mapping (a, b, c) to (−a, c, b) undoes the (−x, z, y) swap of the forward methods,
        // because applying it twice returns the original point.
        result.set(-(float) p32.x, (float) p32.z, (float) p32.y);
    } // end of applyOrientation(,,,,)

    // samples the great-circle arc between two vertices as a list of angle pairs
    public static SettingsStore buildArcPath(double width,
                                          double height,
                                          Transform frame, Transform rotation,
                                          Point32 startVertex, Point32 endVertex)
    {
        // The returned store holds the sampled angles (keyTable[6]), their bounds (keyTable[0]),
        // the start and end longitudes (keyTable[13] and keyTable[8]) and the vertex the walk
        // began at (keyTable[15]). width and height are never read.
        SettingsStore settings = new SettingsStore();

        double centerX = 0;
        double centerY = 0;
        boolean flagged = (GridFactory.currentMode() != null);
        double centerZ = 0;
        if(frame != null)
        {
            // The frame's translation column is the center from which vertex offsets are taken;
            // with no frame the center is the origin.
            centerX = frame.m03;
            centerY = frame.m13;
            centerZ = frame.m23;
        } // end of if()

        // sv and ev are rotated copies of the vertices, used only as the walk's starting point;
        // the input vertices are left unchanged.
        Point32 sv = new Point32(startVertex);
        if(rotation != null){ rotation.transform(sv); } // end of if()
        Point32 ev = new Point32(endVertex);
        if(rotation != null){ rotation.transform(ev); } // end of if()

        Vector3 startOffset = new Vector3(startVertex.x - centerX,
                                                startVertex.y - centerY,
                                                startVertex.z - centerZ);
        Vector3 endOffset = new Vector3(endVertex.x - centerX,
                                                endVertex.y - centerY,
                                                endVertex.z - centerZ);

        Vector3 startToEnd = new Vector3(startOffset);
        if(rotation != null){ rotation.transform(startToEnd); } // end of if()
        Vector3 endToStart = new Vector3(endOffset);
        if(rotation != null){ rotation.transform(endToStart); } // end of if()

        Vector3 edgeVector = new Vector3(startVertex.x - centerX,
                                                startVertex.y - centerY,
                                                startVertex.z - centerZ);
        edgeVector.normalize();

        Vector3 airRight = new Vector3(endVertex.x - centerX,
                                        endVertex.y - centerY,
                                        endVertex.z - centerZ);
        airRight.normalize();

        Vector3 startDir = new Vector3(edgeVector);
        if(rotation != null){ rotation.transform(startDir); } // end of if()
        Vector3 endDir = new Vector3(airRight);
        if(rotation != null){ rotation.transform(endDir); } // end of if()

        // The sign of the y component of the cross product of the two rotated directions decides
        // which vertex the walk starts from.
        Vector3 prodArcVector = VectorMath.cross(new Vector3(startDir),
                                                                    new Vector3(endDir));
        boolean arcAtLeftSide = true;
        boolean imported = false;
        Vector3 arcFrom;
        Vector3 arcTo;
        Point32 spotUp;
        // When |y| is below EPSILON, the imported flag makes the loop cover the whole distance in
        // one step.
        if(Math.abs(prodArcVector.y) < EPSILON)
        {
            // both vertices lie in a plane through the vertical axis
            arcFrom = startToEnd;
            arcTo   = endToStart;
            spotUp  = sv;
            settings.put(keyTable[15], startVertex);

            imported = true;
        }
        else
            if(prodArcVector.y > 0)
            {
                arcFrom = startToEnd;
                arcTo   = endToStart;
                spotUp  = sv;
                settings.put(keyTable[15], startVertex);
            }
            else
            {
                // walk from the end vertex instead and reverse the path afterwards
                arcFrom = endToStart;
                arcTo   = startToEnd;
                spotUp  = ev;
                settings.put(keyTable[15], endVertex);
                arcAtLeftSide = false;
            } // end of else

        // The walk moves along the straight chord between the two offsets, not along the sphere.
        // Each chord point is converted to angles, and these trace the great circle through both
        // vertices when the center is the origin.
        Vector3 arcVector = new Vector3(arcTo.x - arcFrom.x, arcTo.y - arcFrom.y, arcTo.z - arcFrom.z);
        double centerDistance = arcVector.length();
        arcVector.normalize();

        // The step equation compares squared cosines, so no square root of |p| is needed.
        double cosSquared = COS_ONE_DEG * COS_ONE_DEG;

        ArrayList<Interval> pathVertices = new ArrayList<Interval>();
        Point32 sPos = new Point32();
        Vector3 toArc = new Vector3();
        boolean finished = false;
        double di = centerDistance;    // distance left along the arc

        sPos.set(spotUp.x, spotUp.y, spotUp.z);
        toArc.set(sPos);
        toArc.normalize();

        Interval s = new Interval();
        // The starting point's angles seed both the bounds and the path, so every path has at
        // least the start plus one stepped sample.
        AngleConverter.toAngles(-sPos.x, sPos.z, sPos.y, s);

        double minLong = s.x;
        double maxLong = minLong;
        double minLat  = s.y;
        double maxLat  = minLat;

        // The start longitude is stored before the seam adjustment can raise later samples.
        settings.put(keyTable[13], s.x);

        double prevLong = s.x;
        pathVertices.add(s);

        boolean fixedSteps = false;
        int fixedStepCount = 5;
        // Step taken when the larger root is negative; it is in the units of the vertex
        // coordinates and is still capped at the distance left.
        double fallbackStep = 0.05;

        if(flagged){ Settings4.mark(""); } // end of if()

        while(!finished)
        {
            // step length that moves the direction by about one degree
            double step;
            computeStep:
            {
                if(imported)
                {
                    step = di;
                    if(!flagged){ break computeStep; } // end of if()
                } // end of if()
                if(fixedSteps)
                {
                    step = centerDistance/fixedStepCount;
                    if(!flagged){ break computeStep; } // end of if()
                } // end of if()

                // With u = toArc (unit), p = sPos and v = arcVector (unit), this gives a = v·u, b
                // = p·v, c = p·u and d = p·p, the terms in the angle between u and p + t·v.
                double a = VectorMath.dot(arcVector.x,
                                                           arcVector.y,
                                                           arcVector.z,
                                                           toArc.x,
                                                           toArc.y,
                                                           toArc.z);

                double b = VectorMath.dot(sPos.x,
                                                                sPos.y,
                                                                sPos.z,
                                                                arcVector.x,
                                                                arcVector.y,
                                                                arcVector.z);

                double c = VectorMath.dot(sPos.x,
                                                           sPos.y,
                                                           sPos.z,
                                                           toArc.x,
                                                           toArc.y,
                                                           toArc.z);

                double d = VectorMath.dot(sPos.x,
                                                                sPos.y,
                                                                sPos.z,
                                                                sPos.x,
                                                                sPos.y,
                                                                sPos.z);
                // Requiring cos²(1°) = ((p + t·v)·u)² / |p + t·v|² and expanding gives a2·t² +
                // 2·a1·t + a3 = 0 with these coefficients. Since u is p normalized, c² = d, so a3
                // = −d·sin²(1°), which is negative.
                double a2 = cosSquared - a*a;
                double a1 = cosSquared*b - a*c;
                double a3 = cosSquared*d - c*c;
                // Worked case: p = (1,0,0) and v = (0,1,0) give a = b = 0, c = d = 1, a2 ≈
                // 0.999695, a1 = 0, a3 ≈ −0.000305 and h ≈ 0.01745, so the root is t ≈ 0.01746,
                // which is tan 1°.
                double h = Math.sqrt(a1*a1 - a2*a3);

                // With a2 zero the equation is linear, 2·a1·t + a3 = 0, so t = −a3/(2·a1); a
                // near-zero a1 instead takes the whole remaining distance at once.
                if(a2 == 0)
                {
                    if(Math.abs(a1) > TINY_EPSILON)
                    {
                        step = -0.5*a3/a1;
                        if(!flagged){ break computeStep; } // end of if()
                    } // end of if()
                    step = di;
                    if(!flagged){ break computeStep; } // end of if()
                } // end of if()

                // The larger root is the forward step; capping it at the distance left makes the
                // last sample land on the arc's end.
                double x = Math.max((-a1 + h)/a2, (-a1 - h)/a2);
                if(x < 0){ x = fallbackStep; } // end of if()
                step = Math.min(x, di);
            }
            // On the quadratic branch the step never exceeds di, so di reaches exactly zero on the
            // last step and the loop ends.
            di -= step;

            Interval next = new Interval();
            // The next sample is the chord point one step further on, converted with the same axis
            // swap as the start.
            AngleConverter.toAngles(-(sPos.x + step*arcVector.x),
                                    sPos.z + step*arcVector.z,
                                    sPos.y + step*arcVector.y,
                                    next);

            // keep the longitude increasing across the 2*PI seam
            if((next.x - prevLong) < 0){ next.x += 2*Math.PI; } // end of if()

            if(next.x < minLong){ minLong = next.x; } // end of if()
            if(next.x > maxLong){ maxLong = next.x; } // end of if()
            if(next.y < minLat){ minLat = next.y; } // end of if()
            if(next.y > maxLat){ maxLat = next.y; } // end of if()

            pathVertices.add(next);

            if(di <= 0)
            {
                finished = true;
                // The end longitude is taken from the last sample, after any seam adjustment.
                settings.put(keyTable[8], next.x);
                // continue skips advancing sPos; finished then ends the loop.
                if(!flagged){ continue; } // end of if()
            } // end of if()

            // advance along arc vector
            sPos.x += step*arcVector.x;
            sPos.y += step*arcVector.y;
            sPos.z += step*arcVector.z;

            toArc.set(sPos);
            toArc.normalize();

            prevLong = next.x;
        } // end while()

        // A single-step arc keeps its samples but reports its start longitude as the end and
        // collapses the longitude bounds onto it; the latitude bounds stay as sampled.
        if(imported)
        {
            double startLong = (Double) settings.get(keyTable[13]);
            settings.put(keyTable[8], startLong);
            minLong = startLong;
            maxLong = startLong;
        } // end of if()

        Interval[] bounds = new Interval[2];
        bounds[0] = new Interval(minLong, minLat);         // lowest latitude & longitude
        bounds[1] = new Interval(maxLong, maxLat); // highest latitude & longitude
        settings.put(keyTable[0], bounds);

        // Reversing puts the samples back in start-to-end order when the walk began at the end
        // vertex; the bounds and stored longitudes are not swapped.
        if(!arcAtLeftSide){ Collections.reverse(pathVertices); } // end of if()

        settings.put(keyTable[6], pathVertices);

        return settings;
    } // end of buildArcPath(,,,,,)

    // renders the outline of a polygon on the sphere into a pixel mask of the map image
    @SuppressWarnings("unchecked")
    public static SettingsStore buildOutlineMask(int mapWidth,
                                                   int mapHeight,
                                                   Transform frame,
                                                   Transform rotation,
                                                   List<Point32> vertices,
                                                   boolean drawRegion,
                                                   String saveLocation)
    {
        boolean flagged = (GridFactory.currentMode() != null);

        Point32 origin = new Point32(0, 0, 0);

        // Vertices are copied and rotated only when a frame is given, so a rotation without a
        // frame is ignored here; the caller's list is never rotated in place.
        if(frame != null)
        {
            ArrayList<Point32> li = new ArrayList<Point32>();
            Iterator<Point32> copyIt = vertices.iterator();
            boolean skipCheck = flagged;
            while(skipCheck || copyIt.hasNext())
            {
                skipCheck = false;
                Point32 copy = new Point32(copyIt.next());
                if(rotation != null){ rotation.transform(copy); } // end if
                li.add(copy);
            } // end of while()

            vertices = li;
        } // end of if()

        boolean isFlat = false;
        ArrayList<Point32> poly = null;
        Frame2 f2 = new Frame2();
        // Both axes are horizontal, so the plane they span is perpendicular to the vertical axis.
        f2.setAxes(new Vector3(-1, 0, 0), new Vector3(0, 0, 1), false, false);

        // project the vertices onto a plane to test whether the polygon encloses the pole
        Polygon p = new Polygon();
        Iterator<Point32> vertexIt = vertices.iterator();
        boolean skipVertexCheck = flagged;
        while(skipVertexCheck || vertexIt.hasNext())
        {
            skipVertexCheck = false;
            Point32 v = vertexIt.next();
            Point32 v3 = f2.toLocal(v.x, v.y, v.z);
            // Coordinates are scaled by 1000 before truncation, so the integer Polygon keeps three
            // decimal places.
            p.addPoint((int) (1000.0*v3.x), (int) (1000.0*v3.y));
        } // end of while()

        // Containing (0, 0) means the outline winds around the vertical axis. Such a polygon is
        // replaced below by a keyhole shape: the projected polygon, then a small circle around the
        // axis joined to it.
        if(p.contains(0, 0))
        {
            isFlat = true;

            List<geometry.Point3f> corners = new ArrayList<>();
            Point32 center = new Point32(0, 0, 0);
            for (Point32 vertex : vertices) {
                corners.add(new geometry.Point3f(vertex));
                center.add(vertex);
            }
            // center is the average of the vertices, and n is the polygon's normal from
            // PolygonUtil.
            center.scale(1.0 / vertices.size());
            Vector3 n = PolygonUtil.normal(corners);

            // Intersects the horizontal plane through the origin with the line through center
            // along n to get the circle center u; with no intersection the whole method returns
            // null.
            Point32 u = VectorMath.planeIntersect(0, 0, 0,      // origin of plane
                                                  0, 1, 0,      // normal vector of plane
                                                  center.x, center.y, center.z,
                                                  n.x, n.y, n.z);
            if(u == null){ return null; } // end of if()

            ArrayList<Point32> triangle = new ArrayList<Point32>();
            double minDistanceSquared = Double.POSITIVE_INFINITY;
            Iterator<Point32> polyIt = vertices.iterator();
            boolean skipCheck = flagged;
            while(skipCheck || polyIt.hasNext())
            {
                skipCheck = false;
                Point32 up = VectorMath.projectOntoPlane(polyIt.next(), center, n, origin);
                triangle.add(up);
                double d = up.x*up.x + up.z*up.z;
                if(d < minDistanceSquared){ minDistanceSquared = d; } // end of if()
            } // end of while()

            // The radius is one fifth of the smallest horizontal distance of a projected vertex
            // from the vertical axis; e.g. a nearest vertex at distance 5 gives radius 1.
            double radius = 0.2*Math.sqrt(minDistanceSquared);
            // The circle is sampled at 180 points around u, in the plane facing −n.
            List<Point32> disk = GeodesicSampler.sampleCircle(u, new Vector3(-n.x, -n.y, -n.z), radius, 180);

            // close the polygon, then walk once around the circle starting at its nearest point
            poly = new ArrayList<Point32>();
            poly.addAll(triangle);
            poly.add(triangle.get(0));

            // The circle starts at the sample nearest the first polygon vertex, which keeps the
            // joining edge short. It is walked once and closed, and a midpoint back toward the
            // first vertex completes the keyhole.
            int startNdx = disk.indexOf(IndexUtil.nearest(disk, triangle.get(0)));
            int i = 0;
            boolean skipIndexCheck = flagged;
            while(skipIndexCheck || i < disk.size())
            {
                skipIndexCheck = false;
                poly.add(disk.get((startNdx + i) % disk.size()));
                i++;
            } // end of while()

            poly.add(disk.get(startNdx));
            poly.add(VectorMath.midpoint(triangle.get(0), disk.get(startNdx)));
        } // end if()

        SettingsStore rs = new SettingsStore();

        ArrayList<Point3> localEdgeVertices = new ArrayList<Point3>(); // result polygon
        Interval[] localBox = null;

        SettingsStore outline;
        // An outline that does not enclose the axis is unwrapped as given; an enclosing one uses
        // the keyhole polygon.
        if(!isFlat){ outline = unwrapOutline(vertices, mapWidth, mapHeight); }
        else{ outline = unwrapOutline(poly, mapWidth, mapHeight); } // end of else

        if(outline != null)
        {
            // Reads the angle bounds and the joined pixel vertices from the unwrapped outline.
            localBox = (Interval[]) outline.get(keyTable[16]);
            localEdgeVertices = (ArrayList<Point3>) outline.get(keyTable[11]);
        } // end of if()
        if(localBox != null){ rs.put(keyTable[0], localBox); } // end of if()
        rs.put(keyTable[1], localEdgeVertices);

        // Unwrapped conversion is used, so these x values can lie outside 0 … mapWidth − 1 when
        // the outline crosses the seam.
        Point3 rightTop = toPixelCellClamped(localBox[0], mapWidth, mapHeight);
        Point3 leftBottom = toPixelCellClamped(localBox[1], mapWidth, mapHeight);

        int left = (int) leftBottom.x;
        int right = (int) rightTop.x;
        widen:
        {
            if(isFlat)
            {
                right = left + mapWidth;
                if(!flagged){ break widen; } // end of if()
            } // end of if()
            // right below left means the box crosses the seam, so right is moved one map width
            // further.
            if(right < left){ right += mapWidth; } // end of if()
        }

        int top = (int) Math.min(rightTop.y, leftBottom.y);
        int bot = (int) Math.max(rightTop.y, leftBottom.y);

        int poleRow = 0;
        if(isFlat)
        {
            poleRow = top;
            top = 0;
        } // end of if()

        // A 10-pixel border keeps the 5-pixel stroke inside the mask; e.g. left 100, right 149,
        // top 20 and bot 39 give a 70 by 40 mask.
        int margin = 10;
        int maskWidth = right - left + 1 + 2*margin;
        int maskHeight = bot - top + 1 + 2*margin;

        BufferedImage image = new BufferedImage(maskWidth, maskHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        int[] xs = new int[localEdgeVertices.size()];
        int[] ys = new int[localEdgeVertices.size()];
        int count = 0;
        int nonPositive = 0;
        Iterator<Point3> pixelIt = localEdgeVertices.iterator();
        boolean skipPixelCheck = flagged;
        while(skipPixelCheck || pixelIt.hasNext())
        {
            skipPixelCheck = false;
            Point3 pixel = pixelIt.next();
            // Cell x is moved into mask coordinates by subtracting left and adding the margin, and
            // y likewise with top.
            xs[count] = (int) pixel.x - left + margin;
            if(xs[count] > 0)
            {
                if(flagged){ nonPositive++; } // end of if()
            }
            else
            {
                nonPositive++;
            } // end of else
            ys[count] = (int) pixel.y - top + margin;
            count++;
        } // end of while()

        // most of the outline lies left of the mask: shift it by one map width
        if(nonPositive > 0.5*localEdgeVertices.size())
        {
            for(int i = 0; i < xs.length; i++){ xs[i] += mapWidth; }
        } // end of if()

        g.setColor(Color.ORANGE);
        // Drawing with a 5-pixel stroke and then filling grows the region about 2.5 pixels past
        // the outline on every side.
        g.setStroke(new BasicStroke(5.0F));
        if(isFlat)
        {
            // fill the band between the image top and the outline
            int[] capXs = new int[4];
            int[] capYs = new int[4];
            capXs[0] = 0;
            // The cap spans columns 0 to mapWidth + 2·margin − 1, the next-to-last column of an
            // enclosing outline's mask, and rows 0 down to the outline's top plus the margin.
            capXs[1] = mapWidth + 2*margin - 1;
            capXs[2] = mapWidth + 2*margin - 1;
            capXs[3] = 0;
            capYs[0] = poleRow + margin;
            capYs[1] = poleRow + margin;
            capYs[2] = 0;
            capYs[3] = 0;
            Polygon cap = new Polygon(capXs, capYs, capXs.length);
            g.drawPolygon(cap);
            g.fillPolygon(cap);
        } // end of if()

        Polygon outlinePolygon = new Polygon(xs, ys, xs.length);
        g.drawPolygon(outlinePolygon);
        g.fillPolygon(outlinePolygon);
        g.dispose();

        // The mask image is written as a JPEG only when drawRegion is set and a location is given.
        if(drawRegion && saveLocation != null)
        {
            ImageUtil.writeImage(image, ImageFormat.JPG.fileFor(saveLocation), ImageFormat.JPG);
        } // end of if()

        // The RGB image starts all black, so any nonzero pixel was painted. The int raster is
        // row-major, so the index is y·maskWidth + x.
        boolean[] mask = new boolean[maskWidth*maskHeight];
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for(int i = 0; i < maskWidth*maskHeight; i++)
        {
            if(data[i] != 0)
            {
                mask[i] = true;
                if(flagged){ mask[i] = false; } // end of if()
            }
            else
            {
                mask[i] = false;
            } // end of else
        } // end of for()

        // Callers get the mask with its size, its margin and the map cell (left, top) it is built
        // from, so mask column i matches map column left − margin + i.
        rs.put(keyTable[12], mask);
        rs.put(keyTable[9], maskWidth);
        rs.put(keyTable[2], maskHeight);
        rs.put(keyTable[7], margin);
        rs.put(keyTable[4], left);
        rs.put(keyTable[3], top);
        return rs;
    } // end of buildOutlineMask(,,,,,,)

    // convert an outline polygon that potentially wraps around the width
    // of the cylindrical projection to pixel coordinates that continue across the seam
    @SuppressWarnings("unchecked")
    private static SettingsStore unwrapOutline(List<Point32> vertices, int mapWidth, int mapHeight)
    {
        boolean flagged = (GridFactory.currentMode() != null);

        // Fewer than three vertices make no polygon, so null is returned.
        if(vertices == null || vertices.size() < 3){ return null; } // end of if()

        // Edge i runs to vertex i + 1, and the last edge closes back to vertex 0; each edge is
        // sampled with no frame or rotation.
        SettingsStore[] boxes = new SettingsStore[vertices.size()];
        for(int i = 0; i < vertices.size(); i++)
        {
            boxes[i] = ImageCoords.buildArcPath(mapWidth,
                                                mapHeight,
                                                null, null,
                                                vertices.get(i),
                                                vertices.get((i+1)%vertices.size()));
        } // end of for()

        ArrayList<Point3> pixels = new ArrayList<Point3>();
        double minLong = 0;
        double maxLong = 0;
        double minLat = 0;
        double maxLat = 0;

        int prevStartI = 0;
        int prevEndI = 0;
        double prevStartLong = 0;
        double prevEndLong = 0;

        // This pass joins the arcs: each arc is shifted in longitude to continue the previous one
        // at their shared vertex, and then its samples are turned into cells.
        for(int i = 0; i < vertices.size(); i += 1)
        {
            Point32 v = vertices.get(i);
            SettingsStore coords = boxes[i];
            double startLong        = (Double) coords.get(keyTable[10]);
            double endLong             = (Double) coords.get(keyTable[17]);
            Interval[] box     = (Interval[]) coords.get(keyTable[0]);
            Point32 startVertex = (Point32) coords.get(keyTable[14]);
            ArrayList<Interval> p = (ArrayList<Interval>) coords.get(keyTable[5]);

            int nextStartI;
            int nextEndI;
            adjust:
            {
                // The first arc needs no shift and seeds the bounds; its start and end indices
                // depend on which vertex it was sampled from.
                if(i == 0)
                {
                    minLong = box[0].x; // left
                    maxLong = box[1].x; // right
                    minLat  = box[0].y; // top
                    maxLat  = box[1].y; // bottom

                    // The comparison is by reference, so it holds only when the stored vertex is
                    // this very Point32 object.
                    if(startVertex == v)
                    {
                        nextStartI = 0;
                        nextEndI   = 1;
                        if(!flagged){ break adjust; } // end of if()
                    } // end of if()
                    nextStartI = 1;
                    nextEndI   = 0;
                    if(!flagged){ break adjust; } // end of if()
                } // end of if()

                if(startVertex == v)
                {
                    nextStartI = i;
                    nextEndI   = (i+1)%vertices.size();
                    if(flagged)
                    {
                        nextStartI = (i+1)%vertices.size();
                        nextEndI   = i;
                    } // end of if()
                }
                else
                {
                    // the arc was sampled from the other vertex
                    nextStartI = (i+1)%vertices.size();
                    nextEndI   = i;
                } // end of else

                // longitude offset of the shared vertex against the previous arc
                double dx = 0;
                shift:
                {
                    // The index the new arc shares with the previous arc picks the two longitudes
                    // whose difference is the shift; e.g. a previous end at 3.5 rad and a new
                    // start at 3.5 + 2π give dx = 2π.
                    if(nextStartI == prevStartI)
                    {
                        dx = startLong - prevStartLong;
                        if(!flagged){ break shift; } // end of if()
                    } // end of if()
                    if(nextStartI == prevEndI)
                    {
                        dx = startLong - prevEndLong;
                        if(!flagged){ break shift; } // end of if()
                    } // end of if()
                    if(nextEndI == prevStartI)
                    {
                        dx = endLong - prevStartLong;
                        if(!flagged){ break shift; } // end of if()
                    } // end of if()
                    if(nextEndI == prevEndI){ dx = endLong - prevEndLong; } // end of if()
                }

                // A nonzero dx moves the arc's longitudes, bounds and every sampled point by the
                // same amount, and the Interval objects held by the arc are changed in place.
                if(dx != 0)
                {
                    startLong -= dx;
                    endLong   -= dx;
                    box[0].x -= dx;
                    box[1].x -= dx;

                    if(p != null)
                    {
                        Iterator<Interval> shiftIt = p.iterator();
                        boolean skipCheck = flagged;
                        while(skipCheck || shiftIt.hasNext())
                        {
                            skipCheck = false;
                            shiftIt.next().x -= dx;
                        } // end of while()
                    } // end of if()
                } // end of if()

                // The bounds grow only after the shift, so they use the same continuous longitude
                // as the joined outline.
                if(box[0].x < minLong){ minLong = box[0].x; } // end of if()
                if(box[1].x > maxLong){ maxLong = box[1].x; } // end of if()
                if(box[0].y < minLat ){ minLat  = box[0].y; } // end of if()
                if(box[1].y > maxLat ){ maxLat  = box[1].y; } // end of if()
            }

            // Kept so that the next arc can find which index it shares with this one.
            prevStartI    = nextStartI;
            prevEndI      = nextEndI;
            prevStartLong = startLong;
            prevEndLong   = endLong;

            if(p != null)
            {
                Point3 prevPixel = null;
                // Seam correction carries on from the last pixel of the previous arc, so an arc
                // that starts across the seam is offset too.
                if(!pixels.isEmpty()){ prevPixel = pixels.get(pixels.size() -1); } // end of if()

                Iterator<Interval> pathIt = p.iterator();
                boolean skipCheck = flagged;
                while(skipCheck || pathIt.hasNext())
                {
                    skipCheck = false;
                    // toPixelCell wraps x into 0 … mapWidth − 1, and the unwrapping below adds
                    // whole widths back.
                    Point3 pixel = ImageCoords.toPixelCell(pathIt.next(), mapWidth, mapHeight);
                    if(prevPixel != null)
                    {
                        // if the pixel position has jumped across the image seam
                        // then the pixel x position needs to be artificially increased or decreased
                        // by the width of the image
                        int offset = 0;
                        // A jump of more than half the map width between neighbouring cells is
                        // taken as a seam crossing. E.g. with mapWidth 400, previous x 5 and new x
                        // 398, the offset is −400 and x becomes −2; a following cell at 396 then
                        // becomes −4.
                        if(Math.abs(pixel.x - prevPixel.x) > mapWidth/2)
                        {
                            if(pixel.x > prevPixel.x)
                            {
                                offset = -mapWidth;
                                if(flagged){ offset = mapWidth; } // end of if()
                            }
                            else
                            {
                                offset = mapWidth;
                            } // end of else
                        } // end of if()
                        pixel.x += offset;
                    } // end of if()

                    // Consecutive duplicate cells are dropped, because one-degree samples often
                    // round to the same pixel.
                    if((prevPixel == null) || (prevPixel.x != pixel.x) || (prevPixel.y != pixel.y))
                    {
                        pixels.add(pixel);
                    } // end of if()
                    prevPixel = pixel;
                } // end of while()
            } // end if(p != null)
        } // next i

        Interval[] localBox = new Interval[2];
        localBox[0] = new Interval(minLong, minLat);         // lowest latitude & longitude
        localBox[1] = new Interval(maxLong, maxLat); // highest latitude & longitude

        SettingsStore result = new SettingsStore();
        result.put(keyTable[0], localBox);
        result.put(keyTable[1], pixels);

        return result;
    } // end of unwrapOutline(,,)

    /**
     * Turns a longitude in radians into a fraction of a turn. Degrees are −180·angleX/π + 90; the
     * value is divided by 360, reflected to 1 − u when positive, and reduced with abs and % 1.
     * E.g. angleX 0 gives 90°, then 0.25, then 0.75; angleX π gives −90°, then −0.25, then 0.25.
     */
    public static Double longitudeToUnit(double angleX)
    {
        double degX =  -180*angleX/Math.PI+ 90;
        double ux = (degX/360);
        if(ux > 0){ ux = 1 - ux; } // end of if()
        ux = Math.abs(ux)%1;
        return ux;
    } // end of longitudeToUnit(,)

    /**
     * Inverts longitudeToUnit up to whole turns: ux 0.75 gives −(90 − 90)·π/180 = 0, and ux 0.25
     * gives −π, which equals π modulo 2π.
     */
    public static Double unitToLongitude(double ux)
    {
        return -((1-ux)*360 - 90)*Math.PI/180;
    } // end of unitToLongitude(,)
} // end of class ImageCoords

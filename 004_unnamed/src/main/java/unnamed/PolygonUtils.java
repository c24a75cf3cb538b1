/*
 * Geometry helpers for polygons given as point lists: Newell normals, centroids, bounds centers,
 * convexity and area on the polygon's plane, cyclic reordering, projection and
 * Ramer-Douglas-Peucker simplification. Generic lists are read through a BiPredicate from
 * CollectionUtils.parserFor, which fills a double[3] for each element, and a failed read makes
 * most methods return null, false or 0. The bounds, convexity and area methods build on
 * computeNormal and computeCentroid. projectOutline fits a plane, flattens the points, cleans the
 * 2D outline and maps it back. The static mode field is shared by every method and decides whether
 * each loop tests its condition before its first pass.
 */
package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint2;
import geometry.FloatPoint3;
import geometry.Scratch;
import geometry.Tuple3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

import org.jogamp.vecmath.Tuple3d;

/**
 * Every member is static; apart from the shared mode field, no state is kept between calls.
 */
public class PolygonUtils
{

    /**
     * Distance limit that projectOutline passes to cleanOutline, in the units of the fitted
     * plane's local frame; simplification drops points that lie no farther than this from the
     * chord spanning them.
     */
    public static final float tolerance = 0.05f;

    // Loop mode: depending on it, a loop either checks its condition before
    // the first pass or runs its first pass unchecked.
    private static int mode;

    /**
     * Runs once when the class loads. mode starts at 0, so computeModeOffset returns 68 here and
     * mode becomes 80; after that computeModeOffset returns 0 and getMode returns 80, and with
     * those values every loop in the class tests its condition before its first pass until setMode
     * changes mode.
     */
    static
    {
        if ( computeModeOffset() != 0 )
        {
            setMode( 80 );
        }
    }

    /**
     * Computes the Newell normal of a collection of points.
     *
     * @param pointList
     * @return normalized normal, or null if it cannot be computed
     */
    public static DoubleVector3 computeNormal( final List<?> pointList )
    {
        final int modeOffset = computeModeOffset();

        // Fewer than three points cannot span a plane, so no normal is attempted.
        if ( pointList == null || pointList.size() < 3 )
        {
            return null;
        }

        // The reader turns one element of this list into x, y, z in the given array and reports
        // success; a null reader ends the call with null.
        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( pointList );
        if ( pointReader == null )
        {
            return null;
        }

        // Sized for three coordinates per point, the flat layout that computeNewellNormal reads
        // back as length / 3 points.
        double[] pointArray = new double[3 * pointList.size()];
        double[] point = new double[3];
        int i = 0;
        // This is true while mode is nonzero, as set at class load, which makes this an ordinary
        // while loop; with mode 0 the first pass skips the size test.
        boolean testCondition = (modeOffset == 0);
        while ( !testCondition || i < pointList.size() )
        {
            testCondition = true;
            if ( pointReader.test( pointList.get( i ), point ) )
            {
                PointArrays.writePoint( pointArray, i, point );
            }
            else
            {
                // A single unreadable element invalidates the whole normal instead of being
                // skipped.
                return null;
            }
            i += 1;
        }

        DoubleVector3 normal = computeNewellNormal( pointArray );
        // computeNewellNormal reports collinear or otherwise degenerate points as a zero vector
        // rather than null, and this length test turns both outcomes into null for callers.
        if ( normal == null || normal.length() == 0.0 )
        {
            return null;
        }
        return normal;
    }

    /**
     * Sample a collection of points in a cyclic fashion, walking backwards from the offset.
     *
     * @param points cyclic collection to iterate over
     * @param offset starting position
     * @return list of rotated points (as DoublePoint3)
     */
    public static List<DoublePoint3> sampleCyclic( final List<?> points, int offset )
    {
        // This method reads mode directly rather than computeModeOffset, so the loop test below is
        // inverted to match: a nonzero mode again gives an ordinary while loop.
        final int modeOffset = getMode();

        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( points );
        if ( pointReader == null )
        {
            return null;
        }
        double[] point = new double[3];
        final List<DoublePoint3> newPoints = new ArrayList<DoublePoint3>();
        int i = 0;
        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || i < points.size() )
        {
            testCondition = true;
            // The walk runs backwards from offset and wraps around. Java's % keeps the sign of the
            // dividend, so negative results are shifted up by the size. With four points and
            // offset 1, the indices are 1, 0, 3, 2.
            int targetIdx = (offset - i) % points.size();
            if ( targetIdx < 0 )
            {
                targetIdx += points.size();
            }
            if ( pointReader.test( points.get( targetIdx ), point ) )
            {
                // A new DoublePoint3 is built for each sample because the point buffer is
                // overwritten on the next pass.
                newPoints.add( new DoublePoint3( point ) );
            }
            else
            {
                return null;
            }
            i++;
        }
        return newPoints;
    }

    /**
     * Uses the same backward, wrapping order as sampleCyclic, but it places the input's own
     * FloatPoint3 objects into the new list, so changing a returned point also changes the input's
     * point. While the loop is pre-checked, an empty list yields an empty list.
     */
    public static List<FloatPoint3> rotateCyclic( final List<FloatPoint3> points, final int offset )
    {
        final int modeOffset = computeModeOffset();

        List<FloatPoint3> newPoints = new ArrayList<FloatPoint3>();
        int i = 0;
        boolean testCondition = (modeOffset == 0);
        while ( !testCondition || i < points.size() )
        {
            testCondition = true;
            int targetIdx = (offset - i) % points.size();
            if ( targetIdx < 0 )
            {
                targetIdx += points.size();
            }
            newPoints.add( points.get( targetIdx ) );
            i += 1;
        }
        return newPoints;
    }

    /**
     * Compute normal using Newell's method
     *
     * @param pArray flat array of x, y, z coordinates
     * @return
     */
    public static DoubleVector3 computeNewellNormal( double[] pArray )
    {
        final int modeOffset = computeModeOffset();
        // Coordinates that do not make up a full trailing point are ignored, and a null array
        // counts as zero points.
        final int arrayLen = (pArray != null) ? (pArray.length / 3) : 0;
        if ( arrayLen < 3 )
        {
            return null;
        }
        DoubleVector3 normal = new DoubleVector3();

        double nx = 0, ny = 0, nz = 0;
        double[] p = new double[3];
        double[] pnext = new double[3];
        int i = 0;
        boolean nextPointRequested = (modeOffset == 0);

        while ( !nextPointRequested || i < arrayLen )
        {
            nextPointRequested = true;
            PointArrays.readPoint( pArray, i, p );
            // The modulo closes the polygon: the last point pairs with point 0, so the sums cover
            // every edge including the closing one.
            PointArrays.readPoint( pArray, (i + 1) % arrayLen, pnext );
            // Newell's sums add one term per edge on each axis. For the square (0,0,0), (1,0,0),
            // (1,1,0), (0,1,0), nx and ny stay 0 while nz collects 0, 0, 2, 0, giving 2 (twice the
            // area), which normalizes to (0,0,1).
            nx += (p[1] - pnext[1]) * (p[2] + pnext[2]);
            ny += (p[2] - pnext[2]) * (p[0] + pnext[0]);
            nz += (p[0] - pnext[0]) * (p[1] + pnext[1]);
            i += 1;
        }
        normal.set( nx, ny, nz );
        // A normalized vector is returned only when the sums are nonzero and modeOffset is 0;
        // otherwise the same object is zeroed and returned. Once the size check is passed, the
        // result is never null.
        if ( normal.length() != 0 )
        {
            normal.normalize();
            if ( modeOffset == 0 )
            {
                return normal;
            }
        }
        normal.set( 0.0f, 0.0f, 0.0f );
        return normal;
    }

    /**
     * Computes the centroid (average) of a collection of points.
     *
     * @param points
     * @return
     */
    public static DoublePoint3 computeCentroid( final List<?> points )
    {
        int modeOffset = getMode();

        // An empty list returns null, which also keeps the division by numPoints below from
        // dividing by zero.
        if ( CollectionUtils.isEmpty( (Collection<?>) points ) )
        {
            return null;
        }

        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( points );
        if ( pointReader == null )
        {
            return null;
        }

        double[] pBuffer = new double[3];
        int numPoints = 0;
        final DoublePoint3 centroid = new DoublePoint3();
        Iterator<?> itr = points.iterator();

        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || itr.hasNext() )
        {
            testCondition = true;

            // Coordinates are summed straight into the centroid's fields; any unreadable element
            // abandons the partial sum and returns null.
            if ( pointReader.test( itr.next(), pBuffer ) )
            {
                centroid.x += pBuffer[0];
                centroid.y += pBuffer[1];
                centroid.z += pBuffer[2];
                numPoints++;
            }
            else
            {
                return null;
            }
        }
        // Every failed read has already returned, so numPoints is the element count. For (0,0,0),
        // (2,0,0), (2,4,0) the result is (4/3, 4/3, 0).
        centroid.x /= numPoints;
        centroid.y /= numPoints;
        centroid.z /= numPoints;
        return centroid;
    }

    /**
     * Computes bounds center of a collection of points, measured in the plane of their normal.
     *
     * @param points
     * @return
     */
    public static DoublePoint3 computeBoundsCenter( final List<?> points )
    {
        // Passes no normal, so fillBoundsCenter derives one from the points. The result is null
        // when the points are empty, unreadable or give no normal.
        final DoublePoint3 center = new DoublePoint3();
        if ( !(fillBoundsCenter( points, null, center )) )
        {
            return null;
        }

        return center;
    }

    /**
     * Computes bounds center of a collection of points, measured in the plane of the given normal.
     *
     * @param points
     * @param normal optional normal of those points. If null, will be computed by method
     * @return
     */
    public static DoublePoint3 computeBoundsCenterOnPlane( final List<?> points, DoubleVector3 normal )
    {
        // Same flow as computeBoundsCenter, except that a caller-supplied normal skips
        // computeNormal.
        final DoublePoint3 center = new DoublePoint3();
        if ( !(fillBoundsCenter( points, normal, center )) )
        {
            return null;
        }
        return center;
    }

    /**
     * Writes the bounds center of the points into center.
     *
     * @param pointList
     * @param normal
     * @param center
     * @return
     */
    private static boolean fillBoundsCenter( final List<?> pointList, DoubleVector3 normal, DoublePoint3 center )
    {
        int modeOffset = getMode();

        // The point is zeroed first so that on every false return the caller's point holds (0,0,0)
        // rather than stale values.
        center.set( 0.0f, 0.0f, 0.0f );
        if ( CollectionUtils.isEmpty( (Collection<?>) pointList ) )
        {
            return false;
        }

        // A missing normal is derived from the points; computeNormal returns null for fewer than
        // three or collinear points, and that ends the call.
        if ( normal == null )
        {
            normal = computeNormal( pointList );
        }

        if ( normal == null )
        {
            return false;
        }

        // measure points in the frame of the specified normal
        Projection projection = new Projection();
        // Unlike isConvexPlanar and computeArea, no origin is set here. The bounds are taken along
        // this frame's axes, not the world axes.
        projection.setNormal( (Vector3) normal, false );

        DoublePoint3 localPoint = new DoublePoint3();
        // The infinite starting values let the first point set both bounds on each axis.
        double smallestX = Double.POSITIVE_INFINITY;
        double smallestY = Double.POSITIVE_INFINITY;
        double smallestZ = Double.POSITIVE_INFINITY;
        double largestX = Double.NEGATIVE_INFINITY;
        double largestY = Double.NEGATIVE_INFINITY;
        double largestZ = Double.NEGATIVE_INFINITY;

        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( pointList );
        if ( pointReader == null )
        {
            return false;
        }

        double[] pBuffer = new double[3];
        Iterator<?> itr = pointList.iterator();

        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || itr.hasNext() )
        {
            testCondition = true;

            if ( pointReader.test( itr.next(), pBuffer ) )
            {
                projection.toLocal( pBuffer[0], pBuffer[1], pBuffer[2], localPoint );
                if ( localPoint.x < smallestX )
                {
                    smallestX = localPoint.x;
                }
                if ( localPoint.y < smallestY )
                {
                    smallestY = localPoint.y;
                }
                if ( localPoint.z < smallestZ )
                {
                    smallestZ = localPoint.z;
                }
                if ( localPoint.x > largestX )
                {
                    largestX = localPoint.x;
                }
                if ( localPoint.y > largestY )
                {
                    largestY = localPoint.y;
                }
                if ( localPoint.z > largestZ )
                {
                    largestZ = localPoint.z;
                }
            }
            else
            {
                return false;
            }
        }
        // Each center coordinate is the midpoint of its local range; for example, local x from -2
        // to 4 gives 1. The 0.5f widens exactly to 0.5, and the center is mapped back to world
        // space through the same projection.
        double centerX = 0.5f * (smallestX + largestX);
        double centerY = 0.5f * (smallestY + largestY);
        double centerZ = 0.5f * (smallestZ + largestZ);
        projection.toWorld( centerX, centerY, centerZ, center );
        return true;
    }

    /**
     * Tests if the vertices, projected on their plane, form a convex polygon.
     *
     * @param vertices
     * @return
     */
    public static boolean isConvexPlanar( final List<?> vertices )
    {
        final int modeOffset = getMode();

        if ( vertices == null || vertices.size() < 3 )
        {
            return false;
        }
        // Any triangle is convex, so no projection is needed.
        if ( vertices.size() == 3 )
        {
            return true;
        }

        // The centroid becomes the projection origin. A list that cannot be read also makes
        // computeNormal return null, which ends the call before the centroid is used.
        DoublePoint3 centroid = computeCentroid( vertices );
        DoubleVector3 normal = computeNormal( vertices );

        if ( normal == null )
        {
            return false;
        }

        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( vertices );
        if ( pointReader == null )
        {
            return false;
        }

        // project those vertices to their planar surface
        double[] pBuffer = new double[3];
        Projection projection = new Projection();
        projection.setOrigin( (Tuple3d) centroid );
        projection.setNormal( (Vector3) normal, false );
        List<Point2> projectedPoints = new ArrayList<Point2>();
        Iterator<?> itr = vertices.iterator();

        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || itr.hasNext() )
        {
            testCondition = true;

            if ( pointReader.test( itr.next(), pBuffer ) )
            {
                // Each vertex becomes a 2D point made of its projectU and projectV values on the
                // plane built from the centroid and the normal.
                projectedPoints.add( new Point2(
                        projection.projectU( pBuffer ),
                        projection.projectV( pBuffer ) )
                );
            }
            else
            {
                return false;
            }
        }

        // Projected points on a plane form a convex polygon?
        boolean isConvex = PolygonUtils2.isConvex( projectedPoints );
        return isConvex;
    }

    /**
     * Compute area of indicated polygon vertices, projected on their plane.
     *
     * @param vertices
     * @return
     */
    public static double computeArea( final List<?> vertices )
    {
        final int modeOffset = computeModeOffset();
        // Polygon is Triangular or more?
        if ( vertices == null || vertices.size() < 3 )
        {
            // Degenerate, unreadable and unplanar inputs all give 0, so callers cannot tell these
            // cases from one another by the result.
            return 0;
        }
        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( vertices );
        if ( pointReader == null )
        {
            return 0;
        }

        DoubleVector3 normal = computeNormal( vertices );
        // Collinear points yield no plane, and therefore an area of 0.
        if ( normal == null || normal.length() == 0.0 )
        {
            return 0;
        }

        DoublePoint3 centroid = computeCentroid( vertices );
        Projection projection = new Projection();
        projection.setOrigin( (Tuple3d) centroid );
        projection.setNormal( (Vector3) normal, false );

        List<Point2> projectedPoints = new ArrayList<Point2>();

        double[] pBuffer = new double[3];
        Iterator<?> itr = vertices.iterator();

        boolean testCondition = (modeOffset == 0);
        while ( !testCondition || itr.hasNext() )
        {
            testCondition = true;

            if ( pointReader.test( itr.next(), pBuffer ) )
            {
                projectedPoints.add( new Point2(
                        projection.projectU( pBuffer ),
                        projection.projectV( pBuffer ) )
                );
            }
            else
            {
                return 0;
            }
        }
        // The area is measured on the flattened points, so a polygon that is not quite planar is
        // measured by its projection onto the Newell plane.
        return PolygonUtils2.getArea( projectedPoints );
    }

    /**
     * Apply the same transform to copies of all points
     *
     * @param points
     * @param xform
     * @return
     */
    @Deprecated
    private static List<FloatPoint3> transformAll( List<FloatPoint3> points, DoubleMatrix4 xform )
    {
        int modeOffset = getMode();

        // An empty list gives null rather than an empty list.
        if ( CollectionUtils.isEmpty( (Collection<?>) points ) )
        {
            return null;
        }
        List<FloatPoint3> resultPoints = new ArrayList<FloatPoint3>();
        int i = 0;
        boolean testCondition = (modeOffset != 0);

        while ( !testCondition || i < points.size() )
        {
            testCondition = true;
            // The transform is applied to a new FloatPoint3 built from each input point, so the
            // input points are not handed to xform. A null xform yields plain copies.
            FloatPoint3 p = new FloatPoint3( points.get( i ) );
            if ( xform != null )
            {
                xform.transform( p );
            }
            resultPoints.add( p );
            i += 1;
        }
        return resultPoints;
    }

    /**
     * Rotate all points about the pivot so that the point to align moves onto its projection along the given axis.
     * Return new point collection instead of updating the existing one.
     *
     * @param rotParticles
     * @param pointToAlign
     * @param indexPivot
     * @param axisFromOrigin
     * @return
     */
    @Deprecated
    public static List<FloatPoint3> rotateAboutAxis( List<FloatPoint3> rotParticles, int pointToAlign,
                                                     int indexPivot, DoubleVector3 axisFromOrigin )
    {
        // Each invalid argument yields null: an empty list, a missing axis, an index out of range,
        // or the pivot and the aligned point sharing an index.
        if ( CollectionUtils.isEmpty( (Collection<?>) rotParticles ) )
        {
            return null;
        }

        if ( axisFromOrigin == null )
        {
            return null;
        }

        if ( indexPivot < 0 || indexPivot >= rotParticles.size() )
        {
            return null;
        }

        if ( pointToAlign < 0 || pointToAlign >= rotParticles.size() )
        {
            return null;
        }

        if ( pointToAlign == indexPivot )
        {
            return null;
        }

        // The pivot and the aligned point are widened to double precision before the vector math.
        DoublePoint3 pivotPt = new DoublePoint3( rotParticles.get( indexPivot ) );
        DoublePoint3 pEnd = new DoublePoint3( rotParticles.get( pointToAlign ) );

        // form the source and target vectors of the rotation
        DoublePoint3 pEndProjected = VectorMath.projectPoint( (Tuple3) pEnd, (Vector3) axisFromOrigin );
        // The source vector runs from the pivot to the point. The target vector runs from the
        // pivot to that point's image under VectorMath.projectPoint with axisFromOrigin.
        DoubleVector3 sourceVector = VectorMath.vectorBetween( pivotPt, pEnd );
        DoubleVector3 targetVector = VectorMath.vectorBetween( pivotPt, pEndProjected );

        if ( !(sourceVector == null || targetVector == null) )
        {
            // compute rotation matrix
            DoubleMatrix4 rotationMatrix = Matrices.rotationFromFrame( sourceVector, targetVector, pivotPt );
            // The matrix from Matrices.rotationFromFrame is applied through transformAll to new
            // copies of every point, the pivot included.
            return transformAll( rotParticles, rotationMatrix );
        }
        else
        {
            return null;
        }
    }

    /**
     * @param points
     * @param xform
     * @return
     */
    @Deprecated
    public static List<FloatPoint3> transformEach( List<FloatPoint3> points, Scratch xform )
    {
        int modeOffset = computeModeOffset();

        // Empty input gives null. Otherwise each point is mapped by VectorMath.transform with the
        // Scratch transform, and the results are collected into a new list in input order.
        if ( CollectionUtils.isEmpty( (Collection<?>) points ) )
        {
            return null;
        }

        List<FloatPoint3> resultPoints = new ArrayList<FloatPoint3>();
        int i = 0;
        boolean testCondition = (modeOffset == 0);

        while ( !testCondition || i < points.size() )
        {
            testCondition = true;
            FloatPoint3 p = VectorMath.transform( points.get( i ), xform );
            resultPoints.add( p );
            i += 1;
        }
        return resultPoints;
    }

    /**
     * Projects all points to defined plane
     *
     * @param points
     * @param planeNormal
     * @return
     */
    @Deprecated
    public static List<FloatPoint3> projectToPlane( List<FloatPoint3> points, DoubleVector3 planeNormal )
    {
        int modeOffset = computeModeOffset();

        if ( CollectionUtils.isEmpty( (Collection<?>) points ) )
        {
            return null;
        }

        List<FloatPoint3> resultPoints = new ArrayList<FloatPoint3>();
        int i = 0;
        boolean testCondition = (modeOffset == 0);

        while ( !testCondition || i < points.size() )
        {
            testCondition = true;

            FloatPoint3 point = points.get( i );
            // Each result of VectorMath.projectPoint is wrapped in a new FloatPoint3, so the
            // returned list holds new objects in input order.
            FloatPoint3 pointProjected = new FloatPoint3( VectorMath.projectPoint( (Tuple3) point, (Vector3) planeNormal ) );
            resultPoints.add( pointProjected );
            i += 1;
        }
        return resultPoints;
    }

    /**
     * Builds a new vertex list from the simplified planar outline of the given vertices
     *
     * @param list
     * @param useFast
     */
    public static IndexedList<FloatPoint3> rebuildMesh( final IndexedList<FloatPoint3> list, final boolean useFast )
    {
        // IndexedList is used here through its List view, and only projectOutline reads it.
        List<FloatPoint3> vertices = list;
        int modeOffset = computeModeOffset();

        // The outline comes back as new world points on the fitted plane, possibly fewer than the
        // input after simplification.
        List<FloatPoint3> alignedVertices = projectOutline( vertices, useFast );

        // Points are added one by one to a fresh IndexedList, keeping the outline's order.
        IndexedList<FloatPoint3> outerList = new IndexedList<FloatPoint3>();
        Iterator<FloatPoint3> itr = alignedVertices.iterator();
        boolean testCondition = (modeOffset == 0);

        while ( !testCondition || itr.hasNext() )
        {
            testCondition = true;

            FloatPoint3 p = itr.next();
            outerList.add( p );
        }
        return outerList;
    }

    /**
     * Fits a plane with PlaneFit, flattens the vertices into its local frame, simplifies the 2D
     * outline, and lifts the surviving points back onto the plane; useFast is passed straight to
     * PlaneFit.fit.
     */
    public static List<FloatPoint3> projectOutline( final List<FloatPoint3> vertices, boolean useFast )
    {

        // Compute plane of those vertices
        PlaneFit plane = PlaneFit.fit( vertices, vertices.size(), useFast );
        Projection projection = new Projection();
        projection.setOrigin( (Tuple3d) plane.origin );
        projection.setNormal( plane.normal, false );

        // project points to local outline
        final List<FloatPoint2> projectedOutline = new ArrayList<FloatPoint2>();

        int modeOffset = computeModeOffset();

        DoublePoint3 localPoint = new DoublePoint3();

        Iterator<FloatPoint3> itr = vertices.iterator();
        boolean testCondition = (modeOffset == 0);

        while ( !testCondition || itr.hasNext() )
        {
            testCondition = true;
            FloatPoint3 p = itr.next();
            // map to local of zero plane
            projection.toLocal( p.x, p.y, p.z, localPoint );
            // Only local x and y are kept, narrowed to float; local z is dropped, which matches
            // the zero z used when mapping back.
            projectedOutline.add( new FloatPoint2(
                    (float) localPoint.x, (float) localPoint.y )
            );
        }
        // simplify zero-plane polygon
        final List<FloatPoint2> simplifiedOutline = cleanOutline( projectedOutline, tolerance );

        // transform to world list of vertices.
        List<FloatPoint3> mappedVertices = new ArrayList<FloatPoint3>();
        Iterator<FloatPoint2> mItr = simplifiedOutline.iterator();
        testCondition = (modeOffset == 0);
        while ( !testCondition || mItr.hasNext() )
        {
            testCondition = true;

            FloatPoint2 v = mItr.next();
            // Every output vertex is mapped back with z 0, so it lies on the fitted plane rather
            // than at its original offset from it.
            FloatPoint3 mappedVertex = projection.toWorld(
                    v.x, v.y, 0.0f // z==0 since simplified outline is based on zero plane vertices.
            );
            mappedVertices.add( mappedVertex );
        }
        return mappedVertices;
    }

    /**
     * Cleans a 2D outline and returns a simplified copy. Invalid outlines and outlines of fewer
     * than three points come back as the same list object, untouched.
     */
    private static List<FloatPoint2> cleanOutline( List<FloatPoint2> outline, float tolerance )
    {
        int modeOffset = getMode();

        Footprint2 footprint = new Footprint2();
        // Footprint2 checks the outline before anything is changed.
        footprint.setPoints( outline );
        if ( !(footprint.isValid()) )
        {
            return outline;
        }

        if ( outline.size() < 3 )
        {
            return outline;
        }
        // first, collapse collinear segments
        removeCollinear( outline );

        Math.max( footprint.getWidth(), footprint.getHeight() );

        // then try to reduce inner vertices
        List<FloatPoint2> outer = new ArrayList<FloatPoint2>();
        // removeCollinear has already edited outline in place, so the caller's list loses its
        // collinear points even though only a copy is simplified from here on.
        outer.addAll( outline );

        // RDP keeps the first and last entries, so those two points survive this pass wherever
        // they lie.
        simplifyOutline( outer, tolerance );

        // shift index when rebuilding outline so that the former end points get simplified too
        int numOuterPoints = outer.size();
        // Restarting halfway round moves the former ends into the interior. With 8 points the
        // order becomes 4, 5, 6, 7, 0, 1, 2, 3, so the second pass can drop point 0 or point 7.
        // The start is never 0.
        int startindex = numOuterPoints / 2;
        if ( startindex == 0 )
        {
            startindex = 1;
        }
        List<FloatPoint2> outlineShifted = new ArrayList<FloatPoint2>();

        int i = 0;
        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || i < numOuterPoints )
        {
            testCondition = true;
            int idx = (i + startindex) % numOuterPoints;
            outlineShifted.add( outer.get( idx ) );
            i++;
        }

        // The second pass runs on the rotated copy, whose new ends are points that lay mid-outline
        // in the first pass.
        simplifyOutline( outlineShifted, tolerance );

        return outlineShifted;
    }

    /**
     * Find and remove collinear segments in supplied polygon outline
     *
     * @param in
     */
    private static void removeCollinear( List<FloatPoint2> in )
    {
        int modeOffset = getMode();

        // Lists of three or fewer points are left as they are, so a triangle is never reduced
        // further.
        if ( in == null || in.size() <= 3 )
        {
            return;
        }

        // Neighbours are read from this snapshot, so each decision uses the original neighbours
        // rather than the already filtered list.
        List<FloatPoint2> temp = new ArrayList<FloatPoint2>( in.size() );
        temp.addAll( in );

        in.clear();

        int size = temp.size();
        int i = 0;
        boolean testCondition = (modeOffset != 0);

        while ( !testCondition || i < size )
        {
            testCondition = true;

            // p0 and p2 wrap around the ends, which treats the outline as closed.
            FloatPoint2 p0 = temp.get( (i + size - 1) % size );
            FloatPoint2 p1 = temp.get( i );
            FloatPoint2 p2 = temp.get( (i + 1) % size );

            float x1 = (p1.x - p0.x);
            float y1 = (p1.y - p0.y);

            float x2 = (p2.x - p1.x);
            float y2 = (p2.y - p1.y);

            // The edge lengths serve both to skip short edges and to turn each edge into a unit
            // direction for the parallel test.
            double l1 = Math.sqrt( x1 * x1 + y1 * y1 );
            double l2 = Math.sqrt( x2 * x2 + y2 * y2 );

            // skip short edges, and compare normalized vector directions to find collinearity
            if ( !(l1 < Constants.edgeEpsilon)
                    && (!(l2 < Constants.edgeEpsilon) || modeOffset == 0)
                    && (!VectorMath.areParallel( (float) (x1 / l1), (float) (y1 / l1), 0.0,
                            (float) (x2 / l2), (float) (y2 / l2), 0.0, Constants.angleEpsilon, true )
                            || modeOffset == 0) )
            {
                // With the load-time mode, the terms ending in modeOffset == 0 are false. In that
                // case p1 is kept only when both adjacent edges reach Constants.edgeEpsilon and
                // their unit directions are not parallel within Constants.angleEpsilon; with mode
                // 0 only the incoming edge length is checked. For (0,0), (1,0), (2,0), the middle
                // point has direction (1,0) on both sides.
                in.add( p1 );
            }
            i++;
        }
    }

    /**
     * Simplifies a list of 3d points with the Ramer-Douglas-Peucker algorithm.
     *
     * @param points
     * @param minDistance
     */
    public static void simplifyVertices( List<FloatPoint3> points, float minDistance )
    {
        int modeOffset = computeModeOffset();

        // Lists of three or fewer points are returned unchanged.
        if ( points == null || points.size() <= 3 )
        {
            return;
        }
        List<FloatPoint3> temp = new ArrayList<FloatPoint3>();
        temp.addAll( points );

        int size = temp.size();

        // simplify outline using Ramer-Douglas-Peucker algorithm
        boolean[] okay = new boolean[size];
        // Every point starts as kept. markSimplifySpan clears flags only strictly between a span's
        // ends, so the first and last points stay.
        int i = 0;
        boolean testCondition = (modeOffset == 0);
        while ( !testCondition || i < size )
        {
            testCondition = true;
            okay[i] = true;
            i++;
        }
        // The whole list is treated as one open span from 0 to size - 1, so for a closed outline
        // the two ends are kept whatever their distance from the chord.
        markSimplifySpan( temp, 0, size - 1, okay, minDistance );

        // The list is refilled in place from the snapshot, and the surviving points keep their
        // original order.
        points.clear();
        i = 0;
        testCondition = (modeOffset == 0);
        while ( !testCondition || i < size )
        {
            testCondition = true;
            if ( okay[i] )
            {
                points.add( temp.get( i ) );
            }
            i++;
        }
    }

    /**
     * Simplifies collection of (3d world) points
     *
     * @param points
     * @param minDistance
     */
    public static void simplifyPoints( List<DoublePoint3> points, float minDistance )
    {
        int modeOffset = getMode();

        if ( points == null || points.size() <= 3 )
        {
            return;
        }
        // Follows the same steps as simplifyVertices with DoublePoint3 elements; markSimplifySpan
        // accepts both element types because it reads points through CollectionUtils.parserFor.
        List<DoublePoint3> temp = new ArrayList<DoublePoint3>();
        temp.addAll( points );
        int size = temp.size();

        // simplify outline using Ramer-Douglas-Peucker algorithm
        boolean[] okay = new boolean[size];
        int i = 0;
        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || i < size )
        {
            testCondition = true;
            okay[i] = true;
            i++;
        }
        markSimplifySpan( temp, 0, size - 1, okay, minDistance );

        points.clear();
        i = 0;
        testCondition = (modeOffset != 0);
        while ( !testCondition || i < size )
        {
            testCondition = true;
            if ( okay[i] )
            {
                points.add( temp.get( i ) );
            }
            i++;
        }
    }

    /**
     * Simplify points on an outline
     *
     * @param in
     * @param minDistance
     */
    private static void simplifyOutline( List<FloatPoint2> in, float minDistance )
    {
        int modeOffset = getMode();

        if ( in == null || in.size() <= 3 )
        {
            return;
        }

        // Applies the same steps to 2D points; cleanOutline calls it first on a copy of the
        // outline and then on a rotated copy.
        List<FloatPoint2> temp = new ArrayList<FloatPoint2>();
        temp.addAll( in );
        int size = temp.size();

        // simplify outline using Ramer-Douglas-Peucker algorithm
        boolean[] okay = new boolean[size];
        int i = 0;
        boolean testCondition = (modeOffset != 0);
        while ( !testCondition || i < size )
        {
            testCondition = true;
            okay[i] = true;
            i++;
        }
        markSimplifySpan( temp, 0, size - 1, okay, minDistance );

        in.clear();

        // fill in vertices that can be retained.
        i = 0;
        testCondition = (modeOffset != 0);
        while ( !testCondition || i < size )
        {
            testCondition = true;
            if ( okay[i] )
            {
                in.add( temp.get( i ) );
            }
            i++;
        }

    }

    /**
     * One Ramer-Douglas-Peucker step on the span from..to: finds the point farthest
     * from segment from-to; if it is within minDistance, the points between are
     * unmarked, otherwise both halves are processed recursively.
     *
     * @param points
     * @param from
     * @param to
     * @param okay
     * @param minDistance
     */
    private static void markSimplifySpan( final List<?> points, int from, int to, boolean[] okay, float minDistance )
    {
        int modeOffset = computeModeOffset();

        // Adjacent indices leave no point between them to drop, which ends this branch of the
        // recursion.
        if (
                from + 1 == to
                // no points left to verify
                )
        {
            return;
        }

        // The reader is rebuilt on each recursive call. A failed read returns with the flags as
        // they are, so the points of that span stay kept.
        BiPredicate<Object, double[]> pointReader = CollectionUtils.parserFor( points );
        if ( pointReader == null )
        {
            return;
        }

        double ax, ay, az;
        double bx, by, bz;
        double dist;

        // start
        double[] aPoint = new double[3];
        // end
        double[] bPoint = new double[3];
        if ( !(pointReader.test( points.get( from ), aPoint )) )
        {
            return;
        }

        if ( !(pointReader.test( points.get( to ), bPoint ) ) )
        {
            return;
        }

        ax = aPoint[0];
        ay = aPoint[1];
        az = aPoint[2];
        bx = bPoint[0];
        by = bPoint[1];
        bz = bPoint[2];

        double[] pBuffer = new double[3];
        // Starting at negative infinity makes the first inner point the initial farthest one.
        double maxDist = Double.NEGATIVE_INFINITY;
        int farthest = from;
        int i = from + 1;
        boolean testCondition = (modeOffset == 0);
        // find the most remote point from that segment AB (using distance to line)
        while ( !testCondition || i < to )
        {
            testCondition = true;
            if ( !(pointReader.test( points.get( i ), pBuffer )) )
            {
                return;
            }

            // Distance is measured to the line through A and B. With A (0,0,0) and B (10,0,0), the
            // point (5,0.03,0) is 0.03 away, within the 0.05 class tolerance.
            dist = Distances.distanceToLine( pBuffer[0], pBuffer[1], pBuffer[2],
                    ax, ay, az, bx, by, bz );
            if ( dist > maxDist )
            {
                maxDist = dist;
                farthest = i;
            }
            i++;
        }
        // if that maxima is under target limit, drop the points between
        if ( maxDist <= minDistance )
        {
            // Every inner point lies within minDistance, so all their flags are cleared. With
            // modeOffset 0 the span is finished; with any other value the method still recurses on
            // both halves.
            int j = from + 1;
            boolean testClearCondition = (modeOffset == 0);
            while ( !testClearCondition || j < to )
            {
                testClearCondition = true;
                okay[j] = false;
                j++;
            }
            if ( modeOffset == 0 )
            {
                return;
            }
        }

        // explore AC, then CB, with C the most remote point
        markSimplifySpan( points, from, farthest, okay, minDistance );
        // The farthest point C stays kept and is the shared end of the two halves.
        markSimplifySpan( points, farthest, to, okay, minDistance );
    }


    // ********************************************
    // *** RUN-TIME CONFIGURABLE INFORMATION *****
    // ********************************************

    public static void setMode( int value )
    {
        // The field is shared by every method and every caller. Setting it to 0 makes each loop
        // run its first pass before testing its condition, and it also changes the results of
        // computeNewellNormal, removeCollinear and markSimplifySpan.
        mode = value;
    }

    public static int getMode()
    {
        return mode;
    }

    public static int computeModeOffset()
    {
        // Returns 68 when mode is 0 and 0 otherwise. Callers of this method test modeOffset == 0
        // where callers of getMode test != 0, so both kinds agree on when a loop is pre-checked.
        return (getMode()) == 0 ? 68 : 0;
    }
}

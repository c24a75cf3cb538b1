/*
 * Builds 2D convex hulls in the x-y plane by gift wrapping, returning hull vertices either as
 * indices into the input or as the points themselves. jarvisMarchIndices is the shared core: it
 * starts at the lowest-y point and repeatedly steps to the point that turns least from the
 * previous edge, until the walk returns to the start. convexHull passes that ring to pruneHull,
 * which removes near-duplicate and nearly collinear vertices. hullIndices first thins the input
 * with prefilterExtremes and maps results back to original indices, and planarHullPoints projects
 * 3D points into a plane frame before calling the core.
 */
package unnamed;

import geom.Axis3D;
import geom.Point3;
import geom.Point32;
import geom.Vector2D;
import geom.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

public class ConvexHullUtil
{
    /**
     * The core algorithm used to construct the convex hull is Jarvis March.
     * Returns the hull as indices into the given list, or null if no hull could be built.
     */
    public static List<Integer> jarvisMarchIndices(List<Point3> points)
    {
        try
        {
            // A null list yields null, the same result this method gives for every other failure.
            if(points==null)
                return null;

            List<Integer> ret = new ArrayList<>();

            // three or fewer points are all kept
            if(points.size()<=3)
            {
                // With at most three points, every index is returned in input order, with no check
                // for orientation, duplicates or collinearity.
                int ind = 0;
                for(Point3 p: points)
                {
                    ret.add(ind);
                    ++ind;
                }
                return ret;
            }

            // find the vertex with the lowest y-coordinate
            double minVal = Double.MAX_VALUE;
            // Strict less-than keeps the earliest index among points that share the lowest y, so
            // every other point lies on or above the horizontal line through the start.
            int startPt = -1;
            int ind = 0;
            for(Point3 p: points)
            {
                if(p.y<minVal)
                {
                    minVal = p.y;
                    startPt = ind;
                }
                ++ind;
            }

            ret.add(startPt);

            int nextPt = -1;
            // The start vertex is never marked here, which keeps it a candidate in the main walk;
            // the walk ends when the start is picked again.
            List<Boolean> chosen = new ArrayList<>(); // avoids choosing the same vertex twice

            for(Point3 p: points)
            {
                chosen.add(false);
            }

            double maxVal = Double.NEGATIVE_INFINITY;
            Point3 startPoint = points.get(startPt);
    
            ind = 0;
    
            for(Point3 p: points)
            { // choose the next point from start based on max x-component (i.e. least angle difference)
                if(ind==startPt)
                {
                    ++ind;
                    continue;
                }
    
                // Since no point lies below the start, the largest x component of the unit
                // direction gives the smallest counter-clockwise angle from the +x axis. For
                // example, from (0,0) the point (1,0) gives 1.0 and beats (1,1), which gives about
                // 0.707. Points coincident with the start are skipped because they have no
                // direction.
                Vector2D vec = new Vector2D(p.x - startPoint.x, p.y - startPoint.y);
                if(vec.lengthSquared()==0)
                {
                    ++ind;
                    continue;
                }
    
                vec.normalize();
    
                if(vec.x>maxVal)
                {
                    nextPt = ind;
                    maxVal = vec.x;
                }
    
                ++ind;
            }

            // Reached when every other point coincides with the start, so no first edge exists.
            if(nextPt==-1)
                return null;
    
            ret.add(nextPt);
            chosen.set(nextPt, true);
    
            int prevpt = startPt;
            int curpt = nextPt;
            nextPt = -1;
    
            // Each pass marks one more index as chosen, while the start stays selectable
            // throughout, so the ring closes as soon as the start is the best candidate.
            while(true)
            {
                Point3 pp = points.get(prevpt);
                Point3 cp = points.get(curpt);
    
                Vector2D testVec = new Vector2D(cp.x - pp.x, cp.y - pp.y);
                testVec.normalize();
                // pick the unchosen point whose direction from the current point deviates
                // least from the previous edge, i.e. has the largest dot product with it
                double testMag = Double.NEGATIVE_INFINITY;
    
                for(int i=0;i<points.size();++i)
                {
                    if(chosen.get(i))
                        continue;
        
                    Point3 pt = points.get(i);
        
                    Vector2D vec = new Vector2D(pt.x - cp.x, pt.y - cp.y);
                    if(vec.lengthSquared()==0)
                        continue;
        
                    vec.normalize();
        
                    // When all points lie on or to the left of the previous edge's line, their
                    // angles fall in 0..pi, so a larger cosine means a smaller turn. Going
                    // straight gives 1 and a right-angle turn gives 0; ties keep the lower index.
                    double mag = VectorMath.dot2D(testVec, vec);
                    if(mag>testMag)
                    {
                        testMag = mag;
                        nextPt = i;
                    }
                }
    
                if(nextPt==startPt)
                    break;
    
                chosen.set(nextPt, true);
                ret.add(nextPt);
                prevpt = curpt;
                curpt = nextPt;
                nextPt = -1;
            }
    
            return ret;
        }
        catch(Exception e)
        {
            // Any exception thrown during the walk is logged, and callers see it only as a null
            // result.
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }
    
    /**
     * Returns the pruned ring, or null when the gift wrap fails or yields three or fewer vertices.
     */
    public static List<Integer> convexHull(List<Point3> points)
    {
        List<Integer> jarvis = jarvisMarchIndices(points);

        if(jarvis != null && jarvis.size()>2)
        {
            return pruneHull(jarvis, points);
        }

        return null;
    }

    /**
     * Cleans the ring in two passes: it first drops indices too close to a reference point, then
     * drops vertices whose neighbouring edges are parallel within EPS. A null result means fewer
     * than three vertices survived either pass.
     */
    private static List<Integer> pruneHull(List<Integer> jarvis, List<Point3> points)
    {
        List<Integer> hull = new ArrayList<>();
        hull.add(jarvis.get(0));

        Point3 p = points.get(hull.get(hull.size()-1));

        for(int i=1;i<jarvis.size();++i)
        {
            Point3 v0 = points.get(jarvis.get(i));

            boolean usePoint = false;
            // Squared distances are compared with EPS squared, which avoids a square root; an
            // index is appended only when it lies farther than EPS from the reference point p.
            if((v0.x-p.x)*(v0.x-p.x)+(v0.y-p.y)*(v0.y-p.y)>PlaneFitOptions.EPS*PlaneFitOptions.EPS)
            {
                usePoint = true;
                p = points.get(hull.get(hull.size()-1));
            }

            if(usePoint)
                hull.add(jarvis.get(i));
        }

        Point3 first = points.get(hull.get(0));
        Point3 last = points.get(hull.get(hull.size()-1));

        // The ring closes back to its first vertex, so a last vertex within EPS of the first would
        // repeat it and is removed.
        if((last.x-first.x)*(last.x-first.x)+(last.y-first.y)*(last.y-first.y)<PlaneFitOptions.EPS*PlaneFitOptions.EPS)
            hull.remove(hull.size()-1);

        if(hull.size()<=2)
            return null; // two or fewer points do not form a polygon

        List<Vector2D> vecs = new ArrayList<>();

        for(int i=0;i<hull.size();++i)
        {
            Point3 pt0 = points.get(hull.get(i));
            // The modulo wraps the final edge from the last vertex back to vertex 0, giving
            // exactly one edge per vertex.
            Point3 pt1 = points.get(hull.get((i+1)%hull.size()));

            Vector2D vec = new Vector2D(pt1.x - pt0.x, pt1.y - pt0.y);
            vec.normalize();

            vecs.add(vec);
        }

        List<Boolean> keep = new ArrayList<>();
        for(int i=0;i<hull.size();++i)
            keep.add(true);

        // drop vertices where consecutive edges are (nearly) collinear
        for(int i=1;i<vecs.size();++i)
        {
            Vector2D vec1 = vecs.get(i-1);
            Vector2D vec2 = vecs.get(i);

            // Vertex i joins edge i-1 and edge i, and the absolute value also catches edges that
            // reverse direction; edges (1,0) and (1,0) give 1, so the vertex is dropped. The loop
            // starts at 1, so vertex 0 is never dropped.
            if(Math.abs(VectorMath.dot2D(vec1, vec2)) > 1.0 - PlaneFitOptions.EPS)
            {
                keep.set(i, false);
            }
        }

        List<Integer> newHull = new ArrayList<>();
        for(int i=0;i<hull.size();++i)
            if(keep.get(i))
                newHull.add(hull.get(i));

        if(newHull.size() <= 2)
            return null;

        return newHull;
    }

    /**
     * Runs the gift wrap on the prefiltered subset and maps each result index back through
     * included; for example, with included [0,3,5], subset index 2 becomes original index 5.
     */
    public static List<Integer> hullIndices(List<Point3> points)
    {
        if(points==null)
            return null;

        List<Integer> included = prefilterExtremes(points);

        List<Point3> filtered = new ArrayList<>();

        for(Integer i: included)
            filtered.add(points.get(i));

        List<Integer> hullIndices = jarvisMarchIndices(filtered);

        List<Integer> ret = new ArrayList<>();

        for(Integer ind: hullIndices)
            ret.add(included.get(ind));

        return ret;
    }

    /**
     * Runs the same walk as jarvisMarchIndices over the full list, but returns the hull's points
     * in walk order instead of their indices.
     */
    public static List<Point3> hullPoints(List<Point3> points)
    {
        if(points==null)
            return null;

        List<Integer> hullIndices = jarvisMarchIndices(points);

        if(hullIndices==null)
            return null;

        List<Point3> ret = new ArrayList<>();

        for(Integer ind: hullIndices)
            ret.add(points.get(ind));

        return ret;
    }

    /**
     * Returns the indices of the points that do not lie strictly inside the rectangle
     * bounded by the diagonal extreme points found so far.
     */
    private static List<Integer> prefilterExtremes(List<Point3> points)
    {
        List<Integer> ret = new ArrayList<>();

        Point3 maxSumPt = new Point3();
        Point3 minDiffPt = new Point3();
        Point3 maxDiffPt = new Point3();
        Point3 minSumPt = new Point3();

        Vector2D dirA = new Vector2D(1, 1);
        dirA.normalize();

        Vector2D dirB = new Vector2D(1, -1);
        dirB.normalize();

        // The first point seeds all four trackers and a zero-size rectangle, and it is always
        // included; with zero width and height, the strict tests cannot pass until the trackers
        // spread apart.
        boolean setPoints = true;

        double minX = 0;
        double maxX = 0;
        double minY = 0;
        double maxY = 0;

        int ind = 0;

        for(Point3 pt: points)
        {
            double newSum = pt.x + pt.y;
            double newDiff = pt.x - pt.y;

            if(setPoints)
            {
                maxSumPt.set(pt);
                maxDiffPt.set(pt);
                minDiffPt.set(pt);
                minSumPt.set(pt);
                setPoints = false;
                minX = pt.x;
                maxX = pt.x;
                minY = pt.y;
                maxY = pt.y;
                ret.add(ind);
            }
            else if(pt.x > minX && pt.x < maxX && pt.y > minY && pt.y < maxY)
            { // inside the "safe rectangle" -> NOP
            }
            else
            {
                // A point on or outside the rectangle is kept and may replace any of the four
                // trackers; the rectangle is then rebuilt from the trackers' coordinates, taking
                // the tighter bound from each pair.
                ret.add(ind);

                if(newDiff > minSumPt.x - minSumPt.y)
                    minSumPt.set(pt);

                if(newSum > maxDiffPt.x - maxDiffPt.y)
                    maxDiffPt.set(pt);

                if(newDiff < minDiffPt.x - minDiffPt.y)
                    minDiffPt.set(pt);

                if(newSum < maxSumPt.x - maxSumPt.y)
                    maxSumPt.set(pt);

                minX = Math.max(minDiffPt.x, maxSumPt.x);
                maxX = Math.min(minSumPt.x, maxDiffPt.x);
                minY = Math.max(minSumPt.y, maxSumPt.y);
                maxY = Math.min(maxDiffPt.y, minDiffPt.y);
            }

            ++ind;
        }

        // The rectangle changes as points are kept, so every kept index is checked again against
        // the final rectangle, and those strictly inside it are dropped.
        List<Integer> ret2 = new ArrayList<>();

        for(Integer i: ret)
        {
            Point3 pt = points.get(i);
            if(pt.x > minX && pt.x < maxX && pt.y > minY && pt.y < maxY)
                continue;
            ret2.add(i);
        }

        ret.clear();
        ret = null;

        return ret2;
    }

    /**
     * Projects the points onto a plane and returns those whose projections form the planar convex hull.
     */
    public static List<Point32> planarHullPoints(List<?> points, Point32 planeOrigin)
    {
        Point32 centroid = VectorMath.interpolate(ListMath.centroid(points), planeOrigin, 1);
        // The plane normal runs from planeOrigin toward centroid, and the plane's two axes from
        // setFrame form the 2D basis for the projected coordinates.
        Vector3 axialVec = new Vector3(centroid.x-planeOrigin.x, centroid.y-planeOrigin.y, centroid.z-planeOrigin.z);
        axialVec.normalize();

        Plane basePlane = new Plane();
        basePlane.setFrame(axialVec, false);

        Vector3 xAx = basePlane.getFirstAxis();
        Vector3 yAx = basePlane.getSecondAxis();

        List<Point3> planarpts = new ArrayList<>();

        // The predicate fills ptHolder with an element's coordinates; elements for which it
        // returns false are skipped. When no predicate is available for the list, the method
        // returns null.
        BiPredicate<Object, double[]> retriever = CollectionUtil.toPredicate(points);

        if(retriever==null)
            return null;

        // A single three-slot buffer is reused for every element read.
        double[] ptHolder = new double[3];

        points.forEach(pt -> {
            if(!retriever.test(pt, ptHolder))
                return;
            Point32 ttp = new Point32(ptHolder);
            Point32 proj = new Point32(VectorMath.projectOntoPlane(ttp, centroid, axialVec, planeOrigin));
            // Each projection is expressed relative to the centroid in (xAx, yAx) coordinates, so
            // the hull is computed within the plane.
            Vector3 relP = new Vector3(proj.x-centroid.x, proj.y-centroid.y, proj.z-centroid.z);

            double xval = VectorMath.dot(relP, xAx);
            double yval = VectorMath.dot(relP, yAx);

            Point3 pt3 = new Point3(xval, yval);
            planarpts.add(pt3);
        });

        // Hull indices are positions in planarpts; they are looked up in the original list and
        // read again through the retriever to build the result.
        List<Integer> convexIndices = ConvexHullUtil.jarvisMarchIndices(planarpts);

        List<Point32> ret = new ArrayList<>();

        for(Integer ind: convexIndices)
        {
            Object ptobj = points.get(ind);
            if(!retriever.test(ptobj, ptHolder))
                continue;
            ret.add(new Point32(ptHolder));
        }

        return ret;
    }
}

/*
 * A crossing shape built from an inner radius, an outer radius and an angle, together with the
 * static code that finds where pairs of cylinder wires meet. findCrossings asks connectWires about
 * every ordered pair of wires. connectWires finds the point where the two axes meet and passes
 * each wire's nearer end to computeCrossing, which builds a WireCrossing and a CrossingRecord. The
 * records are grouped into one bucket per wire and cut down to at most two per wire with
 * findClosestIndices. If asked, the wire ends are then moved onto the projected points. Every
 * method uses the static labels table, both as side tags compared with equalsIgnoreCase and as
 * names and messages.
 */
package unnamed;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static unnamed.RouteFinder.isClearOfObstacles;
import static unnamed.CollectionUtil.isEmpty;
import static unnamed.ChangeType.RECALCULATE_SHAPE;
import static unnamed.Transforms.createTransform;
import static unnamed.VectorMath.cross;
import static unnamed.VectorMath.distance;
import static unnamed.VectorMath.distanceSquared;
import static unnamed.VectorMath.dot;
import static unnamed.VectorMath.intersect;
import static unnamed.VectorMath.offsetPoint;
import static unnamed.VectorMath.subtract;

public class WireCrossing extends ShapeTemplate {

    /**
     * Holds seven entries, filled by the static initializer. Entry 0 is the type name, 1 and 3 tag
     * wireA's ends, 5 and 6 tag wireB's ends, 2 prefixes crossing labels and 4 is the logged error
     * text.
     */
    private static final String[] labels;

    static {
    	// decode the packed label table: two sources, each split into length-prefixed chunks
    	String[] s = new String[7];
    	int n = 0;
    	
    	String x = "";
    	int key = 65;
    	int step = 14;
    	int start = 0;
    	boolean secondPart = false;
    	
    	// Each pass turns the next step chars into one entry, XORing each char with key ^ mask.
    	// The char right after a chunk gives the length of the next chunk. When the first source
    	// is used up, the loop starts on the second with key 42 and a first length of 2, and it
    	// stops when that source is used up too.
    	while (true) {
    		char[] chunkChars = x.substring(start, start + step).toCharArray();
    		for (int i = 0; i < chunkChars.length; i++) {
    			int mask;
    			switch (i % 7) {
    			case 0:
    				mask = 111;
    				break;
    			case 1:
    				mask = 110;
    				break;
    			case 2:
    				mask = 106;
    				break;
    			case 3:
    				mask = 101;
    				break;
    			case 4:
    				mask = 21;
    				break;
    			case 5:
    				mask = 7;
    				break;
    			default:
    				mask = 65;
    			}
    			chunkChars[i] = (char) (chunkChars[i] ^ (key ^ mask));
    		}
    		s[n++] = new String(chunkChars).intern();
    		
    		int end = start + step;
    		if (end < x.length()) {
    			step = x.charAt(end);
    			start = end + 1;
    		} else if (!secondPart) {
    			secondPart = true;
    			x = "";
    			key = 42;
    			step = 2;
    			start = 0;
    		} else {
    			break;
    		}
    	}
    	labels = s;
    }

    public WireCrossing (StringMultimap options) {
        super (labels[0], options);
    }

    @Override
    protected BaseSolid createShape (boolean simple, AppContext3 context, AppContext6 x, 
            boolean finish, boolean update) {
        WireSolid part = null;
        // If anything in the setup throws, the error is logged and the method still returns. A
        // failure after construction gives back a partly configured part; a failure inside the
        // constructor gives null.
        try {
            part = new WireSolid(context, x);
            part.setClosed(true);
            part.setInnerRadius(innerRadius);
            part.setOuterRadius(outerRadius);
            part.setAngle(angle);
            part.setOptions(getOptions());
            // A finished build is also marked filled.
            if (finish)
                part.setFilled(true);
        } catch (Exception e) {
            Log.logger.error(labels[4]);
            Log.logger.error(Log.describe(e));
        }
        return part;
    }

    /**
     * The inner and outer radii come from computeCrossing as singularGap and bigGap.
     */
    public double innerRadius;
    public double outerRadius;
    /**
     * Angle in radians in [0, 2π), set by computeCrossing.
     */
    public double angle;

    /**
     * computeCrossing reads this value. Inside connectWires, a parameter with the same name hides
     * it.
     */
    private static final double spacingFactor = 1.3;

    /**
     * Returns each distinct crossing whose record is kept for some wire. An empty or null-checked
     * empty list gives an empty result. When connect is true, the wires themselves are changed as
     * a side effect.
     */
    public static List <WireCrossing> findCrossings (List <Cylinder> wires, double treshold, double spacing, 
            double maxGap, double simpleGap, boolean connect, double tolerance) {
        List <WireCrossing> crossings = new ArrayList < WireCrossing > ();
        if (isEmpty(wires))
            return crossings;
        int n = wires.size();
        boolean [] disconnected = new boolean [n*n];
        for (int i = 0; i < disconnected.length; i++)
            disconnected[i] = false;
        WireBucket[] buckets = new WireBucket[n];
        for (int i = 0; i < buckets.length; i++)
            buckets[i] = new WireBucket();
        // First pass: for each wire, keep at most one candidate per slot, choosing the one with
        // the smallest distance between its two chosen ends.
        for (int i = 0; i < n; i++) {
            Cylinder wireA = wires.get(i);
            CrossingRecord []recs = new CrossingRecord[2];
            for (int j = 0; j < n; j++) {
                if (i == j)
                    continue;
                CrossingRecord rec = connectWires(wireA, wires.get(j), treshold, spacing, maxGap, simpleGap);
                if (rec != null) {
                    rec.indexA = i;
                    rec.indexB = j;
                    // The slot is 0 when sideA equals labels[5] ignoring case, and 1 otherwise.
                    int wireNum = rec.sideA.equalsIgnoreCase(labels[5]) ? 0 : 1;
                    if ((recs[wireNum] == null) || (rec.distance < recs[wireNum].distance)) {
                        recs[wireNum] = rec;
                    }
                }
            }
            // Each kept candidate goes into the buckets of both of its wires, so one record can
            // sit in two buckets.
            for (int j = 0; j < 2; j++) {
                CrossingRecord rec = recs[j];
                if (rec != null) {
                    int indexA = rec.indexA;
                    int indexB = rec.indexB;
                    disconnected[indexA*n + indexB] = true;
                    disconnected[indexB*n + indexA] = true;
                    buckets[indexA].items.add(rec);
                    buckets[indexB].items.add(rec);
                }
            }
        }
        // Second pass: each wire picks its closest record per side under the tolerance. The other
        // records are taken out of the partner wires' buckets.
        for (int i = 0; i < n; i++) {
            Cylinder wireA = wires.get(i);
            WireBucket bucketA = buckets[i];
            if (bucketA == null)
                continue;
            List <CrossingRecord> itemsA = bucketA.items;
            if (isEmpty(itemsA))
                continue;
            int []idxs = findClosestIndices(itemsA, wireA, tolerance);
            CrossingRecord []recs = new CrossingRecord[2];
            for (int j = 0; j < 2; j++)
                recs[j] = (idxs[j] != -1) ? bucketA.items.get(idxs[j]) : null;
            // once per side, drop every record except that side's pick from the other wire's bucket
            for (int k = 0; k < 2; k++) {
                for (int j = 0; j < itemsA.size(); j++) {
                    if (j == idxs[k])
                        continue;
                    CrossingRecord rec = itemsA.get(j);
                    // The partner is whichever end of the record is not this wire. Records with no
                    // partner are skipped.
                    Cylinder wireB = rec.wireA;
                    Cylinder wireC = rec.wireB;
                    if (wireB == wireA)
                        wireB = wireC;
                    if (wireB == null)
                        continue;
                    int idxB = wires.indexOf(wireB);
                    WireBucket bucketB = buckets[idxB];
                    bucketB.items.remove(rec);
                }
            }
            // This wire's bucket is reset to just its picks. A slot of -1 adds nothing.
            itemsA.clear();
            for (int j = 0; j < 2; j++)
                if (recs[j] != null) {
                    itemsA.add(recs[j]);
                    // A crossing shared by two wires' picks is returned only once.
                    if ( ! crossings.contains(recs[j].owner)) {
                        crossings.add(recs[j].owner);
                    }
                }
        }
        // Without connect, the search never moves a wire.
        if ( ! connect)
            return crossings;
        for (int i = 0; i < n; i++) {
            WireBucket bucket = buckets[i];
            if (bucket == null)
                continue;
            List <CrossingRecord> items = bucket.items;
            if (isEmpty(items))
                continue;
            // Each record moves an end of both wires onto its projected point: index 0 when the
            // side matches labels[5], otherwise index 1. Each wire is then updated, unlocked and
            // told to recalculate its shape.
            for (CrossingRecord item : items) {
                Cylinder wireA = item.wireA;
                Point32 projA = item.projA;
                wireA.setPoint(item.sideA.equalsIgnoreCase(labels[5]) ? 0 : 1, projA);
                wireA.update();
                wireA.setLocked(false);
                wireA.notifyChange(RECALCULATE_SHAPE, false);
                Cylinder wireB = item.wireB;
                Point32 projB = item.projB;
                wireB.setPoint(item.sideB.equalsIgnoreCase(labels[5]) ? 0 : 1, projB);
                wireB.update();
                wireB.setLocked(false);
                wireB.notifyChange(RECALCULATE_SHAPE, false);
            }
        }
        return crossings;
    }

    /**
     * Returns the index of the best record for side 0 and for side 1 of the given wire, with -1
     * where no record qualifies. Wires are matched by identity, and records that don't involve the
     * wire are skipped. For example, with distances 0.4 and 0.2 on side 0 and a tolerance of 0.3,
     * side 0 picks the 0.2 record.
     */
    private static int [] findClosestIndices (List <CrossingRecord> items, Cylinder wire, double tolerance) {
        int []idxs = new int[2];
        idxs[0] = -1;
        idxs[1] = -1;
        double []dists = new double[2];
        dists[0] = Double.POSITIVE_INFINITY;
        dists[1] = Double.POSITIVE_INFINITY;
        for (int i = 0; i < items.size(); i++) {
            CrossingRecord rec = items.get(i);
            Cylinder wireA = rec.wireA;
            Cylinder wireB = rec.wireB;
            String side = null;
            if (wire == wireA)
                side = rec.sideA;
            else if (wire == wireB)
                side = rec.sideB;
            if (side == null)
                continue;
            int iSide = side.equalsIgnoreCase(labels[5]) ? 0 : 1;
            double dist = rec.distance;
            // Both tests are strict, so a distance equal to the tolerance is rejected, and on
            // equal distances the earlier record wins.
            if ((dist < tolerance) && (dist < dists[iSide])) {
                dists[iSide] = dist;
                idxs[iSide] = i;
            }
        }
        return idxs;
    }

    /**
     * Builds a crossing at the point where lines through p1 and p2 meet at apex p3, sized from
     * spacing. It returns null when no centre can be found or the gaps fail the tolerance test.
     * The record's distance is the distance between p1 and p2.
     */
    public static CrossingRecord computeCrossing (Point32 p1, Point32 p2, Point32 p3, 
            double spacing, double tolerance) {
        Vector3 v1 = subtract(p3, p1);
        v1.normalize();
        Vector3 v2 = subtract(p3, p2);
        v2.normalize();
        // v3 is normal to the plane of the two directions. v4 and v0 lie in that plane, at right
        // angles to v2 and v1. v5 completes the frame with v3 and v4.
        Vector3 v3 = cross(v1, v2);
        v3.normalize();
        Vector3 v4 = cross(v3, v2);
        v4.normalize();
        Vector3 v5 = cross(v3, v4);
        v5.normalize();
        Vector3 v0 = cross(v1, v3);
        v0.normalize();
        // Equals 2.6 × spacing, using the static factor 1.3.
        double distance = 2*spacingFactor*spacing;
        Vector3 vector1 = new Vector3(v2.x - v1.x, v2.y - v1.y, v2.z - v1.z);
        Vector3 vector2 = new Vector3(v4.x - v0.x, v4.y - v0.y, v4.z - v0.z);
        double D = dot(vector1, vector1);
        // A scale along the two directions, taken from how the difference of the in-plane normals
        // projects onto the difference of the directions.
        double k = distance*dot(vector2, vector1)/D;
        Point32 pa1 = offsetPoint(p3, v1, k);
        Point32 pa2 = offsetPoint(p3, v2, k);
        // The centre is where the line from pa1 along v0 meets the line from pa2 along v4.
        Point32 pc = intersect(pa1, v0, pa2, v4, false);
        if (pc == null)
            return null;
        // With spacing 1: singularGap is 1.6 and bigGap is 3.6, so smallGap is always 2 × spacing.
        // The test then rejects when 2 < tolerance × 2.6. A tolerance of 0.5 passes.
        double singularGap = distance - spacing;
        if (singularGap <= 0)
            return null;
        double bigGap = distance + spacing;
        double smallGap = bigGap - singularGap;
        if (smallGap < tolerance*(singularGap + 0.5*smallGap))
            return null;
        // acos gives [0, π]. The sign of cross(v4, v0) against the normal v3 extends the angle to
        // the full turn.
        double angle = acos(dot(v0, v4));
        if (dot(cross(v4, v0), v3) < 0)
            angle = 2*PI - angle;
        // The crossing's frame has its origin at the centre and uses v4, v5 and the normal v3 as
        // axes.
        Transform transform = createTransform(new Point32(pc), new Vector3(v4), new Vector3(v5), new Vector3(v3));
        WireCrossing crossing = new WireCrossing(null);
        crossing.setTransform(transform);
        crossing.angle = angle;
        crossing.innerRadius = singularGap;
        crossing.outerRadius = bigGap;
        CrossingRecord rec = new CrossingRecord();
        rec.owner = crossing;
        rec.pointA = p1;
        rec.pointB = p2;
        rec.projA = pa1;
        rec.projB = pa2;
        rec.apex = p3;
        // distance here is the imported VectorMath method, not the local double of the same name.
        rec.distance = distance(rec.pointA, rec.pointB);
        return rec;
    }

    /**
     * Returns null when isClearOfObstacles rejects the pair or computeCrossing finds no crossing.
     * Otherwise it fills in both wires, their chosen end tags, a label and each wire's gap to the
     * apex.
     */
    public static CrossingRecord connectWires (Cylinder wireA, Cylinder wireB, double spacing, double treshold, 
            double spacingFactor, double maxGap) {
        Vector3 axisA = wireA.getAxis(false);
        Point32 p1 = wireA.getPoint(0, false);
        Point32 p2 = wireA.getPoint(1, false);
        // Half of what getRadius returns is used for both wires.
        double radiusA = 0.5*wireA.getRadius(false);
        double heightA = wireA.getHeight(false);
        Vector3 axisB = wireB.getAxis(false);
        Point32 p3 = wireB.getPoint(0, false);
        Point32 p4 = wireB.getPoint(1, false);
        double radiusB = 0.5*wireB.getRadius(false);
        double heightB = wireB.getHeight(false);
        if ( ! isClearOfObstacles(p1, p3, axisA, axisB, radiusA, radiusB, heightA, heightB, 
                spacing, treshold, spacingFactor))
            return null;
        // The apex is where the two axis lines, through p1 and p3, meet.
        Point32 apex = intersect(p1, axisA, p3, axisB, false);
        // For example, getRadius values of 2 and 4 give halves of 1 and 2, so spacing3 is 1.5.
        double spacing3 = 0.5*(radiusA + radiusB);
        Point32 pa = null;
        String ea = "";
        double min = Double.POSITIVE_INFINITY;
        // The end nearer the apex is chosen. Because the comparison is strict, a tie goes to p1
        // (and to p3 for wireB).
        double dist = distanceSquared(p1, apex);
        if (dist < min) {
            min = dist;
            pa = p1;
            ea = labels[3];
        }
        dist = distanceSquared(p2, apex);
        if (dist < min) {
            min = dist;
            pa = p2;
            ea = labels[1];
        }
        double gapA = Math.sqrt(min);
        Point32 ph = null;
        String eh = "";
        min = Double.POSITIVE_INFINITY;
        dist = distanceSquared(p3, apex);
        if (dist < min) {
            min = dist;
            ph = p3;
            eh = labels[5];
        }
        dist = distanceSquared(p4, apex);
        if (dist < min) {
            min = dist;
            ph = p4;
            eh = labels[6];
        }
        double gapB = Math.sqrt(min);
        // maxGap is used as computeCrossing's tolerance.
        CrossingRecord rec = computeCrossing(pa, ph, apex, spacing3, maxGap);
        if (rec == null)
            return null;
        rec.wireA = wireA;
        rec.sideA = ea;
        rec.wireB = wireB;
        rec.sideB = eh;
        WireCrossing crossing = rec.owner;
        String la = wireA.getName();
        String ha = wireB.getName();
        // The label is labels[2] followed by the two wire names.
        crossing.label = labels[2] + la + "" + ha;
        rec.gapA = gapA;
        rec.gapB = gapB;
        return rec;
    }

}

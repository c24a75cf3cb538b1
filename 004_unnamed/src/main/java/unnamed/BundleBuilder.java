package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Scratch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BundleBuilder {
    private static final String[] keys;
    private PropertyBag groups = new PropertyBag();
    private static final double THRESHOLD = 0.10;
    private static final double SPACING = 0.10;

    // Decodes the property keys.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        int key = 58;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 51;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            pos = -1;
            key = 26;
            lastBlock = true;
        }
        keys = decoded;
    }


    public BundleBuilder() {
    }

    public BundleBuilder(List<PipeSegment> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (PipeSegment segment : list) {
                addSegment(segment);
            }
        }
    }

    public void addSegment(PipeSegment segment) {
        if (segment == null) return;

        FloatPoint3 origin = segment.getStart(false);
        FloatPoint3 start = segment.getPoint(0, false);
        FloatPoint3 end = segment.getPoint(1, false);
        Scratch scratch = segment.getScratch(false);
        double radius = segment.getDiameter(false) / 2.0F;

        if (origin == null || start == null || end == null || scratch == null) return;
        Projection template = new Projection(segment.getFrame());
        boolean flag = false;

        for (Object obj : groups.getEntries()) {
            Map.Entry entry = (Map.Entry) obj;
            Projection projection = (Projection) entry.getKey();
            PropertyBag bag = (PropertyBag) entry.getValue();
            List segments = (ArrayList) bag.get(keys[3]);
            double spacing = bag.getDouble(keys[9], 0.0D);
            Projection grouped = (Projection) bag.get(keys[8]);
            grouped.refresh();
            Scratch scratch1 = grouped.getZAxisFloat();
            if (!PathSolver.isClose(spacing, radius)) continue;
            if (Math.abs(VectorMath.dot(scratch1, scratch)) < 0.80D) continue;
            List points = new ArrayList();
            points.add(start);
            points.add(end);

            for (Object seg : segments) {
                PipeSegment s = (PipeSegment) seg;
                points.add(s.getPoint(0, false));
                points.add(s.getPoint(1, false));
            }

            SolveContext solve = ShapeFitter.fitFrame(points, (short[]) null);
            if (solve == null) continue;
            if (solve.elements == null) continue;
            if (solve.index <= 0) continue;
            if (solve.index >= 3) continue;

            DoubleVector3 dir = solve.elements[solve.index];
            if (dir == null) continue;

            DoublePoint3 center = solve.model == null ? null : new DoublePoint3(solve.model);
            if (center == null) continue;

            boolean within = true;
            for (Object pt : points) {
                double d = VectorMath.distanceToLine((FloatPoint3) pt, center, dir);
                if (!(d > THRESHOLD * spacing)) continue;
                within = false;
                break;
            }

            if (!within) continue;

            segments.add(segment);
            double sum = 0.0D;
            for (Object seg : segments) {
                sum += 0.5D * ((PipeSegment) seg).getDiameter(false);
            }
            double avg = sum / segments.size();
            bag.put(keys[7], Double.valueOf(avg));

            Projection updated = new Projection();
            updated.setOrigin(center);
            updated.setNormal(dir, false);
            bag.put(keys[2], updated);
            flag = true;
            break;
        }

        if (flag) return;
        PropertyBag newGroup = new PropertyBag();
        List<PipeSegment> list = new ArrayList<PipeSegment>();
        list.add(segment);
        newGroup.put(keys[10], list);
        newGroup.getDouble(keys[7], radius);
        newGroup.put(keys[2], template);
        groups.put(template, newGroup);
    }

    public List<PropertyBag> collectBundles() {
        List<PropertyBag> results = new ArrayList<PropertyBag>();

        for (Object obj : groups.getEntries()) {
            Map.Entry entry = (Map.Entry) obj;
            Projection projection = (Projection) entry.getKey();
            PropertyBag bag = (PropertyBag) entry.getValue();
            List segments = (ArrayList) bag.get(keys[10]);
            bag.getDouble(keys[7], 0.0D);

            Projection grouped = (Projection) bag.get(keys[2]);
            grouped.refresh();
            grouped.getScratch();

            List<PipeSegment> sorted = new ArrayList<PipeSegment>();
            List<Double> offsets = new ArrayList<Double>();

            for (Object s : segments) {
                PipeSegment segment = (PipeSegment) s;
                DoublePoint3 a = segment.getCorner(0, false);
                DoublePoint3 b = segment.getCorner(1, false);
                DoubleVector3 segScratch = segment.getAxis(false);

                double dot = grouped.signedDistance(segScratch.x, segScratch.y, segScratch.z);
                if (dot < 0.0D) {
                    segment.setEndpoints(b, a, 0.5D * segment.getDiameter(false));
                    segment.flip();
                    a = segment.getCorner(0, false);
                    b = segment.getCorner(1, false);
                    segment.getAxis(false);
                }

                double dA = grouped.distanceTo(a.x, a.y, a.z);
                double dB = grouped.distanceTo(b.x, b.y, b.z);
                double minDist = Math.min(dA, dB);

                int insertAt = -1;
                for (int i = 0; i < sorted.size(); i++) {
                    if (minDist < offsets.get(i)) {
                        insertAt = i;
                        break;
                    }
                }

                if (insertAt == -1) {
                    sorted.add(segment);
                    offsets.add(Double.valueOf(minDist));
                } else {
                    sorted.add(insertAt, segment);
                    offsets.add(insertAt, Double.valueOf(minDist));
                }
            }

            int counter = 1;
            PropertyBag ordered = new PropertyBag();

            PipeSegment prev = sorted.get(0);
            List<PipeSegment> chain = new ArrayList<PipeSegment>();
            chain.add(prev);
            ordered.put(Integer.valueOf(counter++), chain);

            for (int i = 1; i < sorted.size(); i++) {
                PipeSegment current = sorted.get(i);
                DoublePoint3 endPrev = prev.getCorner(1, false);
                DoublePoint3 startNext = current.getCorner(0, false);

                double dA = grouped.distanceTo(endPrev.x, endPrev.y, endPrev.z);
                double dB = grouped.distanceTo(startNext.x, startNext.y, startNext.z);

                if (dB - dA < THRESHOLD) {
                    chain.add(current);
                } else {
                    chain = new ArrayList<PipeSegment>();
                    chain.add(current);
                    ordered.put(Integer.valueOf(counter++), chain);
                }
                prev = current;
            }

            List bundles = new ArrayList();
            bag.put(keys[1], bundles);

            for (Object e : ordered.getEntries()) {
                Map.Entry e2 = (Map.Entry) e;
                List list = (ArrayList) e2.getValue();

                DoublePoint3 c0 = ((PipeSegment) list.get(0)).getCorner(0, false);
                DoublePoint3 c1 = ((PipeSegment) list.get(list.size() - 1)).getCorner(1, false);

                double totalRadius = 0.0D;
                for (Object s : list) {
                    totalRadius += 0.5D * ((PipeSegment) s).getDiameter(false);
                }

                double avg = totalRadius / list.size();

                PropertyBag bundle = new PropertyBag();
                bundle.put(keys[0], Double.valueOf(avg));
                bundle.put(keys[4], c0);
                bundle.put(keys[6], c1);
                bundle.put(keys[5], list);

                bundles.add(bundle);
                results.add(bundle);
            }
        }

        return results;
    }
}

package unnamed;

import geometry.FloatVector3;
import geometry.Point23;
import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

public class CircleGeometry
{
    /**
     * From equiangular points on a circle and the given major / minor axis lengths, return the
     * list of estimated points on the elliptical perimeter.
     *
     * @param rx horizontal semi-major or semi-minor axis length
     * @param ry vertical semi-major or semi-minor axis length
     * @param segs number of linear segments around the full circle
     */
    public static List<Point23> circlePoints(double rx, double ry, int segs) {
        List<Point23> result;
        double theta, mult;

        result = new ArrayList<Point23>();
        {
            mult = Math.PI * 2;
            for (int i = 0; i < segs; ++i) {
                theta = i * mult / segs;
                result.add(new Point23(
                    (float) (rx * Math.cos(theta)),
                    (float) (ry * Math.sin(theta))));
            }
        }
        return result;
    }

    public static IndexedMesh buildCircleMesh(double diameterMajor, double diameterMinor)
    {
        final IndexedMesh result;
        final int segs;
        final List<Point23> circlePts;

        result = new IndexedMesh();
        segs = 24;
        circlePts = circlePoints(diameterMajor, diameterMinor, segs);
        result.vertices = new Point32[circlePts.size() + 1];

        int vertexIndex = 0;
        for (Point23 circlePoint : circlePts) {
            result.vertices[vertexIndex++] =
                new Point32(circlePoint.x, circlePoint.y, 0D);
        }
        result.vertices[vertexIndex++] = new Point32(0.0, 0.0, 0.0D);
        result.normals = new FloatVector3[] { new FloatVector3(0F, 0F, 1F) };
        result.groups = new ArrayList<RawGroup>();
        final RawGroup materialGroup = new RawGroup("");
        result.groups.add(materialGroup);
        // the centre vertex is stored last
        int originIndex = result.vertices.length - 1;
        for (int i = 0; i < segs; ++i) {
            final PolygonIndices trig = new PolygonIndices();
            materialGroup.addPolygon(trig);
            trig.addVertex(i);
            trig.addVertex((i + 1) % segs);
            trig.addVertex(originIndex);

            trig.addNormal(0);
            trig.addNormal(0);
            trig.addNormal(0);
        }
        result.build();
        return result;
    }
}

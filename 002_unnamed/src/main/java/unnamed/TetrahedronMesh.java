package unnamed;

import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;

/** box defined by p_1, p_2 in diagonally opposite corners */
public class TetrahedronMesh {
    public Point32 startVertex, endVertex;                                  // front, back
    public Point32 edgeStartA, edgeMidB, edgeMidC, edgeEndA, edgeEndB, edgeEndC;
    public boolean ready = false;
    public Frame2 transform;
    private static final String[] logTag;

    // decodes the obfuscated string table, the second block with another key
    static {
        final int[] mask = {40, 90, 65, 25, 93, 80, 66};
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int position = -1;
        int key = 83;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (key == 89) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000b';
            position = -1;
            key = 89;
        }
        logTag = decoded;
    }

    public TetrahedronMesh(Rectangle2 ref) {
        if (ref.hasBounds() && ref.getKind() == 2) {
            transform = SelectionManager.fromBounds((Document5) ref.getBounds());
            Vector3 xAxis = new Vector3(transform.getX());
            Vector3 yAxis = new Vector3(transform.getY());
            Vector3 zAxis = new Vector3(transform.getZ());
            Transform transf = new Transform(ref.getTransform());
            transf.transform(xAxis);
            transf.transform(yAxis);
            transf.transform(zAxis);

            List<Point3f> points = ref.getParams().findPoints(logTag[5],
                                                  null);

            Point3f front = points.get(0);
            Point3f zBack = points.get(1);

            if (VectorMath.projection(front, yAxis) < VectorMath.projection(zBack, yAxis)) {
                front = points.get(1);
                zBack = points.get(0);
            }

            this.startVertex = new Point32(front);
            this.endVertex = new Point32(zBack);

            Vector3 backToFront = VectorMath.vectorBetween(startVertex, endVertex);
            double dx = VectorMath.dot(backToFront, xAxis);
            double dy = VectorMath.dot(backToFront, yAxis);
            double dz = VectorMath.dot(backToFront, zAxis);

            this.edgeStartA = VectorMath.offset(startVertex, xAxis, dx);
            this.edgeMidB = VectorMath.offset(startVertex, yAxis, dy);
            this.edgeMidC = VectorMath.offset(startVertex, zAxis, dz);

            this.edgeEndA = VectorMath.offset(endVertex, xAxis, -dx);
            this.edgeEndB = VectorMath.offset(endVertex, yAxis, -dy);
            this.edgeEndC = VectorMath.offset(endVertex, zAxis, -dz);

            ready = true;
        }
    }

    public void addShapes(Group sceneGraph, AppearanceProvider cursor, String name, Color color, boolean outlineOnly, boolean dropBack, boolean highlight) {
        if (!ready) {
            return;
        }

        Shape3D line;
        line = LineRenderer.createLine(startVertex, edgeStartA, color, logTag[3],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(startVertex, edgeMidB, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(startVertex, edgeMidC, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(edgeMidB, edgeEndA, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(edgeMidC, edgeEndA, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(endVertex, edgeEndA, color, logTag[0],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(endVertex, edgeEndB, color, logTag[1],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);

        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(endVertex, edgeEndC, color, logTag[4],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(edgeEndB, edgeStartA, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(edgeEndC, edgeStartA, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(edgeMidC, edgeEndB, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

        line = LineRenderer.createLine(edgeMidB, edgeEndC, color, logTag[2],
                false, 0, true,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }
        line = LineRenderer.createLine(startVertex, endVertex, color, "",
                true, 0, false,
                cursor, outlineOnly, dropBack, highlight, name);
        if (line != null) {
            sceneGraph.addChild(line);
        }

    }

    public void drawAxes(AppearanceProvider cursor, final Graphics2D g, Transform totalTransform) {
        if (!ready) {
            return;
        }

        Point32 p_a = new Point32(this.startVertex); // front
        if (totalTransform != null) {
            totalTransform.transform(p_a);
        }
        Point32 p_b = new Point32(this.endVertex); // back
        if (totalTransform != null) {
            totalTransform.transform(p_b);
        }
        Point32 endl0 = new Point32(this.edgeEndA);
        if (totalTransform != null) {
            totalTransform.transform(endl0);
        }
        Point32 endl1 = new Point32(this.edgeEndB);
        if (totalTransform != null) {
            totalTransform.transform(endl1);
        }
        Point32 endl2 = new Point32(this.edgeEndC);
        if (totalTransform != null) {
            totalTransform.transform(endl2);
        }

        IconLoader2.drawLine(p_b, endl0, 0.01, Color.RED, cursor, g, null);
        IconLoader2.drawLine(p_b, endl1, 0.01, Color.BLUE, cursor, g, null);
        IconLoader2.drawLine(p_b, endl2, 0.01, Color.GREEN, cursor, g, null);

        IconLoader2.drawLine(p_a, p_b, 0.01, Color.white, cursor, g);
    }

    public Vector3 getCoordinates(Transform totalTransform) {
        Vector3 coords = new Vector3();
        if (!ready) {
            return coords;
        }

        Point32 front = new Point32(this.startVertex); // front
        if (totalTransform != null) {
            totalTransform.transform(front);
        }
        Point32 back = new Point32(this.endVertex); // back
        if (totalTransform != null) {
            totalTransform.transform(back);
        }
        Point32 endx = new Point32(this.edgeEndA);
        if (totalTransform != null) {
            totalTransform.transform(endx);
        }
        Point32 endy = new Point32(this.edgeEndB);
        if (totalTransform != null) {
            totalTransform.transform(endy);
        }
        Point32 endz = new Point32(this.edgeEndC);
        if (totalTransform != null) {
            totalTransform.transform(endz);
        }

        coords.x = VectorMath.distance(back, endx);
        coords.z = VectorMath.distance(back, endy);
        coords.y = VectorMath.distance(back, endz);

        return coords;
    }
}

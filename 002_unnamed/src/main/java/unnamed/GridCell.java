package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

// one cubic cell of a Graph: its grid coordinates, the points in it, the cluster it belongs to, and what a
// search puts on it (an Extent)
public class GridCell {
    final int i;
    final int j;
    final int k;
    final List<Point32> points = new ArrayList<>();
    /**
     * This stays -1 until Graph.compute numbers the cell.
     */
    int cluster = -1;
    private Object payload;

    GridCell(int i, int j, int k) {
        this.i = i;
        this.j = j;
        this.k = k;
    }

    public String key() {
        // This must match the key format Graph uses for its map.
        return i + "," + j + "," + k;
    }

    public List<Point32> getPoints() {
        // This is the live list, so adding to it changes the cell's weight.
        return points;
    }

    // the cell's points as the vertices of the paths through it
    public List<Vertex> getPaths() {
        List<Vertex> vertices = new ArrayList<>();
        for (Point32 p : points)
            vertices.add(new Vertex(p.x, p.y, p.z));
        return vertices;
    }

    // the points in the cell
    public int weight() {
        return points.size();
    }

    // the index of the cluster the cell belongs to (Graph.compute), -1 before
    public int content() {
        return cluster;
    }

    public Object getPayload() {
        return payload;
    }

    public void setExtent(Extent extent) {
        this.payload = extent;
    }
}

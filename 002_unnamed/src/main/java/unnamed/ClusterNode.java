package unnamed;

import geometry.Point32;

import java.util.List;

// one cluster of a Graph (Graph.compute numbers them): the points of its cells
public class ClusterNode {
    private final List<Point32> members;

    public ClusterNode(List<Point32> members) {
        // The list is kept and returned as given, so changes to it show here.
        this.members = members;
    }

    public List<Point32> members() {
        return members;
    }
}

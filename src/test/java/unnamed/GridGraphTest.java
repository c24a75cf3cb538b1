package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geom.Coord;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class GridGraphTest
{
    // a chain may be walked from either end: name it by the smaller of both readings
    private static String describe(List<Coord> component)
    {
        StringBuilder forward = new StringBuilder();
        StringBuilder backward = new StringBuilder();
        for (int i = 0; i < component.size(); i++)
        {
            // f walks from the front and b from the back, so both readings are built in one pass.
            Coord f = component.get(i), b = component.get(component.size() - 1 - i);
            forward.append('(').append(f.x).append(',').append(f.y).append(')');
            backward.append('(').append(b.x).append(',').append(b.y).append(')');
        }
        return forward.compareTo(backward) <= 0 ? forward.toString() : backward.toString();
    }

    @Test
    void eightConnectedCellsFormOneChainPerComponent()
    {
        // a grid taller than wide: a cell's number must tell (0, 4) from (1, 1)
        GridGraph graph = new GridGraph(3, 6);
        // a diagonal chain and a separate vertical pair; (3, 0) lies outside and is ignored
        graph.connectCell(0, 0);
        graph.connectCell(1, 1);
        graph.connectCell(2, 2);
        graph.connectCell(0, 4);
        graph.connectCell(0, 5);
        graph.connectCell(3, 0);
        // the diagonal cells touch only at corners, so they form one component only under
        // eight-connection.
        List<List<Coord>> components = graph.getComponents();
        assertEquals(2, components.size());
        // components come in no set order, so they are compared as a set.
        assertEquals(Set.of("(0,0)(1,1)(2,2)", "(0,4)(0,5)"),
                Set.of(describe(components.get(0)), describe(components.get(1))));
    }
}

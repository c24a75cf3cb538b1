package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CompositeShapeTest
{
    /**
     * Builds a shape whose criteria include the given vertex indices of the mesh.
     */
    private static CompositeShape face(MeshData mesh, Integer... indices)
    {
        QueryCriteria criteria = new QueryCriteria();
        criteria.includes = List.of(indices);
        return new CompositeShape(criteria, mesh, 0);
    }

    @Test
    void meshFaceContainsPointsInsideItsOutlineOnly()
    {
        // an L-shaped face in the plane z = 1 (6 vertices: a polygon face), and a triangle of its first corners
        MeshData mesh = new MeshData("l-shape");
        mesh.vertices = new DoublePoint3[] { new DoublePoint3(0, 0, 1), new DoublePoint3(2, 0, 1), new DoublePoint3(2, 1, 1),
                new DoublePoint3(1, 1, 1), new DoublePoint3(1, 2, 1), new DoublePoint3(0, 2, 1) };
        CompositeShape l = face(mesh, 0, 1, 2, 3, 4, 5);
        assertTrue(l.isValid());
        assertTrue(l.contains(0.5, 1.5, 1));
        assertTrue(l.contains(1.5, 0.5, 1));
        // The notch is where x and y both exceed 1.
        assertFalse(l.contains(1.5, 1.5, 1), "the notch of the L");
        // A point inside the outline still fails when its z is off the plane.
        assertFalse(l.contains(0.5, 0.5, 2), "off the face's plane");

        // The triangle (0,0), (2,0), (0,2) holds (0.4, 0.4), but (1.5, 1.5) lies past x + y = 2.
        CompositeShape triangle = face(mesh, 0, 1, 5);
        assertTrue(triangle.contains(0.4, 0.4, 1));
        assertFalse(triangle.contains(1.5, 1.5, 1));

        List<DoublePoint3> grid = new ArrayList<>();
        // At spacing 0.5 every grid point must lie on z = 1 and outside the notch.
        l.forEachPoint(grid::add, 0.5f);
        assertTrue(grid.size() > 0);
        for (DoublePoint3 p : grid)
        {
            assertEquals(1.0, p.z, 1e-9);
            assertFalse(p.x > 1.0 + 1e-9 && p.y > 1.0 + 1e-9, "grid point in the notch: " + p);
        }
    }
}

/*
 * Functional interface mapping an integer index to a list of vertices.
 */
package unnamed;

import geometry.DoublePoint3;

import java.util.List;

@FunctionalInterface public interface VertexLookup 
{
    List<DoublePoint3> getVertices(int index);
}
